/*
 * A focusable text field. perform hands the display to a native editor that holds the current
 * text, and the editor's OK command stores the edited string and restores whatever was showing
 * before. paint draws a frame, adds a second inner frame while the field is selected, and writes
 * the text.
 */
package com.rennolix.efw.ui;

import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.text.TextWriter;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text field. Fire or a tap opens the phone's text editor; OK takes the typed text and
 * returns to the screen that was showing.
 */
public class TextBox extends Component implements IFocusable {

    /**
     * Most characters the native editor accepts.
     */
    private static final int MAX_SIZE = 32;
    private String text = "";
    private boolean selected;

    public TextBox(String id) {
        super(id);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    void perform() {
        final Display display = Display.getDisplay(EMidlet.getInstance());
        // Captured at the moment of firing so the listener can put it back; it is final so the
        // inner class can use it.
        final Displayable previous = display.getCurrent();
        final javax.microedition.lcdui.TextBox editor =
                new javax.microedition.lcdui.TextBox(null, text, MAX_SIZE, TextField.ANY);
        editor.addCommand(new Command("OK", Command.OK, 1));
        editor.setCommandListener(new CommandListener() {

            public void commandAction(Command c, Displayable d) {
                // OK is the only command added, so it is the way back; the typed text replaces the
                // field's text before the screen returns.
                text = editor.getString();
                display.setCurrent(previous);
            }
        });
        display.setCurrent(editor);
    }

    /**
     * A frame (double when focused) with the text inside, left-aligned and centred vertically.
     */
    public void paint(Graphics g) {
        g.setColor(Label.DEFAULT_TEXT_COLOR);
        g.drawRect(x, y, width - 1, height - 1);
        if (selected) {
            g.drawRect(x + 1, y + 1, width - 3, height - 3);
        }
        TextWriter writer = TextWriter.getInstance();
        // The vertical margin doubles as the left indent, as in Label with alignment 2.
        int margin = (height - writer.getTextHeight(text)) / 2;
        writer.drawText(g, text, x + margin, y + margin);
    }
}
