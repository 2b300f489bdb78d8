/*
 * Holds key-value settings for the running game, backed by RecordHandler and the record store
 * named by EMidlet's game record name, which exists only after the config is read. The loaded flag
 * picks the mode: load fills the table and turns it on, while save writes the table back, empties
 * it and turns it off.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Settings stored in the record store named by getGameRecName. After load, reads and additions
 * use the in-memory table until save, which writes only the keys held; a removal always clears the
 * stored record too. Otherwise each call opens the store, touches one record and closes it.
 */
public class Settings {

    Hashtable settings;
    boolean loaded;

    public Settings() {
        settings = new Hashtable();
        loaded = false;

    }

    void load() {
        RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
        KeyValuePair[] records = RecordHandler.getInstance().getAllRecords();
        // Stored values overwrite any entries already in the table under the same key.
        for (int i = 0; i < records.length; i++) {
            KeyValuePair record = records[i];
            settings.put(record.getKey(), record.getValue());
        }
        RecordHandler.getInstance().closeRecordStore();

        loaded = true;
    }

    void save() {
        // With an empty table nothing is written and loaded stays as it was. A load that finds no
        // stored records therefore keeps memory mode on after save.
        if (settings.size() <= 0) {
            return;
        }
        RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
        KeyValuePair[] records = new KeyValuePair[settings.size()];
        Enumeration settingsEnum = settings.keys();
        int i = 0;
        while (settingsEnum.hasMoreElements()) {
            String id = (String) settingsEnum.nextElement();
            records[i] = new KeyValuePair(id, (String) settings.get(id));
            i++;
        }

        RecordHandler.getInstance().saveRecords(records);
        // After the write, the table is emptied and loaded is cleared, so later calls go straight
        // to the store until load runs again.
        settings.clear();
        RecordHandler.getInstance().closeRecordStore();

        loaded = false;
    }

    public void add(KeyValuePair record) {
        System.out.println("loaded111111 = " + loaded);
        if (loaded) {
            settings.put(record.getKey(), record.getValue());
        } else {

            RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
            RecordHandler.getInstance().saveRecord(record);
            RecordHandler.getInstance().closeRecordStore();
        }
    }

    public void remove(String key) {
        if (loaded) {
            // The stored record is cleared even in memory mode, so a later save cannot restore the
            // key unless it is added again.
            settings.remove(key);
        }
        RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
        RecordHandler.getInstance().clearRecord(key);
        RecordHandler.getInstance().closeRecordStore();
    }

    public String get(String key) {
        if (loaded) {
            return (String) settings.get(key);
        } else {
            RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
            KeyValuePair record = RecordHandler.getInstance().getRecord(key);
            RecordHandler.getInstance().closeRecordStore();
            // A missing record gives null, the same result as a missing key in memory mode.
            return record == null ? null : record.getValue();
        }
    }
}
