package com.rennolix.efw.util;

import java.util.Vector;

public class StringEx {

    /**
     * Splits s at each occurrence of the literal delimiter. Empty fields are kept, so n delimiters
     * always give n + 1 parts: "a||b" gives 3 parts, "a|" gives "a" and "", and "" gives one
     * empty part.
     */
    public static String[] split(String s, String delim) {
        Vector parts = new Vector();
        int start = 0;
        int index = s.indexOf(delim);
        while (index != -1) {
            parts.addElement(s.substring(start, index));
            start = index + delim.length();
            index = s.indexOf(delim, start);
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
