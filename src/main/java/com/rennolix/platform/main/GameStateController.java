package com.rennolix.platform.main;

/**
 * Holds the game state byte that BoombaCanvas reads: 1 location selection, 2 run, 3 shop,
 * 4 paused, 5 start / game over, 6 resumed.
 */
public class GameStateController {

    private static final GameStateController instance = new GameStateController();
    private volatile byte state;

    public static GameStateController getInstance() {
        return instance;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }
}
