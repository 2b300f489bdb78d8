package com.rennolix.efw.controller;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * MIDI players keyed by resource path. A sound that cannot be loaded or played is reported and
 * simply stays silent.
 */
public class SoundHandler {

    private final static SoundHandler INSTANCE = new SoundHandler();
    private Hashtable players;
    private String activeFile;
    private boolean enabled;
    private int volume;

    public static SoundHandler getInstance() {
        return INSTANCE;
    }

    private SoundHandler() {
        super();
        players = new Hashtable();
        enabled = true;
        volume = 100;
    }

    public void load(String path) {
        if (players.containsKey(path)) {
            return;
        }
        try {
            Player player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.realize();
            players.put(path, player);
            applyVolume(player);
        } catch (MediaException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void load(Vector paths) {
        for (int i = 0; i < paths.size(); i++) {
            load((String) paths.elementAt(i));
        }
    }

    /**
     * Plays from where the sound was paused. Does nothing while sound is disabled.
     */
    public void play(String path) {
        if (!enabled) {
            return;
        }
        Player player = (Player) players.get(path);
        // A player that reached the end of its media may have been closed: load it again.
        if (player == null || player.getState() == Player.CLOSED) {
            players.remove(path);
            load(path);
            player = (Player) players.get(path);
            if (player == null) {
                return;
            }
        }
        try {
            player.start();
            activeFile = path;
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the sound but keeps its position and keeps it the active file.
     */
    public void pause(String path) {
        Player player = (Player) players.get(path);
        if (player == null) {
            return;
        }
        try {
            player.stop();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the sound and rewinds it; it is no longer the active file.
     */
    public void stop(String path) {
        Player player = (Player) players.get(path);
        if (player != null && player.getState() != Player.CLOSED) {
            try {
                player.stop();
                player.setMediaTime(0);
            } catch (MediaException ex) {
                ex.printStackTrace();
            }
        }
        if (path.equals(activeFile)) {
            activeFile = null;
        }
    }

    /**
     * Volume level 0-100 for every player.
     */
    public void setVolume(int volume) {
        this.volume = volume;
        Enumeration e = players.elements();
        while (e.hasMoreElements()) {
            applyVolume((Player) e.nextElement());
        }
    }

    private void applyVolume(Player player) {
        if (player.getState() == Player.CLOSED) {
            return;
        }
        VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
        if (control != null) {
            control.setLevel(volume);
        }
    }

    /**
     * While disabled nothing plays; disabling stops what plays.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && activeFile != null) {
            stop(activeFile);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPlaying() {
        if (activeFile == null) {
            return false;
        }
        Player player = (Player) players.get(activeFile);
        return player != null && player.getState() == Player.STARTED;
    }

    /**
     * Null when no sound is active.
     */
    public String getActiveFile() {
        return activeFile;
    }

    /**
     * Stops and releases every player.
     */
    public void clear() {
        Enumeration e = players.elements();
        while (e.hasMoreElements()) {
            ((Player) e.nextElement()).close();
        }
        players.clear();
        activeFile = null;
    }
}
