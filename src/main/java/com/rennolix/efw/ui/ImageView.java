package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image from ImageHandler, drawn at the component's position. It takes the image's size when
 * the image is already loaded at construction.
 */
public class ImageView extends Component {

    private String imagePath;

    public ImageView(String id, String imagePath) {
        super(id);
        this.imagePath = imagePath;
        Image image = ImageHandler.getInstance().getImage(imagePath);
        if (image != null) {
            setSize(image.getWidth(), image.getHeight());
        }
    }

    public void paint(Graphics g) {
        Image image = ImageHandler.getInstance().getImage(imagePath);
        if (image != null) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
