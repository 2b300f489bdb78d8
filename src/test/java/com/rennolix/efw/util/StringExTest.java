/*
 * Checks that StringEx.split keeps empty fields in the middle, at the end and for an empty input,
 * e.g. a||b on | gives a, an empty field, b. A string without the delimiter comes back whole.
 */
package com.rennolix.efw.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StringExTest {

    @Test
    public void keepsEmptyFieldsAndTreatsDelimiterLiterally() {
        assertArrayEquals(new String[]{"a", "", "b"}, StringEx.split("a||b", "|"));
        assertArrayEquals(new String[]{"a", ""}, StringEx.split("a|", "|"));
        assertArrayEquals(new String[]{""}, StringEx.split("", "|"));
        assertArrayEquals(new String[]{"a.b"}, StringEx.split("a.b", "|"));
    }
}
