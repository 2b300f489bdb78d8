package com.rennolix.efw.controller;

/**
 * Three sizes: the physical screen, the default (design) resolution and the current (logical)
 * resolution the menus and the game are laid out in.
 */
public class ResolutionHandler {

    private final static ResolutionHandler INSTANCE = new ResolutionHandler();
    private int screenWidth, screenHeight;
    private int defaultWidth, defaultHeight;
    private int currentWidth, currentHeight;

    public static ResolutionHandler getInstance() {
        return INSTANCE;
    }

    private ResolutionHandler() {
        super();
    }

    public void setScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setDefaultSize(int w, int h) {
        defaultWidth = w;
        defaultHeight = h;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public void setCurrentSize(int w, int h) {
        currentWidth = w;
        currentHeight = h;
    }

    /**
     * The screen width while no current size is set.
     */
    public int getCurrentWidth() {
        return currentWidth > 0 ? currentWidth : screenWidth;
    }

    /**
     * The screen height while no current size is set.
     */
    public int getCurrentHeight() {
        return currentHeight > 0 ? currentHeight : screenHeight;
    }
}
