package com.rennolix.efw.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Keeps one record store open at a time. Each record holds one key and its value, written as two
 * UTF strings. Failures are printed and never thrown: a store that did not open reads as empty.
 */
public class RecordHandler {

    private static RecordHandler instance;
    private RecordStore store;

    private RecordHandler() {
    }

    public static RecordHandler getInstance() {
        if (instance == null) {
            instance = new RecordHandler();
        }
        return instance;
    }

    /**
     * Opens the named store, creating it if needed. A store still open is closed first.
     */
    public void openRecordStore(String name) {
        closeRecordStore();
        try {
            store = RecordStore.openRecordStore(name, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void closeRecordStore() {
        if (store == null) {
            return;
        }
        try {
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        store = null;
    }

    public KeyValuePair[] getAllRecords() {
        Vector records = new Vector();
        try {
            RecordEnumeration e = store.enumerateRecords(null, null, false);
            while (e.hasNextElement()) {
                records.addElement(read(e.nextRecord()));
            }
            e.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        KeyValuePair[] result = new KeyValuePair[records.size()];
        records.copyInto(result);
        return result;
    }

    /**
     * Saves each pair in turn; records with other keys stay.
     */
    public void saveRecords(KeyValuePair[] records) {
        for (int i = 0; i < records.length; i++) {
            saveRecord(records[i]);
        }
    }

    /**
     * Replaces the record with the same key, or adds one.
     */
    public void saveRecord(KeyValuePair record) {
        try {
            byte[] data = write(record);
            int id = findId(record.getKey());
            if (id == -1) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(id, data, 0, data.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearRecord(String key) {
        try {
            int id = findId(key);
            if (id != -1) {
                store.deleteRecord(id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when no record has the key.
     */
    public KeyValuePair getRecord(String key) {
        try {
            int id = findId(key);
            if (id != -1) {
                return read(store.getRecord(id));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private int findId(String key) throws Exception {
        RecordEnumeration e = store.enumerateRecords(null, null, false);
        try {
            while (e.hasNextElement()) {
                int id = e.nextRecordId();
                if (read(store.getRecord(id)).getKey().equals(key)) {
                    return id;
                }
            }
        } finally {
            e.destroy();
        }
        return -1;
    }

    private static KeyValuePair read(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        return new KeyValuePair(in.readUTF(), in.readUTF());
    }

    private static byte[] write(KeyValuePair record) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(record.getKey());
        out.writeUTF(record.getValue());
        out.flush();
        return bytes.toByteArray();
    }
}
