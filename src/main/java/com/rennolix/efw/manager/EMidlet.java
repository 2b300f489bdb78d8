package com.rennolix.efw.manager;

import com.rennolix.efw.input.KeyCodeAdapter;
import com.rennolix.efw.ui.ScreenHolder;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.xmlpull.v1.XmlPullParserException;

public abstract class EMidlet extends MIDlet {

    private static EMidlet instance;
    InternalCanvas canvas;
    InternalProcessor processor;
    EGameCanvas userCanvas;
    Settings settings;
    Properties properties;
    int gameId;
    String gameRecName;
    String efwVersion;
    String gameVersion;
    int demoDuration;

    /**
     * The instance is set first so that code reached from here through getInstance finds it. A
     * failed config read is only printed and startup continues, leaving gameRecName null. The
     * canvas is shown and its thread started before the menu and game XML are read, so the loading
     * screen can animate while they load. Back from pauseApp, the canvas and its thread go on and
     * only the resume hook runs.
     */
    public final void startApp() {
        if (canvas != null) {
            canvas.setPaused(false);
            resume();
            return;
        }
        instance = this;
        properties = new Properties(this);
        settings = new Settings();
        GameXmlReader reader = new GameXmlReader(this);
        try {
            reader.readConfigXml(this);
            // The record store name is "JB" plus gameId, for example "JB42".
            gameRecName = new StringBuffer("JB").append(gameId).toString();
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (java.lang.NullPointerException ex) {
            System.out.println("******CONFIG.XML FILE NOT FOUND UNDER \"/res\" DIRECTORY******");
            ex.printStackTrace();
        }
        canvas = new InternalCanvas(this);
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
        KeyCodeAdapter.getInstance().setCanvas(canvas);
        try {
            reader.readMenuXml();
            reader.readGameXml(this);
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public abstract void start();

    /**
     * Pending settings are written before anything pauses. A game waits under the pause menu.
     */
    public final void pauseApp() {
        settings.save();
        if (processor != null) {
            pauseGame(true);
        }
        canvas.setPaused(true);
        pause();
    }

    public abstract void pause();

    public abstract void resume();

    public final void destroyApp(boolean unconditional) {
        destroyGame();
    }

    public abstract void destroy();

    public static EMidlet getInstance() {
        return instance;
    }

    public String getGameRecName() {
        return gameRecName;
    }

    /**
     * The pause menu becomes the active screen whatever the flag is.
     */
    public void pauseGame(boolean paused) {
        ScreenHolder.getInstance().setActiveScreenId("pausemenuscreen");
        processor.setPaused(paused);
    }

    /**
     * With no processor, the game counts as paused.
     */
    public final boolean isGamePaused() {
        if (processor != null) {
            return processor.isPaused();
        }
        return true;
    }

    public Settings getSettings() {
        return settings;
    }

    public Properties getProperties() {
        return properties;
    }

    public EGameCanvas getUserCanvas() {
        return userCanvas;
    }

    public void setUserCanvas(EGameCanvas userCanvas) {
        this.userCanvas = userCanvas;
    }

    /**
     * The processor is paused before it is killed. The destroy hook and the settings save run only
     * when a processor exists. Clearing processor makes a second call a no-op.
     */
    void destroyGame() {
        if (processor != null) {
            processor.setPaused(true);
            processor.kill();
            destroy();
            settings.save();
        }
        processor = null;
    }
}
