package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.manager.IActionListener;
import com.rennolix.efw.text.TextWriter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A menu screen: children painted in insertion order, focus over its IFocusable children.
 * Up/down move the focus (wrapping, skipping children that refuse it), fire performs the focused
 * child, left/right go to it. A pointer press focuses the child under it; the release performs it
 * if still over the same child. The first focusable child added takes the focus.
 */
public class Screen implements IScreen {

    private static boolean touchSupported;
    private String id;
    private Vector children = new Vector();
    private int selectedIndex = -1;
    private Component pressed;
    private Layout layout;
    private IActionListener actionListener;
    private int writerType = -1;
    protected int width, height;

    public Screen(String id) {
        this.id = id;
        width = ResolutionHandler.getInstance().getCurrentWidth();
        height = ResolutionHandler.getInstance().getCurrentHeight();
    }

    /**
     * Without touch support pointer events are ignored.
     */
    public static void setTouchSupported(boolean supported) {
        touchSupported = supported;
    }

    public String getId() {
        return id;
    }

    public void addChild(Component c) {
        children.addElement(c);
        if (layout != null) {
            layout.place(children);
        }
        if (selectedIndex < 0 && c instanceof IFocusable) {
            IFocusable f = (IFocusable) c;
            f.setSelected(true);
            if (f.isSelected()) {
                selectedIndex = children.size() - 1;
            }
        }
    }

    /**
     * Null when no child has the id.
     */
    public Component getChild(String id) {
        for (int i = 0; i < children.size(); i++) {
            Component c = (Component) children.elementAt(i);
            if (id.equals(c.getId())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Null outside 0..getChildrenCount()-1.
     */
    public Component getChild(int index) {
        return index >= 0 && index < children.size() ? (Component) children.elementAt(index) : null;
    }

    public int getChildrenCount() {
        return children.size();
    }

    protected void clear() {
        children.removeAllElements();
        selectedIndex = -1;
        pressed = null;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        layout.place(children);
    }

    public void setActionListener(IActionListener listener) {
        actionListener = listener;
    }

    public IActionListener getActionListener() {
        return actionListener;
    }

    /**
     * Writer type set on TextWriter whenever this screen paints.
     */
    protected void setWriterType(int writerType) {
        this.writerType = writerType;
    }

    /**
     * Moves the focus to the child at index: the old one is deselected (onDeselected), the new
     * one selected (onSelected, if it accepts). The index is kept even if it refuses, so
     * selectNext goes on from there.
     */
    public void setSelectedIndex(int index) {
        if (index == selectedIndex) {
            return;
        }
        Component old = getChild(selectedIndex);
        if (old instanceof IFocusable) {
            ((IFocusable) old).setSelected(false);
            old.focusChanged(false);
        }
        selectedIndex = index;
        Component c = getChild(index);
        if (c instanceof IFocusable) {
            IFocusable f = (IFocusable) c;
            f.setSelected(true);
            if (f.isSelected()) {
                c.focusChanged(true);
            }
        }
    }

    public void selectNext() {
        moveFocus(1);
    }

    protected void selectPrevious() {
        moveFocus(-1);
    }

    private void moveFocus(int step) {
        int n = children.size();
        int i = selectedIndex >= 0 ? selectedIndex : (step > 0 ? n - 1 : 0);
        for (int k = 0; k < n; k++) {
            i = (i + step + n) % n;
            if (focus(i)) {
                return;
            }
        }
    }

    /**
     * Gives the focus to the child at index if it is focusable and accepts it.
     */
    private boolean focus(int index) {
        Component c = getChild(index);
        if (!(c instanceof IFocusable)) {
            return false;
        }
        IFocusable f = (IFocusable) c;
        f.setSelected(true);
        if (!f.isSelected()) {
            return false;
        }
        setSelectedIndex(index);
        return true;
    }

    public void keyPressed(int keyCode) {
        Component focused = getChild(selectedIndex);
        switch (keyCode) {
            case 202:
            case 221:
                selectPrevious();
                break;
            case 208:
            case 222:
                selectNext();
                break;
            case -203:
            case 205:
            case 225:
                if (focused != null) {
                    focused.perform();
                }
                break;
            case 204:
            case 223:
                if (focused != null) {
                    focused.changeValue(-1);
                }
                break;
            case 206:
            case 224:
                if (focused != null) {
                    focused.changeValue(1);
                }
                break;
            default:
                break;
        }
    }

    public void keyRepeated(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
        pressed = null;
        if (!touchSupported) {
            return;
        }
        // The last child added is drawn on top, so it is hit first.
        for (int i = children.size() - 1; i >= 0; i--) {
            Component c = (Component) children.elementAt(i);
            if (c instanceof IFocusable && c.contains(x, y)) {
                if (focus(i)) {
                    pressed = c;
                }
                return;
            }
        }
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
        Component c = pressed;
        pressed = null;
        if (c != null && c.contains(x, y)) {
            c.perform();
        }
    }

    public void paint(Graphics g) {
        if (writerType >= 0) {
            TextWriter.getInstance().setWriterType(writerType);
        }
        for (int i = 0; i < children.size(); i++) {
            ((Component) children.elementAt(i)).paint(g);
        }
        // The focused child is outlined as well, so the focus shows whatever its images are.
        Component focused = getChild(selectedIndex);
        if (focused instanceof IFocusable && ((IFocusable) focused).isSelected()) {
            g.setColor(Label.DEFAULT_TEXT_COLOR);
            g.drawRect(focused.getX(), focused.getY(), focused.getWidth() - 1, focused.getHeight() - 1);
        }
    }
}
