package com.rennolix.efw.game;

import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.manager.EMidlet;

import java.util.Vector;

/**
 * One level of game.xml: its image paths and its scores. Only the best score is kept in the
 * record store, under the key "level" + id.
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
        RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
        RecordHandler.getInstance().saveRecord(new KeyValuePair("level" + id, String.valueOf(bestScore)));
        RecordHandler.getInstance().closeRecordStore();
    }

    /**
     * Reads the stored best score; without a record the best is 0.
     */
    public void loadLevelInfo() {
        RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
        KeyValuePair record = RecordHandler.getInstance().getRecord("level" + id);
        RecordHandler.getInstance().closeRecordStore();
        bestScore = record == null ? 0 : Integer.parseInt(record.getValue());
    }
}
