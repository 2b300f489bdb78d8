package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Base of everything a Screen holds: an id, a rectangle and whether a Layout may place it.
 * The package-level hooks are how a Screen passes input on to its children.
 */
public class Component {

    /**
     * Colour value meaning "none": that part is not drawn.
     */
    static final int NONE = 0xffffffff;
    protected String id;
    protected int x, y, width, height;
    protected int borderSize;
    protected boolean autoPos = true;

    public Component(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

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

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * False keeps the component where setPosition put it; true lets the screen's Layout place it.
     */
    public void setAutoPos(boolean autoPos) {
        this.autoPos = autoPos;
    }

    public boolean isAutoPos() {
        return autoPos;
    }

    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    public void paint(Graphics g) {
    }

    boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    /**
     * Fire or a completed tap on the focused component.
     */
    void perform() {
    }

    /**
     * Left (-1) or right (+1) on the focused component.
     */
    void changeValue(int step) {
    }

    /**
     * The screen moved its focus onto (true) or away from (false) this component.
     */
    void focusChanged(boolean focused) {
    }
}
