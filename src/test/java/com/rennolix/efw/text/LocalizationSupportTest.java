/*
 * Checks message lookup in LocalizationSupport, which loads the bundle named by the static
 * _MESSAGES_BUNDLE when initLocalizationSupport is called. Each test ends by restoring English,
 * since the static field outlives the test.
 */
package com.rennolix.efw.text;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class LocalizationSupportTest {

    @After
    public void restoreBundle() {
        LocalizationSupport._MESSAGES_BUNDLE = "en";
        LocalizationSupport.initLocalizationSupport();
    }

    @Test
    public void unknownKeyGivesQuestionMarks() {
        LocalizationSupport.initLocalizationSupport();
        assertEquals("???", LocalizationSupport.getMessage("no_such_key"));
        // A null key gives the same placeholder as an unknown key, rather than an exception.
        assertEquals("???", LocalizationSupport.getMessage(null));
    }

    @Test
    public void switchingBundleChangesMessagesAndReadsLineBreaks() {
        LocalizationSupport._MESSAGES_BUNDLE = "en";
        LocalizationSupport.initLocalizationSupport();
        assertEquals("New Game", LocalizationSupport.getMessage("newGame"));
        // This message holds two line breaks, read from the bundle as real newlines.
        assertEquals(3, LocalizationSupport.getMessage("descForLocRoofs").split("\n").length);

        LocalizationSupport._MESSAGES_BUNDLE = "ru";
        LocalizationSupport.initLocalizationSupport();
        assertEquals("Новая игра", LocalizationSupport.getMessage("newGame"));
    }
}
