/*
 * Writes a log message to standard output.
 */
package com.rennolix.efw.util;

public class Debug {

    public static void log(String message) {
        System.out.println(message);
    }
}
