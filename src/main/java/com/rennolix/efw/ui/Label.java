package com.rennolix.efw.ui;

import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text in a rectangle, one line per '\n', the block centred vertically. The text is either
 * literal or the message of a localization key (kept for a language change). Alignment 1 centres
 * each line, 2 indents it from the left by the vertical margin, anything else puts it at the left
 * edge.
 */
public class Label extends Component {

    /**
     * Text colour when the foreground is "none": the bitmap fonts carried their own colour, the
     * device font that stands in for them needs one.
     */
    static final int DEFAULT_TEXT_COLOR = 0x00ffffff;
    protected String textKey;
    protected String[] lines = new String[0];
    protected int fgColor = NONE;
    protected int bgColor = NONE;
    protected int alignment;
    protected int marginBetweenLines;

    public Label(String id, String text) {
        super(id);
        setLines(text);
    }

    /**
     * With isKey the text is a localization key and its message is shown; a null key leaves the
     * label as it is. Literal text drops any key.
     */
    public void setText(String text, boolean isKey) {
        if (isKey) {
            if (text == null) {
                return;
            }
            textKey = text;
            setLines(LocalizationSupport.getMessage(text));
        } else {
            textKey = null;
            setLines(text);
        }
    }

    public void setText(String text) {
        setText(text, false);
    }

    public String getTextKey() {
        return textKey;
    }

    protected void setLines(String text) {
        Vector v = new Vector();
        if (text != null) {
            int start = 0;
            int end;
            while ((end = text.indexOf('\n', start)) != -1) {
                v.addElement(text.substring(start, end));
                start = end + 1;
            }
            v.addElement(text.substring(start));
        }
        lines = new String[v.size()];
        v.copyInto(lines);
    }

    public void setMarginBetweenLines(int margin) {
        marginBetweenLines = margin;
    }

    public void setFgColor(int color) {
        fgColor = color;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void paint(Graphics g) {
        if (bgColor != NONE) {
            g.setColor(bgColor);
            g.fillRect(x, y, width, height);
        }
        paintText(g);
    }

    protected void paintText(Graphics g) {
        if (lines.length == 0) {
            return;
        }
        TextWriter writer = TextWriter.getInstance();
        int lineHeight = writer.getTextHeight(lines[0]);
        int blockHeight = lines.length * lineHeight + (lines.length - 1) * marginBetweenLines;
        int margin = (height - blockHeight) / 2;
        int lineY = y + margin;
        g.setColor(fgColor == NONE ? DEFAULT_TEXT_COLOR : fgColor);
        for (int i = 0; i < lines.length; i++) {
            int lineX = x;
            if (alignment == 1) {
                lineX = x + (width - writer.getTextWidth(lines[i])) / 2;
            } else if (alignment == 2) {
                lineX = x + margin;
            }
            writer.drawText(g, lines[i], lineX, lineY);
            lineY += lineHeight + marginBetweenLines;
        }
    }
}
