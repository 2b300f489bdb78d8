/*
 * Paints a frame filled from the left by a percentage set through setValue.
 */
package com.rennolix.efw.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A frame filled from the left by value percent (0..100).
 */
public class ProgressBar extends Component {

    private int value;

    public ProgressBar(String id) {
        super(id);
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void paint(Graphics g) {
        g.setColor(Label.DEFAULT_TEXT_COLOR);
        g.drawRect(x, y, width - 1, height - 1);
        // The fill sits 2 px inside the frame: width 104 at value 50 gives (104 - 4) * 50 / 100 =
        // 50 px.
        g.fillRect(x + 2, y + 2, (width - 4) * value / 100, height - 4);
    }
}
