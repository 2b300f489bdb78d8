/*
 * Loads one language file into a key-to-text table that getMessage reads. A reload builds a fresh
 * table and swaps it in only after reading ends, so lookups made in the meantime see the previous
 * messages.
 */
package com.rennolix.efw.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Messages of the bundle /res/lang/&lt;_MESSAGES_BUNDLE&gt;.txt: UTF-8 lines key=value, where \n in
 * a value stands for a line break.
 */
public class LocalizationSupport {

    public static String _MESSAGES_BUNDLE = "en";
    private static Hashtable messages = new Hashtable();

    /**
     * Reloads the messages of the current bundle.
     */
    public static void initLocalizationSupport() {
        InputStream in = LocalizationSupport.class.getResourceAsStream("/res/lang/" + _MESSAGES_BUNDLE + ".txt");
        if (in == null) {
            System.out.println("No bundle: " + _MESSAGES_BUNDLE);
            // A missing bundle keeps the messages already loaded.
            return;
        }
        Hashtable table = new Hashtable();
        try {
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                // End of stream also flushes the line, so a last line without a newline is kept;
                // dropping '\r' lets CRLF files work.
                if (c == '\n' || c == -1) {
                    addLine(table, line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
            reader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // This is reached after an IOException too, so a partly read file still replaces the
        // table.
        messages = table;
    }

    private static void addLine(Hashtable table, String line) {
        int eq = line.indexOf('=');
        // Lines with no '=' or an empty key (a line starting with '=') are skipped, and blank
        // lines end here as well.
        if (eq <= 0) {
            return;
        }
        StringBuffer value = new StringBuffer();
        String raw = line.substring(eq + 1);
        for (int i = 0; i < raw.length(); i++) {
            // Only a backslash followed by n is turned into a line break; any other backslash is
            // kept as it is.
            if (raw.charAt(i) == '\\' && i + 1 < raw.length() && raw.charAt(i + 1) == 'n') {
                value.append('\n');
                i++;
            } else {
                value.append(raw.charAt(i));
            }
        }
        // The key is trimmed but the value is not, and a repeated key keeps its last value.
        table.put(line.substring(0, eq).trim(), value.toString());
    }

    /**
     * "???" for an unknown key or null.
     */
    public static String getMessage(String key) {
        String message = key != null ? (String) messages.get(key) : null;
        return message != null ? message : "???";
    }
}
