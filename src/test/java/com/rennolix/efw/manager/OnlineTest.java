/*
 * Submits a score to a local score server started for the class and checks it in the top list. The
 * server's address goes into the Score-Servers property before the MIDlet is used. The test sets a
 * score, opens the submit screen, is refused a blank name, sends Ann, and reads the name and score
 * back from the records and the scores screen.
 */
package com.rennolix.efw.manager;

import static org.junit.Assert.*;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.ui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import scoreserver.ScoreServer;

public class OnlineTest {

    @BeforeClass
    public static void server() throws Exception {
        // Port 0 lets ScoreServer.start pick a free port, which it returns for the URL.
        System.setProperty("Score-Servers", "http://127.0.0.1:" + ScoreServer.start(0) + "/");
    }

    @AfterClass
    public static void stop() {
        ScoreServer.stop();
    }

    private static void typeName(String name) {
        ((TextBox) ((Screen) ScreenHolder.getInstance().getScreen("submitscorescreen")).getChild("name_txt")).setText(name);
    }

    @Test
    public void submittedScoreIsInTheTopList() throws Exception {
        Phone.start();
        LevelHolder.getInstance().getLevel(3).setCurrentScore(120);
        Phone.press("scores_btn");
        Phone.waitFor(() -> "1.".equals(Phone.text("scoresscreen", "top_lbl"))); // nobody yet
        Phone.press("submit_btn");
        assertEquals("submitscorescreen", Phone.active());
        assertEquals(LocalizationSupport.getMessage("totalresult") + "120", Phone.text("submitscorescreen", "scorelabel"));

        // A name of only spaces is refused, so the result waited for below comes from the second
        // submit.
        typeName("  ");
        Phone.press("submit_btn"); // refused: nothing is sent
        typeName("Ann");
        Phone.press("submit_btn");
        Phone.waitFor(() -> "Score submitted".equals(Phone.text("submitscorescreen", "result_lbl")));
        RecordHandler.getInstance().openRecordStore(Phone.midlet().getGameRecName());
        // The stored record keeps the name and score joined by a colon.
        assertEquals("Ann:120", RecordHandler.getInstance().getRecord("HighScore").getValue());
        RecordHandler.getInstance().closeRecordStore();

        Phone.act("CHANGESCREENTO", "mainmenuscreen");
        Phone.press("scores_btn");
        Phone.waitFor(() -> "1.Ann 120".equals(Phone.text("scoresscreen", "top_lbl")));
    }
}
