/*
 * Base class that a game extends to draw and update itself. Subclasses supply paint and tick, and
 * may override the empty key, pointer and level hooks. The internal canvas reads the centering,
 * clipping, paintOnPause and paintDuration fields directly. From them it decides whether the game
 * and the pause menu are offset and clipped to the centered logical area, and how long each game
 * frame lasts. Screen size comes from ResolutionHandler, while key states and pointer capabilities
 * are forwarded from the live canvas.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.input.KeyCodeAdapter;

import javax.microedition.lcdui.Graphics;

public abstract class EGameCanvas {

    /**
     * The internal canvas uses this as the target frame length in game state. A frame whose work
     * runs longer still sleeps at least 1 ms.
     */
    int paintDuration = 50;  //msec
    int tickDuration = 50;  //msec
    /**
     * When this is false, the internal canvas never draws the game in game state, whether or not
     * it is paused. Only the background and, while paused, the pause screen appear.
     */
    boolean paintOnPause = true;
    boolean autoCenterMenu = true;
    boolean autoCenterGame = true;
    boolean autoClip = true;
    boolean autoClipGame = true;

    public int getWidth() {
        return ResolutionHandler.getInstance().getScreenWidth();
    }

    public int getHeight() {
        return ResolutionHandler.getInstance().getScreenHeight();
    }

    public boolean isAutoCenterMenu() {
        return autoCenterMenu;
    }

    /**
     * Default value is true.
     */
    public void setAutoCenterMenu(boolean autoCenter) {
        this.autoCenterMenu = autoCenter;
    }

    public boolean isAutoCenterGame() {
        return autoCenterGame;
    }

    /**
     * Default value is true.
     */
    public void setAutoCenterGame(boolean autoCenterGame) {
        this.autoCenterGame = autoCenterGame;
    }

    public boolean isAutoClipMenu() {
        return autoClip;
    }

    /**
     * Default value is true.
     */
    public void setAutoClipMenu(boolean autoClip) {
        this.autoClip = autoClip;
    }

    public boolean isAutoClipGame() {
        return autoClipGame;
    }

    /**
     * Default value is true.
     */
    public void setAutoClipGame(boolean autoClipGame) {
        this.autoClipGame = autoClipGame;
    }

    public abstract void paint(Graphics g);

    public abstract void tick();

    public int getPaintDuration() {
        return paintDuration;
    }

    public void setPaintDuration(int paintDuration) {
        this.paintDuration = paintDuration;
    }

    /**
     * Default value is true.
     */
    public boolean isPaintOnPause() {
        return paintOnPause;
    }

    public void setPaintOnPause(boolean paintOnPause) {
        this.paintOnPause = paintOnPause;
    }

    public int getTickDuration() {
        return tickDuration;
    }

    public void setTickDuration(int tickDuration) {
        this.tickDuration = tickDuration;
    }

    public void levelChanged(int newLevel) {
    }

    public int getKeyStates() {
        return KeyCodeAdapter.getInstance().getAdaptorCanvas().getKeyStates();
    }

    /**
     * Reaches the canvas through EMidlet's instance, so it depends on startApp having created that
     * canvas first.
     */
    public boolean hasPointerEvents() {
        return EMidlet.getInstance().canvas.hasPointerEvents();
    }

    public boolean hasPointerMotionEvents() {
        return EMidlet.getInstance().canvas.hasPointerMotionEvents();
    }

    public boolean hasRepeatEvents() {
        return EMidlet.getInstance().canvas.hasRepeatEvents();
    }

    public void keyPressed(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }
}
