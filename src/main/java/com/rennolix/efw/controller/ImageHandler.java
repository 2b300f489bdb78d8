package com.rennolix.efw.controller;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Image cache keyed by resource path. Single images load at once; a list loads as a batch on its
 * own thread, whose progress the loading screen polls, and the listener is told when it ends.
 */
public class ImageHandler {

    private final static ImageHandler INSTANCE = new ImageHandler();
    private Hashtable images;
    private IMemoryListener listener;
    private volatile int totalCount;
    private volatile int loadedCount;

    public static ImageHandler getInstance() {
        return INSTANCE;
    }

    private ImageHandler() {
        super();
        images = new Hashtable();
    }

    public void setListener(IMemoryListener listener) {
        this.listener = listener;
    }

    /**
     * A cached path is not loaded again. A missing file is reported and nothing is cached.
     */
    public void load(String path) {
        if (images.containsKey(path)) {
            return;
        }
        try {
            images.put(path, Image.createImage(path));
        } catch (IOException ex) {
            System.out.println("Image not loaded: " + path);
            ex.printStackTrace();
        }
    }

    /**
     * Loads every path of the list on a new thread, then calls the listener once, also when the
     * list is empty or already cached.
     */
    public void load(final Vector paths) {
        totalCount = paths.size();
        loadedCount = 0;
        new Thread() {

            public void run() {
                for (int i = 0; i < paths.size(); i++) {
                    load((String) paths.elementAt(i));
                    loadedCount++;
                }
                if (listener != null) {
                    listener.onHandlerLoaded();
                }
            }
        }.start();
    }

    /**
     * Null when the image is not loaded.
     */
    public Image getImage(String path) {
        return (Image) images.get(path);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void clear() {
        images.clear();
    }
}
