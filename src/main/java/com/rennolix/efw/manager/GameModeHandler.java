package com.rennolix.efw.manager;

import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;

/**
 * The game's licence mode, read once from the "Mode" record ("f" after a purchase).
 */
public class GameModeHandler {

    private static GameModeHandler instance;
    /**
     * 0 unpaid, 1 full version.
     */
    public int mode;

    private GameModeHandler() {
        RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
        KeyValuePair record = RecordHandler.getInstance().getRecord("Mode");
        RecordHandler.getInstance().closeRecordStore();
        mode = record != null && "f".equals(record.getValue()) ? 1 : 0;
    }

    public static GameModeHandler getInstance() {
        if (instance == null) {
            instance = new GameModeHandler();
        }
        return instance;
    }
}
