package com.rennolix.platform.main;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.EGameCanvas;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.platform.data.Constants;
import com.rennolix.platform.data.DataManager;
import com.rennolix.platform.domain.PhyObjManager;
import com.rennolix.platform.domain.PlayersManager;
import com.rennolix.platform.screens.ScreenLevelSelection;
import com.rennolix.platform.screens.SelectGameScreen;
import com.rennolix.platform.shop.Shop;
import com.rennolix.platform.util.PatternManager;
import com.rennolix.platform.util.TopBar;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.utils.Vector2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas. Level 0 shows the game choice (state 5) or the location selection (state 1);
 * levels 1, 2, 4, 6 and 8 show a comic; levels 3, 5, 7 and 9 are the runs of locations 0-3, shown
 * after the shop (state 3) when entered from a comic.
 */
public class BoombaCanvas extends EGameCanvas {

    public static int bonusCnt;
    /**
     * Scroll position in pixels inside the current map; also the view's left edge.
     */
    public static int distance;
    public static int distanceTotal;
    /**
     * Location 0-3 of the current run.
     */
    public static int levelNo;
    public static float translateX;
    public static int translateY;

    private SelectGameScreen selectGameScreen;
    private ScreenLevelSelection levelSelection;
    private Shop shop;
    private DynamicWorld world;
    private boolean restart;
    private int level;
    private byte shown;

    public BoombaCanvas() {
        selectGameScreen = new SelectGameScreen("selectgamescreen", 0);
    }

    private static boolean isRunLevel(int level) {
        return level == 3 || level == 5 || level == 7 || level == 9;
    }

    /**
     * Called before the new level's images are loaded, so the screens are built on the next tick.
     */
    public void levelChanged(int newLevel) {
        int prevLevel = level;
        level = newLevel;
        levelSelection = null;
        shop = null;
        if (isRunLevel(newLevel)) {
            levelNo = (newLevel - 3) / 2;
            if (prevLevel != 0 && !isRunLevel(prevLevel)) {
                GameStateController.getInstance().setState((byte) 3);
            }
            restart = true;
        } else {
            world = null;
        }
    }

    /**
     * The state that picks what is shown: pause (4) and resume (6) keep what was shown before.
     */
    private byte shownState() {
        byte state = GameStateController.getInstance().getState();
        if (state != 4 && state != 6) {
            shown = state;
        }
        return shown;
    }

    public void tick() {
        int currLevel = LevelHolder.getInstance().getCurrentLevel();
        byte state = shownState();
        if (currLevel == 0) {
            if (state == 1) {
                if (selectGameScreen.isActive()) {
                    selectGameScreen.setActive(false);
                }
                if (levelSelection == null) {
                    levelSelection = new ScreenLevelSelection();
                }
                levelSelection.tick();
            } else if (!selectGameScreen.isActive()) {
                selectGameScreen.setActive(true);
            }
        } else if (isRunLevel(currLevel)) {
            if (state == 3) {
                if (shop == null) {
                    shop = new Shop();
                }
                shop.tick();
            } else {
                if (restart || world == null) {
                    startRun();
                }
                tickRun();
            }
        }
    }

    private void startRun() {
        try {
            DynamicWorld w = new DynamicWorld();
            w.init(DynamicWorld.BP_BRUTEFORCE, 0, 0, 0);
            w.initBruteForce(Constants.WORLD_DYNAMIC_OBJECTS, Constants.WORLD_STATIC_OBJECTS, Constants.WORLD_JOINTS, Constants.WORLD_SPRINGS);
            // The world adds gravity >> 10 to velocities each tick: 800 a tick, on the scale of
            // the players' speeds (run 4096, jump -6500).
            w.setGravity(new Vector2(0, Constants.WORLD_GRAVITY).shiftLeft());
            world = w;
        } catch (PhysicsException ex) {
            ex.printStackTrace();
        }
        distance = 0;
        distanceTotal = 0;
        bonusCnt = 0;
        translateX = 0;
        translateY = 0;
        // Objects of an earlier run belong to its world.
        PhyObjManager.getInstance().getPhysicList().removeAllElements();
        PatternManager.getInstance().removeAll();
        PlayersManager.getInstance().initialize(world);
        PatternManager.getInstance().checkCreatePattern(distance, world);
        TopBar.getInstance().restart();
        TopBar.getInstance().setPosition(0, 0);
        restart = false;
    }

