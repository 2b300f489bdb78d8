package com.rennolix.efw.manager;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.game.LevelHolder;

import org.junit.Test;

public class LevelsTest {

    private static void startGame() throws Exception {
        Phone.press("play_btn");
        Phone.waitFor(() -> Phone.inGame() && !Phone.loading());
    }

    /** Waits until the level is current, its images are in and the game runs again. */
    private static void waitForLevel(int id, String image) throws Exception {
        Phone.waitFor(() -> LevelHolder.getInstance().getCurrentLevel() == id && Phone.inGame() && !Phone.loading()
                && !Phone.midlet().isGamePaused() && ImageHandler.getInstance().getImage(image) != null);
    }

    @Test
    public void setCurrentLevelAndRestartLevelLoadTheLevel() throws Exception {
        Phone.start();
        startGame();
        Phone.act("SETCURRENTLEVEL", "1");
        waitForLevel(1, "/res/game/images/comics/comic1.png");
        Phone.key(Phone.FIRE); // a key on a comic page goes on with SETCURRENTLEVEL next
        waitForLevel(2, "/res/game/images/comics/comic2.png");
        ImageHandler.getInstance().clear();
        Phone.act("RESTARTLEVEL", null);
        waitForLevel(2, "/res/game/images/comics/comic2.png");
    }
}
