package com.rennolix.efw.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Ordered list of layers, like MIDP's LayerManager: the first appended is drawn on top.
 */
public class EFLayerManager {

    private Vector layers = new Vector();

    public void append(EFLayer layer) {
        layers.addElement(layer);
    }

    /**
     * Paints from the last appended to the first, shifted by (x, y). Invisible layers are skipped.
     */
    public void paint(Graphics g, int x, int y) {
        g.translate(x, y);
        for (int i = layers.size() - 1; i >= 0; i--) {
            EFLayer layer = (EFLayer) layers.elementAt(i);
            if (layer.isVisible()) {
                layer.paint(g);
            }
        }
        g.translate(-x, -y);
    }

    public void removeAllLayers() {
        layers.removeAllElements();
    }
}
