package com.rennolix.efw.text;

import java.util.Hashtable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shared text drawer: the current font and writer type are set by whoever draws next. Writer
 * types 0 (hex), 1 (wex) and 2 (string) all draw with the device font, as the bitmap fonts are
 * not shipped.
 */
public class TextWriter {

    private final static TextWriter INSTANCE = new TextWriter();
    private Hashtable fonts;
    private Font font;
    private int writerType;

    public static TextWriter getInstance() {
        return INSTANCE;
    }

    private TextWriter() {
        super();
        fonts = new Hashtable();
        writerType = 2;
    }

    public void addFont(String name, Font font) {
        fonts.put(name, font);
    }

    /**
     * The default device font for an unknown name.
     */
    public Font getFont(String name) {
        Font f = (Font) fonts.get(name);
        return f != null ? f : Font.getDefaultFont();
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setWriterType(int writerType) {
        this.writerType = writerType;
    }

    private Font currentFont() {
        return font != null ? font : Font.getDefaultFont();
    }

    /**
     * (x, y) is the top-left corner. The bitmap fonts of types 0 and 1 carry their own colour, drawn
     * here as white; type 2 uses g's current colour.
     */
    public void drawText(Graphics g, String s, int x, int y) {
        if (writerType != 2) {
            g.setColor(0xffffff);
        }
        g.setFont(currentFont());
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int getTextWidth(String s) {
        return currentFont().stringWidth(s);
    }

    public int getTextHeight(String s) {
        return currentFont().getHeight();
    }
}
