package com.rennolix.efw.manager;

import static org.junit.Assert.*;

import com.rennolix.efw.io.KeyValuePair;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsMainMenuAfterLoading() throws Exception {
        Phone.start();
        assertEquals("JB27", Phone.midlet().getGameRecName());
        assertFalse(Phone.inGame());
        Phone.midlet().getSettings().add(new KeyValuePair("k", "v"));
        Phone.restart();
        assertEquals("v", Phone.midlet().getSettings().get("k"));
    }
}
