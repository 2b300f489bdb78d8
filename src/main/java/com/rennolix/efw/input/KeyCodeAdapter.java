package com.rennolix.efw.input;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * Turns the device's raw key codes into the codes screens and games compare against: digit d
 * gives 200 + d (2 up, 4 left, 5 fire, 6 right, 8 down), arrows 221 up, 222 down, 223 left,
 * 224 right, the centre key 225, the left soft key -203 (confirm) and the right soft key -202
 * (menu). Other codes pass through unchanged.
 */
public class KeyCodeAdapter {

    private static KeyCodeAdapter instance;
    private GameCanvas canvas;

    private KeyCodeAdapter() {
    }

    public static KeyCodeAdapter getInstance() {
        if (instance == null) {
            instance = new KeyCodeAdapter();
        }
        return instance;
    }

    public void setCanvas(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The canvas whose key states games read.
     */
    public GameCanvas getAdaptorCanvas() {
        return canvas;
    }

    public int adaptKeyCode(int keyCode) {
        if (keyCode >= GameCanvas.KEY_NUM0 && keyCode <= GameCanvas.KEY_NUM9) {
            return 200 + keyCode - GameCanvas.KEY_NUM0;
        }
        switch (keyCode) {
            case -1:
                return 221;
            case -2:
                return 222;
            case -3:
                return 223;
            case -4:
                return 224;
            case -5:
                return 225;
            case -6:
                return -203;
            case -7:
                return -202;
            default:
                return keyCode;
        }
    }
}
