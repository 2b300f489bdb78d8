package com.rennolix.efw.game;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.manager.EMidlet;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The levels read from game.xml, by id, and the current level.
 */
public class LevelHolder {

    private final static LevelHolder INSTANCE = new LevelHolder();
    private Hashtable levels;
    private int currentLevel;

    public static LevelHolder getInstance() {
        return INSTANCE;
    }

    private LevelHolder() {
        super();
        levels = new Hashtable();
    }

    /**
     * The level's stored best score is read at once, so totals are right before the first START.
     */
    public void addLevel(Level level) {
        level.loadLevelInfo();
        levels.put(new Integer(level.getId()), level);
    }

    /**
     * Returns null for an id game.xml does not define.
     */
    public Level getLevel(int id) {
        return (Level) levels.get(new Integer(id));
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Makes the level current, tells the user canvas once there is one, then starts loading the
     * level's images; the ImageHandler listener set by the caller runs when they are loaded. Both
     * values of firstStart load the level the same way.
     */
    public void setCurrentLevel(int level, boolean firstStart) {
        currentLevel = level;
        if (EMidlet.getInstance().getUserCanvas() != null) {
            EMidlet.getInstance().getUserCanvas().levelChanged(level);
        }
        ImageHandler.getInstance().load(getLevel(level).getImages());
    }

    public void nextLevel() {
        setCurrentLevel(currentLevel + 1, false);
    }

    public int getBestTotalScore() {
        int total = 0;
        Enumeration e = levels.elements();
        while (e.hasMoreElements()) {
            total += ((Level) e.nextElement()).getBestScore();
        }
        return total;
    }

    public int getCurrentTotalScore() {
        int total = 0;
        Enumeration e = levels.elements();
        while (e.hasMoreElements()) {
            total += ((Level) e.nextElement()).getCurrentScore();
        }
        return total;
    }

    /**
     * Every score becomes 0, in the record store too.
     */
    public void resetAllLevels() {
        Enumeration e = levels.elements();
        while (e.hasMoreElements()) {
            Level level = (Level) e.nextElement();
            level.resetLevel();
            level.saveLevelInfo();
        }
    }

    public void loadAllLevels() {
        Enumeration e = levels.elements();
        while (e.hasMoreElements()) {
            ((Level) e.nextElement()).loadLevelInfo();
        }
    }

    public void saveAllLevels() {
        Enumeration e = levels.elements();
        while (e.hasMoreElements()) {
            ((Level) e.nextElement()).saveLevelInfo();
        }
    }
}
