package com.rennolix.efw.game;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the framework's drawable layers: a position, a size and a visible flag, like MIDP's
 * Layer. A new layer is visible.
 */
public abstract class EFLayer {

    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected boolean visible = true;

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Draws the layer at its position.
     */
    public abstract void paint(Graphics g);
}
