/*
 * Draws a button in three layers, first the background, then the border, then the text. It also
 * turns focus and fire input from its Screen into calls on its listener. Each button starts with
 * its own ActionListener, so actions can be added to it right away; setActionListener swaps in any
 * other IActionListener.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.manager.ActionListener;
import com.rennolix.efw.manager.IActionListener;

import javax.microedition.lcdui.Graphics;

/**
 * A focusable Label over a background sprite, with a border. Selected, it shows the selected
 * sprite and border (or the plain sprite when no selected one is set). Fire or a tap calls
 * actionPerformed on its listener; focus changes call onSelected / onDeselected.
 */
public class Button extends Label implements IFocusable {

    protected EFLiteSprite bg, selectedBg;
    protected int borderColor = NONE;
    protected int selectedBorderColor = NONE;
    protected int selectedBorderSize;
    protected boolean selected;
    protected IActionListener actionListener = new ActionListener();

    public Button(String id) {
        super(id, null);
    }

    public void setBg(EFLiteSprite bg) {
        this.bg = bg;
    }

    public void setSelectedBg(EFLiteSprite selectedBg) {
        this.selectedBg = selectedBg;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setSelectedBorderColor(int color) {
        selectedBorderColor = color;
    }

    public void setSelectedBorderSize(int size) {
        selectedBorderSize = size;
    }

    public void setActionListener(IActionListener listener) {
        actionListener = listener;
    }

    public IActionListener getActionListener() {
        return actionListener;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void paint(Graphics g) {
        // The selected sprite is used only when the button is selected and that sprite is set;
        // otherwise the plain sprite, if there is one.
        EFLiteSprite sprite = selected && selectedBg != null ? selectedBg : bg;
        if (sprite != null) {
            // The sprite is moved to the button's current position on every paint, so a layout can
            // move the button after the sprite is made.
            sprite.setPosition(x, y);
            sprite.paint(g);
        } else if (bgColor != NONE) {
            g.setColor(bgColor);
            g.fillRect(x, y, width, height);
        }
        int color = selected ? selectedBorderColor : borderColor;
        // An unselected button uses Component's borderSize; a selected one uses
        // selectedBorderSize.
        int size = selected ? selectedBorderSize : borderSize;
        if (color != NONE) {
            g.setColor(color);
            for (int i = 0; i < size; i++) {
                // Each pass draws one pixel further in. For example, size 2 on a 100 by 30 button
                // draws drawRect(x, y, 99, 29) and then drawRect(x+1, y+1, 97, 27).
                g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
            }
        }
        // Text is drawn last, over the background and the border.
        paintText(g);
    }

    void perform() {
        actionListener.actionPerformed();
    }

    void focusChanged(boolean focused) {
        if (focused) {
            actionListener.onSelected();
        } else {
            actionListener.onDeselected();
        }
    }
}
