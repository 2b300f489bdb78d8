package com.rennolix.efw.game;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite over an image taken from ImageHandler. The image is cut into frames of the sprite's size,
 * numbered left to right and then row by row, as in MIDP's Sprite. Without a frame sequence the
 * frames are shown in their own order. A missing image draws nothing.
 */
public class EFLiteSprite extends EFLayer {

    private Image image;
    private int[] frameSequence;
    private int frame;

    /**
     * One frame: the whole image. The size is 0 x 0 while the image is not loaded.
     */
    public EFLiteSprite(String path) {
        image = ImageHandler.getInstance().getImage(path);
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    public EFLiteSprite(String path, int frameWidth, int frameHeight) {
        setImage(path, frameWidth, frameHeight);
    }

    /**
     * The flag is not used: the sprite is always frameWidth x frameHeight over the image.
     */
    public EFLiteSprite(String path, int frameWidth, int frameHeight, boolean flag) {
        this(path, frameWidth, frameHeight);
    }

    /**
     * Swaps the image and the frame size. The frame sequence and the current frame are kept.
     */
    public void setImage(String path, int frameWidth, int frameHeight) {
        image = ImageHandler.getInstance().getImage(path);
        width = frameWidth;
        height = frameHeight;
    }

    public void setFrameSequence(int[] sequence) {
        frameSequence = sequence;
        frame = 0;
    }

    public int getFrameSequenceLength() {
        return frameSequence != null ? frameSequence.length : getRawFrameCount();
    }

    /**
     * Index within the frame sequence, not the image frame it shows.
     */
    public int getFrame() {
        return frame;
    }

    public void setFrame(int sequenceIndex) {
        frame = sequenceIndex;
    }

    /**
     * Steps to the next entry of the sequence; after the last entry comes the first.
     */
    public void nextFrame() {
        frame = (frame + 1) % getFrameSequenceLength();
    }

    private int getColumns() {
        int cols = (image != null && width > 0) ? image.getWidth() / width : 0;
        return cols > 0 ? cols : 1;
    }

    private int getRawFrameCount() {
        int rows = (image != null && height > 0) ? image.getHeight() / height : 0;
        return rows > 0 ? getColumns() * rows : 1;
    }

    public void paint(Graphics g) {
        if (image == null) {
            return;
        }
        int imageFrame = frameSequence != null ? frameSequence[frame] : frame;
        int cols = getColumns();
        int frameX = (imageFrame % cols) * width;
        int frameY = (imageFrame / cols) * height;
        // Only the frame's rectangle is let through, then the old clip comes back.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.drawImage(image, x - frameX, y - frameY, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
