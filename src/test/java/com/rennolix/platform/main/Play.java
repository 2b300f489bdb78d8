package com.rennolix.platform.main;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.Phone;
import com.rennolix.platform.domain.Player;
import com.rennolix.platform.domain.PlayersManager;
import com.rennolix.platform.screens.SelectGameScreen;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Plays Boomba through the Phone harness: the menus, the game canvas and its run. */
public class Play {

    private static boolean started;

    /** The main menu of a newly started MIDlet; records are kept from earlier starts. */
    public static void fresh() throws Exception {
        if (started) {
            Phone.restart();
        } else {
            Phone.start();
        }
        started = true;
    }

    public static byte state() {
        return GameStateController.getInstance().getState();
    }

    public static int level() {
        return LevelHolder.getInstance().getCurrentLevel();
    }

    public static BoombaCanvas canvas() {
        return (BoombaCanvas) Phone.midlet().getUserCanvas();
    }

    public static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static boolean idle() {
        return Phone.inGame() && !Phone.loading();
    }

    /** PLAY on the main menu, up to the game choice. */
    public static SelectGameScreen play() throws Exception {
        Phone.press("play_btn");
        Phone.waitFor(() -> idle() && state() == 5 && ((SelectGameScreen) field(canvas(), "selectGameScreen")).isActive());
        // The tick that shows it builds its buttons.
        Thread.sleep(100);
        return (SelectGameScreen) field(canvas(), "selectGameScreen");
    }

    /** A key on the game canvas; then waits until the game is idle again and the condition holds. */
    public static void key(int raw, Callable<Boolean> until) throws Exception {
        Phone.key(raw);
        Phone.waitFor(() -> idle() && until.call());
    }

    /** The location selection of a new game. */
    public static void newGame() throws Exception {
        fresh();
        if (play().getChildrenCount() > 2) {
            Phone.key(Phone.DOWN);
        }
        key(Phone.FIRE, () -> field(canvas(), "levelSelection") != null);
    }

    /** From the location selection: location 0, its two comics, the shop. */
    public static void toShop() throws Exception {
        key(Phone.FIRE, () -> level() == 1);
        key(Phone.FIRE, () -> level() == 2);
        key(Phone.FIRE, () -> field(canvas(), "shop") != null);
    }

    /** The shop's continue button (selected when it opens): the run starts. */
    public static void toRun() throws Exception {
        key(Phone.FIRE, () -> running());
    }

    public static boolean running() throws Exception {
        return idle() && (state() == 2 || state() == 6) && field(canvas(), "world") != null
                && !((Boolean) field(canvas(), "restart")).booleanValue();
    }

    public static Player player() {
        return (Player) PlayersManager.getInstance().getPlayersObjList().elementAt(0);
    }

    /** The front player's body centre x in the current map. */
    public static int x() {
        return player().getPosition_shiftedRight().x;
    }
}