    private void tickRun() {
        try {
            world.tick();
        } catch (PhysicsException ex) {
            ex.printStackTrace();
        }
        PlayersManager.getInstance().tick();
        // The last player's death has ended the run and left for the game over menu.
        if (GameStateController.getInstance().getState() == 5) {
            return;
        }
        PhyObjManager.getInstance().tick();

        // The view scrolls at the running speed; PlayersManager steers each player to its slot at
        // distance + 30 + 8i, and a player stuck at a wall or in a pit falls behind it.
        distance += Constants.SPEED >> 10;
        distanceTotal += Constants.SPEED >> 10;
        translateX = distance;
        // A pattern switch moves everything left and sets distance back to 0.
        PatternManager.getInstance().checkCreatePattern(distance, world);
        PatternManager.getInstance().tick();
        translateX = distance;
        TopBar.getInstance().setPosition((int) translateX, -translateY);

        // Reaching the hard patterns in the last open location opens the next one.
        if (distanceTotal >= Constants.DIST_FOR_MIDLE_PATTERT && levelNo < 3
                && levelNo == DataManager.getInstance().getLocationCnt() - 1) {
            DataManager.getInstance().setLocationCnt(levelNo + 2);
            DataManager.getInstance().saveDataForLocation();
        }
    }

    public void paint(Graphics g) {
        int currLevel = LevelHolder.getInstance().getCurrentLevel();
        byte state = shownState();
        if (currLevel == 0) {
            if (state == 1) {
                if (levelSelection != null) {
                    levelSelection.paint(g);
                }
            } else if (selectGameScreen.isActive()) {
                selectGameScreen.paint(g);
            }
        } else if (isRunLevel(currLevel)) {
            if (state == 3) {
                if (shop != null) {
                    shop.paint(g);
                }
            } else if (world != null && !restart) {
                int tx = (int) translateX;
                int ty = translateY;
                g.translate(-tx, ty);
                PatternManager.getInstance().paint(g);
                PhyObjManager.getInstance().draw(g);
                PlayersManager.getInstance().draw(g);
                TopBar.getInstance().paint(g);
                g.translate(tx, -ty);
            }
        } else {
            Image comic = ImageHandler.getInstance().getImage(Constants.SCREEN_STORY_COMIC + currLevel + ".png");
            if (comic != null) {
                g.drawImage(comic, ResolutionHandler.getInstance().getCurrentWidth() / 2,
                        ResolutionHandler.getInstance().getCurrentHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    public void keyPressed(int keyCode) {
        int currLevel = LevelHolder.getInstance().getCurrentLevel();
        byte state = shownState();
        if (currLevel == 0) {
            if (state == 1) {
                if (levelSelection != null) {
                    levelSelection.keyPressed(keyCode);
                }
            } else if (selectGameScreen.isActive()) {
                selectGameScreen.keyPressed(keyCode);
            }
        } else if (isRunLevel(currLevel)) {
            if (state == 3) {
                if (shop != null) {
                    shop.keyPressed(keyCode);
                }
            } else if (world != null && !restart) {
                PlayersManager.getInstance().keyPressed(keyCode);
            }
        } else {
            new Action(this, "SETCURRENTLEVEL", "next").doAction();
        }
    }

    public void pointerPressed(int x, int y) {
        int currLevel = LevelHolder.getInstance().getCurrentLevel();
        byte state = shownState();
        if (currLevel == 0) {
            if (state == 1) {
                if (levelSelection != null) {
                    levelSelection.pointerPressed(x, y);
                }
            } else if (selectGameScreen.isActive()) {
                selectGameScreen.pointerPressed(x, y);
            }
        } else if (isRunLevel(currLevel)) {
            if (state == 3) {
                if (shop != null) {
                    shop.pointerPressed(x, y);
                }
            } else if (world != null && !restart) {
                TopBar.getInstance().pointerPressed(x, y);
                // A tap on the pause icon only pauses.
                if (!EMidlet.getInstance().isGamePaused()) {
                    PlayersManager.getInstance().pointerPressed(x, y);
                }
            }
        } else {
            new Action(this, "SETCURRENTLEVEL", "next").doAction();
        }
    }

    public void pointerReleased(int x, int y) {
        if (LevelHolder.getInstance().getCurrentLevel() == 0 && shownState() != 1
                && selectGameScreen.isActive()) {
            selectGameScreen.pointerReleased(x, y);
        }
    }
}
