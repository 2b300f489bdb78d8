package com.rennolix.efw.controller;

import com.rennolix.efw.ui.Component;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A strip of equal frames laid side by side in one image (taken from ImageHandler). While enabled
 * the frame shown is (worldTime / period) % frame count.
 */
public class Animation extends Component {

    private String imagePath;
    private int frameWidth, frameHeight;
    private int period;
    private int frame;
    private boolean enabled;

    public Animation(String id, String imagePath, int frameWidth, int frameHeight, int period) {
        super(id);
        this.imagePath = imagePath;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.period = period;
        enabled = true;
        setSize(frameWidth, frameHeight);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void animate(int worldTime) {
        Image image = ImageHandler.getInstance().getImage(imagePath);
        if (!enabled || image == null) {
            return;
        }
        int frameCount = image.getWidth() / frameWidth;
        if (frameCount > 0) {
            frame = (worldTime / period) % frameCount;
        }
    }

    /**
     * Draws the current frame at the component's position; nothing while the image is not loaded.
     */
    public void paint(Graphics g) {
        Image image = ImageHandler.getInstance().getImage(imagePath);
        if (image == null) {
            return;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(getX(), getY(), frameWidth, frameHeight);
        g.drawImage(image, getX() - frame * frameWidth, getY(), Graphics.TOP | Graphics.LEFT);
        g.setClip(cx, cy, cw, ch);
    }
}
