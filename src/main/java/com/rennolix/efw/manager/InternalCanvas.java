/*
 * Full-screen canvas plus the thread that drives it. run loops while running is true: it ticks
 * menus or animates the pause menu, requests a repaint, then sleeps out the rest of the frame. In
 * MENU state the active ScreenHolder screen gets all input and painting. In GAME state the user's
 * EGameCanvas gets them, unless the midlet's processor is paused, in which case the active screen
 * takes them. The loading and sizeChanged flags block input. The offsets center the logical
 * resolution inside the physical screen for both drawing and pointer coordinates.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.input.KeyCodeAdapter;
import com.rennolix.efw.ui.IScreen;
import com.rennolix.efw.ui.ProgressBar;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

class InternalCanvas extends GameCanvas implements Runnable {

    /**
     * Frame length in ms for menu state, and also the world-time step added to menu and pause-menu
     * animation each frame.
     */
    protected static final int MENU_REFRESH_PERIOD = 50;
    /**
     * Adapted key code that opens the pause menu while in game state.
     */
    protected static final int VK_MENU = -202;
    public static final int MENU = 0;
    public static final int GAME = 1;
    EMidlet midlet;
    /**
     * Volatile because the run thread reads these flags while UI callbacks and the midlet write
     * them.
     */
    public volatile boolean running;
    public volatile boolean paused;
    public volatile boolean loading;
    volatile boolean sizeChanged;
    volatile int state;
    /**
     * Offsets that center the logical resolution on the physical screen. Pointer coordinates have
     * them subtracted so they land in logical space.
     */
    int screenOffsetX, screenOffsetY;
    Graphics g;
    /**
     * Fill color for the whole screen before each paint. It stays zero, which is black, until
     * setBgColor is called.
     */
    int bgColor;

    public InternalCanvas(EMidlet midlet) {
        // Passing false leaves normal key events delivered to keyPressed and the other key
        // callbacks rather than suppressing them.
        super(false);
        Screen.setTouchSupported(hasPointerEvents());
        this.midlet = midlet;
        running = true;
        paused = false;
        // Starts in the loading state, so input is ignored and the loading screen is drawn until
        // something clears the flag.
        loading = true;
        sizeChanged = false;
        // Full-screen mode is set before getWidth and getHeight are read, so the recorded size and
        // the offsets reflect full-screen mode.
        setFullScreenMode(true);
        ResolutionHandler.getInstance().setScreenSize(getWidth(), getHeight());
        // With a 240x320 screen and a 176x208 current size, the offsets are 32 and 56. A current
        // size larger than the screen gives negative offsets.
        screenOffsetX = (getWidth() - ResolutionHandler.getInstance().getCurrentWidth()) / 2;
        screenOffsetY = (getHeight() - ResolutionHandler.getInstance().getCurrentHeight()) / 2;
        state = MENU;
    }

    public void setPaused(boolean p) {
        paused = p;
    }

    public void stop() {
        running = false;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    protected void hideNotify() {
        // In a running game, hiding switches to the pause menu and pauses both the processor and
        // the game hook, much as pauseApp does but without saving settings. Otherwise only the
        // menu's active sound is paused.
        paused = true;
        if (state == GAME && midlet.processor != null) {
            ScreenHolder.getInstance().setActiveScreenId("pausemenuscreen");
            midlet.processor.setPaused(true);
            midlet.pause();
        } else {
            String active = SoundHandler.getInstance().getActiveFile();
            if (active != null) {
                SoundHandler.getInstance().pause(active);
            }
        }
    }

    protected void showNotify() {
        // The game stays paused under the pause menu here; only the resume hook runs. Since paused
        // was just cleared, outside a game the active sound normally restarts.
        paused = false;
        if (state == GAME && midlet.processor != null) {
            midlet.resume();
        } else if (!paused) {
            String active = SoundHandler.getInstance().getActiveFile();
            if (active != null) {
                SoundHandler.getInstance().play(active);
            }
        }
    }

    protected void sizeChanged(int w, int h) {
        // The flag is set only when both width and height differ from the recorded screen size.
        // For example, with 240x320 recorded, a 320x240 callback sets it, but 240x300 leaves it
        // false.
        sizeChanged = w != ResolutionHandler.getInstance().getScreenWidth() && h != ResolutionHandler.getInstance().getScreenHeight();
    }

    private void tick() {
        // While the size is flagged as changed nothing animates; paint shows both sizes instead.
        if (sizeChanged) {
            return;
        } else if (loading) {
            // Loading progress is skipped quietly until both the loading screen and its bar exist.
            Screen screen = (Screen) ScreenHolder.getInstance().getScreen("loadingscreen");
            if (screen == null) {
                return;
            }
            ProgressBar progressBar = (ProgressBar) screen.getChild("loading_bar");
            if (progressBar == null) {
                return;
            }
            // Computes the percentage of images loaded: with 40 in total and 10 loaded, 10*100/40
            // = 25. A total of zero leaves the value at 0 and avoids dividing by zero.
            int percentage = ImageHandler.getInstance().getTotalCount();
            if (percentage > 0) {
                percentage = ImageHandler.getInstance().getLoadedCount() * 100 / percentage;
            }
            progressBar.setValue(percentage);
        } else {
            // Menu animation advances world time by a fixed step per tick rather than by real
            // elapsed time, so a slow frame slows the animation down.
            int time = AnimationHolder.getInstance().getLastWorldTime() + MENU_REFRESH_PERIOD;
            AnimationHolder.getInstance().animate(time);
        }
    }

    protected void keyPressed(int keyCode) {
        if (loading || sizeChanged) {
            return;
        }

        // Raw device codes are mapped to framework codes first, so VK_MENU and every screen
        // handler compare against adapted values.
        keyCode = KeyCodeAdapter.getInstance().adaptKeyCode(keyCode);

        switch (state) {
            case MENU:
                String id = ScreenHolder.getInstance().getActiveScreenId();
                IScreen activeScreen = ScreenHolder.getInstance().getScreen(id);
                activeScreen.keyPressed(keyCode);
                break;

            case GAME:
                switch (keyCode) {
                    // The canvas itself stays unpaused so the pause menu keeps animating and
                    // repainting. With no processor, the key is dropped.
                    case VK_MENU:
                        if (midlet.processor == null) {
                            break;
                        }
                        midlet.processor.setPaused(true);
                        midlet.pause();
                        // Forces the pause menu to be drawn and hit-tested at the centered offset,
                        // whatever the game had set for its own menu centering.
                        midlet.userCanvas.setAutoCenterMenu(true);
                        midlet.canvas.setPaused(false);
                        ScreenHolder.getInstance().setActiveScreenId("pausemenuscreen");
                        break;
                    default:
                        if (EMidlet.getInstance().canvas.loading) {
                            return;
                        }
                        // While the processor is paused, keys go to the active screen, normally
                        // the pause menu, instead of the game.
                        if (midlet.processor != null && midlet.processor.isPaused()) {
                            String activeId = ScreenHolder.getInstance().getActiveScreenId();
                            ScreenHolder.getInstance().getScreen(activeId).keyPressed(keyCode);
                            return;
                        }
                        if (!EMidlet.getInstance().canvas.loading) {
                            midlet.userCanvas.keyPressed(keyCode);
                        }
                        break;
                }
                break;
        }
    }

    protected void keyRepeated(int keyCode) {
        if (loading || sizeChanged) {
            return;
        }
        keyCode = KeyCodeAdapter.getInstance().adaptKeyCode(keyCode);
        switch (state) {
            case MENU:
                String id = ScreenHolder.getInstance().getActiveScreenId();
                IScreen activeScreen = ScreenHolder.getInstance().getScreen(id);
                activeScreen.keyRepeated(keyCode);
                break;

            case GAME:
                // The second test runs after the pause screen has handled the key. A repeat that
                // unpauses the game therefore reaches the game canvas as well, and with no
                // processor nothing receives it.
                if (midlet.processor != null && midlet.processor.isPaused()) {
                    String activeId = ScreenHolder.getInstance().getActiveScreenId();
                    ScreenHolder.getInstance().getScreen(activeId).keyRepeated(keyCode);
                }
                if (state == GAME && midlet.processor != null && !midlet.processor.isPaused()) {
                    midlet.userCanvas.keyRepeated(keyCode);
                }
                break;
        }
    }

    protected void keyReleased(int keyCode) {
        if (loading || sizeChanged) {
            return;
        }
        keyCode = KeyCodeAdapter.getInstance().adaptKeyCode(keyCode);
        switch (state) {
            case MENU:
                String id = ScreenHolder.getInstance().getActiveScreenId();
                IScreen activeScreen = ScreenHolder.getInstance().getScreen(id);
                activeScreen.keyReleased(keyCode);
                break;

            case GAME:
                // Uses the same two-step routing as keyRepeated, so a release that resumes the
                // game also reaches the game canvas.
                if (midlet.processor != null && midlet.processor.isPaused()) {
                    String activeId = ScreenHolder.getInstance().getActiveScreenId();
                    ScreenHolder.getInstance().getScreen(activeId).keyReleased(keyCode);
                }
                if (state == GAME && midlet.processor != null && !midlet.processor.isPaused()) {
                    midlet.userCanvas.keyReleased(keyCode);
                }
                break;
        }
    }

    protected void pointerPressed(int x, int y) {
        if (loading || sizeChanged) {
            return;
        }
        switch (state) {
            case MENU:
                String id = ScreenHolder.getInstance().getActiveScreenId();
                IScreen activeScreen = ScreenHolder.getInstance().getScreen(id);
                // Menu screens always get logical coordinates: with offsets (32,56), a tap at
                // (40,60) arrives as (8,4).
                activeScreen.pointerPressed(x - screenOffsetX, y - screenOffsetY);
                break;
            case GAME:
                if (midlet.processor != null && midlet.processor.isPaused()) {
                    String activeId = ScreenHolder.getInstance().getActiveScreenId();
                    IScreen pauseScreen = ScreenHolder.getInstance().getScreen(activeId);
                    // Presses follow autoCenterMenu, as the pause screen is drawn. Drags and
                    // releases below always subtract the offset.
                    if (midlet.userCanvas.autoCenterMenu) {
                        pauseScreen.pointerPressed(x - screenOffsetX, y - screenOffsetY);
                    } else {
                        pauseScreen.pointerPressed(x, y);
                    }
                } else {
                    // The game gets raw screen coordinates only when it draws uncentered, which
                    // matches the translate done in paint.
                    if (midlet.userCanvas.autoCenterGame) {
                        midlet.userCanvas.pointerPressed(x - screenOffsetX, y - screenOffsetY);
                    } else {
                        midlet.userCanvas.pointerPressed(x, y);
                    }
                }
                break;
        }
    }

    protected void pointerDragged(int x, int y) {
        if (loading || sizeChanged) {
            return;
        }
        switch (state) {
            case MENU:
                String id = ScreenHolder.getInstance().getActiveScreenId();
                IScreen activeScreen = ScreenHolder.getInstance().getScreen(id);
                activeScreen.pointerDragged(x - screenOffsetX, y - screenOffsetY);
                break;
            case GAME:
                if (midlet.processor != null && midlet.processor.isPaused()) {
                    String activeId = ScreenHolder.getInstance().getActiveScreenId();
                    IScreen pauseScreen = ScreenHolder.getInstance().getScreen(activeId);
                    pauseScreen.pointerDragged(x - screenOffsetX, y - screenOffsetY);
                } else {
                    if (midlet.userCanvas.autoCenterGame) {
                        midlet.userCanvas.pointerDragged(x - screenOffsetX, y - screenOffsetY);
                    } else {
                        midlet.userCanvas.pointerDragged(x, y);
                    }
                }
                break;
        }
    }

    protected void pointerReleased(int x, int y) {
        if (loading || sizeChanged) {
            return;
        }
        switch (state) {
            case MENU:
                String id = ScreenHolder.getInstance().getActiveScreenId();
                IScreen activeScreen = ScreenHolder.getInstance().getScreen(id);
                activeScreen.pointerReleased(x - screenOffsetX, y - screenOffsetY);
                break;
            case GAME:
                if (midlet.processor != null && midlet.processor.isPaused()) {
                    String activeId = ScreenHolder.getInstance().getActiveScreenId();
                    IScreen pauseScreen = ScreenHolder.getInstance().getScreen(activeId);
                    pauseScreen.pointerReleased(x - screenOffsetX, y - screenOffsetY);
                } else {
                    if (midlet.userCanvas.autoCenterGame) {
                        midlet.userCanvas.pointerReleased(x - screenOffsetX, y - screenOffsetY);
                    } else {
                        midlet.userCanvas.pointerReleased(x, y);
                    }
                }
                break;
        }
    }

    public void paint(Graphics g) {

        if (this.g == null) {
            this.g = getGraphics();
        }

        // The whole physical screen is cleared, including the margins outside the centered area,
        // before any translation is applied.
        g.setColor(bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (sizeChanged) { // show expected and actual screen size
            g.setColor(0x00FFFFFF);
            // The recorded size is drawn 30 pixels above center and the actual canvas size 30
            // pixels below.
            g.drawString(ResolutionHandler.getInstance().getScreenWidth() + "x" + ResolutionHandler.getInstance().getScreenHeight(), getWidth() / 2, getHeight() / 2 - 30, Graphics.HCENTER | Graphics.BASELINE);
            g.drawString(getWidth() + "x" + getHeight(), getWidth() / 2, getHeight() / 2 + 30, Graphics.HCENTER | Graphics.BASELINE);
        } else {
            switch (state) {
                case MENU:
                    // Menus are always centered and clipped to the logical area, regardless of the
                    // game canvas flags.
                    g.translate(screenOffsetX, screenOffsetY);
                    g.setClip(0, 0, ResolutionHandler.getInstance().getCurrentWidth(), ResolutionHandler.getInstance().getCurrentHeight());
                    if (loading) {
                        Screen loadingScreen = (Screen) ScreenHolder.getInstance().getScreen("loadingscreen");
                        if (loadingScreen == null) {
                            // When no loading screen is registered yet, ScreenFactory builds one
                            // to draw this frame.
                            loadingScreen = ScreenFactory.createLoadingScreen();
                        }
                        loadingScreen.paint(g);
                    } else {
                        String id = ScreenHolder.getInstance().getActiveScreenId();
                        if (id != null) {
                            IScreen screen = ScreenHolder.getInstance().getScreen(id);
                            if (screen != null) {
                                screen.paint(g);
                            }
                        }
                    }
                    break;

                case GAME:

                    try {
                        // In game state the game is drawn first and the pause screen over it, each
                        // under its own centering and clipping flags.
                        if (midlet.userCanvas.paintOnPause) {
                            if (midlet.userCanvas.autoCenterGame) {
                                g.translate(screenOffsetX, screenOffsetY);
                            }
                            if (midlet.userCanvas.autoClipGame) {
                                g.setClip(0, 0, ResolutionHandler.getInstance().getCurrentWidth(), ResolutionHandler.getInstance().getCurrentHeight());
                            }
                            midlet.userCanvas.paint(g);
                            // The game's translation is undone so that the pause menu's centering
                            // starts from the screen origin. The game's clip is left in place when
                            // autoClip is off.
                            if (midlet.userCanvas.autoCenterGame) {
                                g.translate(-screenOffsetX, -screenOffsetY);
                            }
                        }

                        if (midlet.processor.isPaused()) {
                            if (midlet.userCanvas.autoCenterMenu) {
                                g.translate(screenOffsetX, screenOffsetY);
                            }
                            if (midlet.userCanvas.autoClip) {
                                g.setClip(0, 0, ResolutionHandler.getInstance().getCurrentWidth(), ResolutionHandler.getInstance().getCurrentHeight());
                            }
                            String id = ScreenHolder.getInstance().getActiveScreenId();
                            id = id == null ? "pausemenuscreen" : id;
                            ScreenHolder.getInstance().getScreen(id).paint(g);
                        }
                    } catch (NullPointerException ex) {
                    }
                    break;
            }
        }
    }

    public void run() {
        while (running) {
            // The frame start time lets the sleep below subtract the time spent on work and on the
            // repaint request.
            long frameStart = System.currentTimeMillis();
            // While paused, the loop keeps running and sleeping but neither ticks nor repaints.
            if (!paused) {
                switch (state) {
                    case MENU:
                        tick();
                        break;
                    case GAME:
                        // In game state this thread animates only while the processor is paused,
                        // advancing the pause menu's world time by the menu step. It never calls
                        // the game's tick.
                        if (midlet.processor != null && midlet.processor.isPaused()) {
                            int time = AnimationHolder.getInstance().getLastWorldTime() + MENU_REFRESH_PERIOD;
                            AnimationHolder.getInstance().animate(time);
                        }
                        break;
                }
                // repaint only requests a paint; the system calls paint later on its own thread.
                repaint();
            }

            try {
                switch (state) {
                    case MENU:
                        // The sleep fills the rest of the 50 ms frame: work taking 20 ms sleeps 30
                        // ms, and work taking 70 ms still sleeps 1 ms so the loop yields.
                        Thread.sleep(Math.max(1, MENU_REFRESH_PERIOD - System.currentTimeMillis() + frameStart));
                        break;
                    case GAME:
                        // Game frames are paced by the user canvas's paintDuration instead, so the
                        // user canvas has to be set before the state becomes GAME.
                        Thread.sleep(Math.max(1, midlet.userCanvas.paintDuration - System.currentTimeMillis() + frameStart));
                        break;
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
