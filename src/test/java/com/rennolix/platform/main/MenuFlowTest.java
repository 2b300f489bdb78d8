/*
 * Walks the menus through the Play harness: the game choice, the location selection, the shop, the
 * pause menu, and the keeping of progress and purchases across restarts. To prove that something
 * was saved, a test changes the value only in memory and restarts the MIDlet. The stored value
 * must then come back.
 */
package com.rennolix.platform.main;

import static com.rennolix.platform.main.Play.*;
import static org.junit.Assert.*;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.Phone;
import com.rennolix.efw.ui.Screen;
import com.rennolix.platform.data.Constants;
import com.rennolix.platform.data.DataManager;
import com.rennolix.platform.domain.PlayersManager;

import org.junit.Test;

public class MenuFlowTest {

    /** The ids of the game choice's buttons: 2 Continue, 1 New Game. */
    private static String buttons() throws Exception {
        Screen s = play();
        String ids = "";
        for (int i = 0; i < s.getChildrenCount(); i++) {
            // Ids are concatenated with no separator, so "label21" is Continue then New Game, and
            // "label1" is New Game alone.
            ids += s.getChild(i).getId();
        }
        return ids;
    }

    @Test
    public void continueOnlyOnceSavedAndNewGameResetsDataAndLevels() throws Exception {
        fresh();
        // With this record removed, the choice is expected to offer only New Game.
        Phone.midlet().getSettings().remove("newgame");
        assertEquals("label1", buttons());
        key(Phone.FIRE, () -> state() == 1);
        assertEquals(1, DataManager.getInstance().getLocationCnt());
        // Progress of an earlier game.
        DataManager.getInstance().setLocationCnt(2);
        DataManager.getInstance().saveDataForLocation();
        LevelHolder.getInstance().getLevel(3).setCurrentScore(50);
        LevelHolder.getInstance().getLevel(3).saveLevelInfo();

        fresh();
        // Continue now comes first, and FIRE on it keeps the stored location count and best score.
        assertEquals("label21", buttons());
        key(Phone.FIRE, () -> field(canvas(), "levelSelection") != null);
        assertEquals(2, DataManager.getInstance().getLocationCnt());
        assertEquals(50, LevelHolder.getInstance().getLevel(3).getBestScore());

        fresh();
        buttons();
        // DOWN moves to New Game, which must reset both the location count and the level's best
        // score.
        Phone.key(Phone.DOWN);
        key(Phone.FIRE, () -> field(canvas(), "levelSelection") != null);
        assertEquals(1, DataManager.getInstance().getLocationCnt());
        assertEquals(0, LevelHolder.getInstance().getLevel(3).getBestScore());
    }

    @Test
    public void aLockedLocationIsRefused() throws Exception {
        newGame();
        // With one location open, the second is locked, so FIRE must leave the level at 0 and the
        // state at 1.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals(0, level());
        assertEquals(1, state());
        Phone.key(Phone.LEFT);
        key(Phone.FIRE, () -> level() == 1);
    }

    /** Pauses with the right soft key and resumes from the pause menu. */
    private static void pauseAndResume() throws Exception {
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals("pausemenuscreen", Phone.active());
        Phone.press("resume_btn");
        Thread.sleep(150); // a few ticks of what the game shows now
    }

    @Test
    public void resumeShowsTheLocationSelectionAndTheShopAgain() throws Exception {
        newGame();
        pauseAndResume();
        key(Phone.FIRE, () -> level() == 1); // the location selection takes the key
        key(Phone.FIRE, () -> level() == 2);
        key(Phone.FIRE, () -> field(canvas(), "shop") != null);
        pauseAndResume();
        key(Phone.FIRE, () -> state() == 2); // the shop's continue button starts the run
    }

    @Test
    public void aPurchaseIsKeptAfterARestartAndRefusedWithoutMoney() throws Exception {
        newGame();
        DataManager.getInstance().setMoneyCnt(30);
        DataManager.getInstance().saveDataForMoney();
        toShop();
        // From the continue button (item 7) to the second drop (item 1, 25) and the third (item 2, 50).
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals(5, DataManager.getInstance().getMoneyCnt());
        assertEquals(2, DataManager.getInstance().getBoombasCnt());
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.FIRE);
        assertEquals(5, DataManager.getInstance().getMoneyCnt());
        assertEquals(2, DataManager.getInstance().getBoombasCnt());
        // Five RIGHTs bring the selection from item 2 back to the continue button, which toRun
        // presses.
        for (int i = 0; i < 5; i++) {
            Phone.key(Phone.RIGHT);
        }
        toRun();
        assertEquals(2, PlayersManager.getInstance().getPlayersObjList().size());

        // These values are set without saving, so only the stored records can bring back 2 players
        // and 5 money.
        DataManager.getInstance().setBoombasCnt(1);
        DataManager.getInstance().setMoneyCnt(0);
        fresh();
        play();
        assertEquals(2, DataManager.getInstance().getBoombasCnt());
        assertEquals(5, DataManager.getInstance().getMoneyCnt());
    }

    @Test
    public void reachingTheHardPatternsOpensTheNextLocation() throws Exception {
        newGame();
        toShop();
        toRun();
        // 6000 px of running would take 75 s.
        Phone.waitFor(() -> {
            // Each poll lifts distanceTotal to at least the threshold, keeping any larger value
            // the run has reached, until a second location opens.
            BoombaCanvas.distanceTotal = Math.max(BoombaCanvas.distanceTotal, Constants.DIST_FOR_MIDLE_PATTERT);
            return DataManager.getInstance().getLocationCnt() == 2;
        });
        // This is lowered only in memory, so after the restart the value must come from the stored
        // records.
        DataManager.getInstance().setLocationCnt(1);
        fresh();
        play();
        assertEquals(2, DataManager.getInstance().getLocationCnt());
        key(Phone.FIRE, () -> field(canvas(), "levelSelection") != null);
        Phone.key(Phone.RIGHT);
        // Level 4 is the screen just before location 1's run at level 5.
        key(Phone.FIRE, () -> level() == 4);
    }
}
