/*
 * Checks the singleton KeyCodeAdapter's mapping from raw device key codes to adapted codes, pair
 * by pair. Codes such as 35 and -8 come back unchanged.
 */
package com.rennolix.efw.input;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyCodeAdapterTest {

    @Test
    public void adaptsDeviceCodesAndPassesOthersThrough() {
        KeyCodeAdapter adapter = KeyCodeAdapter.getInstance();
        int[] raw = {48, 50, 53, 57, -1, -2, -3, -4, -5, -6, -7, 35, -8};
        int[] adapted = {200, 202, 205, 209, 221, 222, 223, 224, 225, -203, -202, 35, -8};
        for (int i = 0; i < raw.length; i++) {
            // The raw code goes into the failure message, so a mismatch names the key that broke.
            assertEquals("raw " + raw[i], adapted[i], adapter.adaptKeyCode(raw[i]));
        }
    }
}
