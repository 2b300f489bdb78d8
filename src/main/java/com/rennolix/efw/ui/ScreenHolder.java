package com.rennolix.efw.ui;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * All registered screens by id, and the id of the active one.
 */
public class ScreenHolder {

    private final static ScreenHolder INSTANCE = new ScreenHolder();
    private Hashtable screens;
    private String activeScreenId;

    private ScreenHolder() {
        screens = new Hashtable();
    }

    public static ScreenHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the screen under its own id; a screen already there with that id is replaced.
     * The flag is not used.
     */
    public void addScreen(Screen screen, boolean replace) {
        screens.put(screen.getId(), screen);
    }

    /**
     * Null for an unregistered (or null) id.
     */
    public IScreen getScreen(String id) {
        return id == null ? null : (IScreen) screens.get(id);
    }

    public Enumeration getScreens() {
        return screens.elements();
    }

    public String getActiveScreenId() {
        return activeScreenId;
    }

    public void setActiveScreenId(String id) {
        activeScreenId = id;
    }
}
