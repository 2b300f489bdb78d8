package com.rennolix.efw.manager;

import static org.junit.Assert.*;

import com.rennolix.efw.game.Level;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.text.LocalizationSupport;

import org.junit.Test;

public class ScoresTest {

    private static Level level(int id) {
        return LevelHolder.getInstance().getLevel(id);
    }

    private static String msg(String key) {
        return LocalizationSupport.getMessage(key);
    }

    @Test
    public void scoresAreShownKeptAndReset() throws Exception {
        Phone.start();
        // A run ends as Player ends it: the score of the current level (0 here), saved.
        level(0).setCurrentScore(50);
        level(0).setCurrentScore(30); // a lower score keeps the best
        level(3).setCurrentScore(20);
        level(0).saveLevelInfo();
        level(3).saveLevelInfo();
        Phone.act("SETRESULTTEXT", "gameoverscreen|resultlabel");
        Phone.act("SETCURRSCORETEXT", "gameoverscreen|currbestresultlabel");
        assertEquals(msg("result") + "30", Phone.text("gameoverscreen", "resultlabel"));
        assertEquals(msg("bestresult") + "50", Phone.text("gameoverscreen", "currbestresultlabel"));

        Phone.press("scores_btn"); // SETSCORETEXT and GETCURRENTSCORE: totals over the levels
        assertEquals(msg("totalresult") + "70", Phone.text("scoresscreen", "best_lbl"));
        assertEquals("50", Phone.text("scoresscreen", "current_lbl"));

        Phone.restart(); // best scores come back from the records, current ones don't
        Phone.press("scores_btn");
        assertEquals(msg("totalresult") + "70", Phone.text("scoresscreen", "best_lbl"));
        assertEquals("0", Phone.text("scoresscreen", "current_lbl"));

        Phone.act("CHANGESCREENTO", "optionsscreen");
        Phone.press("reset_btn"); // asks to confirm
        assertEquals(70, LevelHolder.getInstance().getBestTotalScore());
        Phone.press("reset_btn"); // RESETALLLEVELS
        assertEquals(0, LevelHolder.getInstance().getBestTotalScore());
        Phone.restart();
        Phone.press("scores_btn");
        assertEquals(msg("totalresult") + "0", Phone.text("scoresscreen", "best_lbl"));
    }
}
