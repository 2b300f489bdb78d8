/*
 * Drives the game through the Play harness to check what each location's run spawns and which
 * pattern difficulty the total distance picks. A run is entered from the level before it through
 * the shop, and then the game loop is paused. PatternManager is then made to switch patterns
 * directly by placing distance on the last screen of the current map, after which the new map or
 * the spawned objects are inspected.
 */
package com.rennolix.platform.main;

import static com.rennolix.platform.main.Play.*;
import static org.junit.Assert.*;

import com.rennolix.efw.manager.Phone;
import com.rennolix.platform.data.Constants;
import com.rennolix.platform.data.MapFgManager1;
import com.rennolix.platform.domain.PhyObjManager;
import com.rennolix.platform.domain.PhysicsObjList;
import com.rennolix.platform.util.PatternManager;
import com.zenvalin.dymix.DynamicWorld;

import org.junit.Test;

public class LocationsTest {

    private static boolean spawned(String name) {
        PhysicsObjList list = PhyObjManager.getInstance().getPhysicList();
        for (int i = 0; i < list.size(); i++) {
            // Objects are matched by simple class name only.
            if (list.elementAt(i).getClass().getSimpleName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The run of a location from its comic, through the shop. */
    private static void startRun(int level) throws Exception {
        // The current level is set to the one before the run, so the first FIRE goes from that
        // screen to the shop and the second starts the run at level.
        Phone.act("SETCURRENTLEVEL", "" + (level - 1));
        Phone.waitFor(() -> idle());
        key(Phone.FIRE, () -> field(canvas(), "shop") != null);
        key(Phone.FIRE, () -> running() && level() == level);
    }

    /** Pauses the game loop and waits out a tick that may be under way. */
    private static void pause() throws Exception {
        Phone.midlet().pauseGame(true);
        Thread.sleep(100);
    }

    /** Switches to the next pattern, as reaching the last screenful of the map does. */
    private static byte[][] nextPattern(int distanceTotal) throws Exception {
        byte[][] map = (byte[][]) field(PatternManager.getInstance(), "currPatternArr");
        BoombaCanvas.distanceTotal = distanceTotal;
        // 240 px is the last 15 columns of 16 px, so a 60-column map gives 720; the switch is
        // expected to bring distance back to 0.
        BoombaCanvas.distance = map[0].length * 16 - 240;
        PatternManager.getInstance().checkCreatePattern(BoombaCanvas.distance, (DynamicWorld) field(canvas(), "world"));
        assertEquals(0, BoombaCanvas.distance);
        return (byte[][]) field(PatternManager.getInstance(), "currPatternArr");
    }

    @Test
    public void eachLocationRunSpawnsItsOwnObstaclesAndBonuses() throws Exception {
        newGame();
        String[][] obstacles = {{"Bird", "Antenna"}, {"Caterpillar", "Bee"}, {"Smoke", "Rat"}, {"Crab", "Butterfly"}};
        for (int loc = 0; loc < 4; loc++) {
            // Location loc's run is level 3 + 2·loc, so locations 0 to 3 use levels 3, 5, 7 and 9.
            startRun(3 + 2 * loc);
            assertEquals(loc, BoombaCanvas.levelNo);
            assertTrue(spawned("Bonus"));
            pause();
            // Hard patterns always hold both kinds of obstacle.
            nextPattern(Constants.DIST_FOR_MIDLE_PATTERT);
            for (int i = 0; i < 2; i++) {
                assertTrue(obstacles[loc][i], spawned(obstacles[loc][i]));
            }
        }
    }

    /** True when the map ends with the pattern (its object markers cleared). */
    private static boolean endsWith(byte[][] map, byte[][] pattern) {
        int from = map[0].length - pattern[0].length;
        for (int r = 0; r < pattern.length; r++) {
            for (int c = 0; c < pattern[r].length; c++) {
                // Markers, 92 and above, compare as 0 because the map holds them cleared. A
                // pattern wider than the map gives a negative from and fails the match.
                int p = pattern[r][c] >= 92 ? 0 : pattern[r][c];
                if (from < 0 || map[r][from + c] != p) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void theTotalDistanceSetsThePatternsDifficulty() throws Exception {
        newGame();
        startRun(3);
        pause();
        // Each total is paired with the type it should give (0 easy, 1 medium, 2 hard), so the
        // type steps up at 2000 and at 6000.
        int[] totals = {1999, 2000, 5999, 6000};
        int[] types = {0, 1, 1, 2};
        for (int k = 0; k < totals.length; k++) {
            byte[][] map = nextPattern(totals[k]);
            int found = -1;
            for (int p = 0; p < 4; p++) {
                byte[][][] byType = {MapFgManager1.getInstance().generateMainFonEasy(p),
                    MapFgManager1.getInstance().generateMainFonMedium(p), MapFgManager1.getInstance().generateMainFonHard(p)};
                for (int t = 0; t < 3; t++) {
                    // found keeps the last match over all patterns and types and stays -1 if none
                    // ends the map.
                    if (endsWith(map, byType[t])) {
                        found = t;
                    }
                }
            }
            assertEquals("total " + totals[k], types[k], found);
        }
    }
}
