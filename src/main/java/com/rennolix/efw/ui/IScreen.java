package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/**
 * What InternalCanvas needs from a screen: key and pointer input (codes already adapted,
 * coordinates relative to the logical area) and painting.
 */
public interface IScreen {

    void keyPressed(int keyCode);

    void keyRepeated(int keyCode);

    void keyReleased(int keyCode);

    void pointerPressed(int x, int y);

    void pointerDragged(int x, int y);

    void pointerReleased(int x, int y);

    void paint(Graphics g);
}
