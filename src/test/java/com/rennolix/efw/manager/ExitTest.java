/*
 * Checks the record store and the EXIT action of the running MIDlet. read opens the game's store,
 * fetches one key and closes it again, so each check sees what was written rather than an open
 * handle. The second test changes a level score and the settings, exits, and then reads the
 * records and the emulator's current MIDlet.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.*;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {

    private static KeyValuePair read(String key) {
        RecordHandler.getInstance().openRecordStore(Phone.midlet().getGameRecName());
        KeyValuePair record = RecordHandler.getInstance().getRecord(key);
        RecordHandler.getInstance().closeRecordStore();
        return record;
    }

    @Test
    public void a_recordsReadBackAfterANewOpen() throws Exception {
        Phone.start();
        RecordHandler rh = RecordHandler.getInstance();
        rh.openRecordStore(Phone.midlet().getGameRecName());
        rh.saveRecord(new KeyValuePair("a", "1"));
        rh.saveRecord(new KeyValuePair("b", "2"));
        // Saving a again replaces its value, so the read below expects 3, not 1.
        rh.saveRecord(new KeyValuePair("a", "3"));
        rh.closeRecordStore();
        rh.openRecordStore(Phone.midlet().getGameRecName());
        rh.saveRecords(new KeyValuePair[]{new KeyValuePair("c", "4")});
        rh.closeRecordStore();
        assertEquals("3", read("a").getValue());
        assertEquals("2", read("b").getValue());
        assertEquals("4", read("c").getValue());
        // A key that was never saved reads back as null rather than as an empty pair.
        assertNull(read("missing"));
    }

    @Test
    public void b_exitSavesLevelsAndSettingsAndLeaves() throws Exception {
        Phone.start();
        Phone.press("play_btn");
        Phone.waitFor(() -> Phone.inGame() && !Phone.loading());
        LevelHolder.getInstance().getLevel(3).setCurrentScore(77);
        Phone.midlet().getSettings().add(new KeyValuePair("exitkey", "kept"));
        // Removing b from the settings must also drop the b record that a_ saved, as the null read
        // after the exit checks.
        Phone.midlet().getSettings().remove("b");
        EMidlet midlet = Phone.midlet();
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        Phone.act("EXIT", null);
        midlet.canvas.stop();
        assertEquals("77", read("level3").getValue());
        assertEquals("kept", read("exitkey").getValue());
        assertNull(read("b"));
        // Exiting clears the MIDlet's processor, and the emulator no longer runs this MIDlet.
        assertNull(midlet.processor);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
