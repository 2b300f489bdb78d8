/*
 * Plays location 0's first run through the live game loop, using keys and taps from the Phone
 * harness. The tests wait on the front player's x and the distance counters rather than on fixed
 * times. They check that two timed jumps clear the pit and collect bonuses, and that running into
 * the pit ends the run with score and money stored and shown. They also check that each way of
 * pausing stops the distance until resume.
 */
package com.rennolix.platform.main;

import static com.rennolix.platform.main.Play.*;
import static org.junit.Assert.*;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.Phone;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.platform.data.DataManager;

import org.junit.Test;

/** The first run of location 0: a bonus at x 304, a pit at x 352..384, maybe a bird at x 480. */
public class RunTest {

    private static void toFirstRun() throws Exception {
        newGame();
        toShop();
        toRun();
    }

    @Test
    public void playersJumpOverThePitAndCollectBonuses() throws Exception {
        toFirstRun();
        Phone.waitFor(() -> x() >= 330);
        // The first UP comes 22 px before the pit's edge at 352, and the second comes at 444,
        // ahead of the possible bird at 480.
        Phone.key(Phone.UP);
        Phone.waitFor(() -> x() >= 444);
        Phone.key(Phone.UP);
        Phone.waitFor(() -> x() >= 520);
        assertTrue(player().alive);
        // The bonuses at x 304 and 432 on the ground and the one over the pit.
        assertEquals(3, BoombaCanvas.bonusCnt);
        assertTrue(BoombaCanvas.distanceTotal > 480);
    }

    @Test
    public void fallingIntoThePitEndsTheRunWithMoneySaved() throws Exception {
        toFirstRun();
        int money = DataManager.getInstance().getMoneyCnt();
        Phone.waitFor(() -> "gameoverscreen".equals(Phone.active()) && !Phone.loading());
        assertEquals(5, state());
        // Score is distanceTotal divided by 20 with the remainder dropped, so exceeding 18 needs
        // at least 380 px; for example, 385 gives 19.
        int score = BoombaCanvas.distanceTotal / 20;
        assertTrue(score > 18);
        assertEquals(score, LevelHolder.getInstance().getLevel(3).getBestScore());
        assertEquals(money + 1, DataManager.getInstance().getMoneyCnt());
        // The total is stored under totalmoney as a decimal string.
        assertEquals("" + (money + 1), Phone.midlet().getSettings().get("totalmoney"));
        String[][] labels = {{"resultlabel", "result", "" + score}, {"moneylabel", "money", "1$"},
            {"totalmoneylabel", "totalmoney", (money + 1) + "$"}, {"currbestresultlabel", "bestresult", "" + score},
            {"bestresultlabel", "totalresult", "" + LevelHolder.getInstance().getBestTotalScore()}};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(LocalizationSupport.getMessage(labels[i][1]) + labels[i][2], Phone.text("gameoverscreen", labels[i][0]));
        }
    }

    @Test
    public void pauseKeyAndPauseIconPauseTheRunAndResumeGoesOn() throws Exception {
        toFirstRun();
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                Phone.key(Phone.SOFT_RIGHT);
            } else if (i == 1) {
                Phone.tap(218, 298);
            } else {
                // The phone's own pause and resume, as when its window is minimized and restored.
                Phone.midlet().pauseApp();
                Phone.midlet().startApp();
            }
            assertEquals("pausemenuscreen", Phone.active());
            assertTrue(Phone.midlet().isGamePaused());
            // The pause key and the icon give state 4, while the phone's own pause gives 6.
            assertEquals(i < 2 ? 4 : 6, state());
            // The first sleep lets a tick under way finish, so the following 200 ms must leave
            // distanceTotal unchanged.
            Thread.sleep(100);
            int d = BoombaCanvas.distanceTotal;
            Thread.sleep(200);
            assertEquals(d, BoombaCanvas.distanceTotal);
            Phone.press("resume_btn");
            assertFalse(Phone.midlet().isGamePaused());
            Phone.waitFor(() -> BoombaCanvas.distanceTotal > d + 8);
            assertTrue(player().alive);
        }
    }
}
