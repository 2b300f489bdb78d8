/*
 * Starts the MIDlet and checks that it reaches the main menu, not a game, with the record store
 * name JB27.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsMainMenuAfterLoading() throws Exception {
        Phone.start();
        assertEquals("JB27", Phone.midlet().getGameRecName());
        assertFalse(Phone.inGame());
    }
}
