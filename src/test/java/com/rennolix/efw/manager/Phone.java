package com.rennolix.efw.manager;

import com.rennolix.efw.ui.Component;
import com.rennolix.efw.ui.IFocusable;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import java.util.concurrent.Callable;

import org.microemu.app.Headless;

/**
 * Runs the Boomba MIDlet in MicroEmulator's Headless inside the test JVM and plays it through its
 * own canvas, as a player would.
 */
public class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static boolean started;

    static {
        // Records are kept in files under a fresh home, so they outlive a restart of the MIDlet.
        try {
            System.setProperty("user.home", java.nio.file.Files.createTempDirectory("boomba").toString());
        } catch (java.io.IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Starts the MIDlet once per JVM and waits for the main menu. */
    public static void start() throws Exception {
        if (!started) {
            started = true;
            launch();
        }
        waitFor(() -> canvas() != null && !canvas().loading && "mainmenuscreen".equals(active()));
    }

    /** Leaves the game through EXIT and starts it again, as a player would. */
    public static void restart() throws Exception {
        EMidlet old = midlet();
        act("EXIT", null);
        old.canvas.stop();
        launch();
        waitFor(() -> midlet() != old);
        start();
    }

    private static void launch() {
        Headless.main(new String[]{"--rms", "file", "--appclassloader", "system", "--resizableDevice", "240", "320",
            "--propertiesjad", "Boomba.jad", "com.rennolix.platform.main.Boomba"});
    }

    public static EMidlet midlet() {
        return EMidlet.getInstance();
    }

    static InternalCanvas canvas() {
        return EMidlet.getInstance() == null ? null : EMidlet.getInstance().canvas;
    }

    public static String active() {
        return ScreenHolder.getInstance().getActiveScreenId();
    }

    public static boolean loading() {
        return canvas().loading;
    }

    public static boolean inGame() {
        return canvas().getState() == InternalCanvas.GAME;
    }

    public static void key(int raw) {
        canvas().keyPressed(raw);
        canvas().keyReleased(raw);
    }

    public static void tap(int x, int y) {
        canvas().pointerPressed(x, y);
        canvas().pointerReleased(x, y);
    }

    /** Runs an action the way menu.xml and the game's code do. */
    public static void act(String action, String param) {
        new Action(null, action, param).doAction();
    }

    /** Waits up to 20 s for the condition and fails the test when it never holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Taps the middle of a component of the active menu screen, as a finger would. */
    public static void press(String childId) {
        Component c = ((Screen) ScreenHolder.getInstance().getScreen(active())).getChild(childId);
        tap(c.getX() + c.getWidth() / 2, c.getY() + c.getHeight() / 2);
    }

    /** The text a label shows, its lines joined by '\n'. */
    public static String text(String screenId, String labelId) throws Exception {
        return String.join("\n", (String[]) field(((Screen) ScreenHolder.getInstance().getScreen(screenId)).getChild(labelId), "lines"));
    }

    /** Moves the focus down to a button of the active screen with the arrow key, then presses fire. */
    public static void choose(String childId) {
        IFocusable c = (IFocusable) ((Screen) ScreenHolder.getInstance().getScreen(active())).getChild(childId);
        for (int i = 0; i < 20 && !c.isSelected(); i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** A field the code keeps to itself (a sprite frame, a volume, a bar's value). */
    public static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ex) {
                if (c.getSuperclass() == null) {
                    throw ex;
                }
            }
        }
    }
}
