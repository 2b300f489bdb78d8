package com.rennolix.efw.game;

import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.manager.EMidlet;

import java.util.Vector;

/**
 * One level of game.xml: its image paths and its scores. Only the best score is kept, in the
 * settings under the key "level" + id, so a later settings save does not write an older value back.
 */
public class Level {

    private int id;
    private Vector images;
    private int currentScore;
    private int bestScore;

    public Level(int id, Vector images) {
        this.id = id;
        this.images = images;
    }

    public int getId() {
        return id;
    }

    /**
     * Paths of the images the level needs, loaded by LevelHolder.setCurrentLevel.
     */
    public Vector getImages() {
        return images;
    }

    /**
     * A score above the best also becomes the best.
     */
    public void setCurrentScore(int score) {
        currentScore = score;
        if (score > bestScore) {
            bestScore = score;
        }
    }

    public int getCurrentScore() {
        return currentScore;
    }

    public int getBestScore() {
        return bestScore;
    }

    public void resetLevel() {
        currentScore = 0;
        bestScore = 0;
    }

    public void saveLevelInfo() {
        EMidlet.getInstance().getSettings().add(new KeyValuePair("level" + id, String.valueOf(bestScore)));
    }

    /**
     * Reads the stored best score; without a record the best is 0.
     */
    public void loadLevelInfo() {
        String best = EMidlet.getInstance().getSettings().get("level" + id);
        bestScore = best == null ? 0 : Integer.parseInt(best);
    }
}
