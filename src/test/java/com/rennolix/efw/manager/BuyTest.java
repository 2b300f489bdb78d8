/*
 * Drives the buy flow and the more-games button of the one running MIDlet through taps on its
 * menus. buy() goes from the main menu to the activation screen, presses buy, waits for the
 * activated screen, reads its message key and goes back. The first test runs it unpaid and then
 * paid, checking the game mode and the Mode record each time.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.*;

import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Tests run in name order, so a_ leaves the game activated before b_ runs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BuyTest {

    private static KeyValuePair modeRecord() {
        RecordHandler.getInstance().openRecordStore(Phone.midlet().getGameRecName());
        KeyValuePair record = RecordHandler.getInstance().getRecord("Mode");
        RecordHandler.getInstance().closeRecordStore();
        return record;
    }

    /** From the main menu: the buy screen, its buy button, the outcome's message, and back. */
    private static String buy() throws Exception {
        Phone.press("buy_btn");
        assertEquals("activationscreen", Phone.active());
        Phone.press("buy_btn");
        // The outcome screen comes only after the SMS exchange, so the test polls for it instead
        // of asserting right after the tap.
        Phone.waitFor(() -> "activatedscreen".equals(Phone.active()));
        String message = ((Label) ((Screen) ScreenHolder.getInstance().getScreen("activatedscreen")).getChild("message_lbl")).getTextKey();
        Phone.press("back_btn");
        assertEquals("mainmenuscreen", Phone.active());
        return message;
    }

    @Test
    public void a_buyFailsUnpaidThenSucceedsWhenPaid() throws Exception {
        Phone.start();
        assertEquals("activationfailed", buy());
        assertEquals(0, GameModeHandler.getInstance().mode);
        assertNull(modeRecord());
        // answerPaid is a static switch of the emulated SMS connection. It is reset in finally so
        // that a failed assertion cannot leave later tests paid.
        org.microemu.cldc.sms.Connection.answerPaid = true;
        try {
            assertEquals("activated", buy());
        } finally {
            org.microemu.cldc.sms.Connection.answerPaid = false;
        }
        assertEquals(1, GameModeHandler.getInstance().mode);
        assertEquals("f", modeRecord().getValue());
    }

    @Test
    public void b_moreGamesDisabledStays_enabledLeaves() throws Exception {
        Phone.start();
        EMidlet midlet = Phone.midlet();
        // The property is set only around the first press and cleared in finally, so the second
        // press falls back to the JAD's setting.
        System.setProperty("MoreGames-Enabled", "false");
        try {
            Phone.press("moregames_btn");
        } finally {
            System.clearProperty("MoreGames-Enabled");
        }
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals("mainmenuscreen", Phone.active());
        // Enabled (Boomba.jad): the phone is asked to open the page (Headless only logs it) and the game leaves.
        Phone.press("moregames_btn");
        // The old canvas is stopped before the check, as Phone.restart also does after leaving.
        midlet.canvas.stop();
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
