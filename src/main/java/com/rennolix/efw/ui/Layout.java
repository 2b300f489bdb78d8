package com.rennolix.efw.ui;

import java.util.Vector;

/**
 * Places a screen's autoPos children in an area. Type 7: a vertical list centred in the area,
 * each child centred horizontally, the free height shared out evenly above, between and below.
 * Other types leave the children where they are.
 */
public class Layout {

    private static final int TYPE_VERTICAL_CENTER = 7;
    private int areaX, areaY, areaWidth, areaHeight;
    private int type;

    public Layout() {
    }

    public void setArea(int x, int y, int width, int height) {
        areaX = x;
        areaY = y;
        areaWidth = width;
        areaHeight = height;
    }

    public void setType(int type) {
        this.type = type;
    }

    void place(Vector children) {
        if (type != TYPE_VERTICAL_CENTER) {
            return;
        }
        int count = 0;
        int total = 0;
        for (int i = 0; i < children.size(); i++) {
            Component c = (Component) children.elementAt(i);
            if (c.isAutoPos()) {
                count++;
                total += c.getHeight();
            }
        }
        int gap = Math.max(0, (areaHeight - total) / (count + 1));
        int cy = areaY + (areaHeight - total - gap * (count - 1)) / 2;
        for (int i = 0; i < children.size(); i++) {
            Component c = (Component) children.elementAt(i);
            if (c.isAutoPos()) {
                c.setPosition(areaX + (areaWidth - c.getWidth()) / 2, cy);
                cy += c.getHeight() + gap;
            }
        }
    }
}
