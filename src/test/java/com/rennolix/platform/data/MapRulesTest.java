package com.rennolix.platform.data;

import static org.junit.Assert.*;

import com.rennolix.platform.domain.PhyObjManager;
import com.rennolix.platform.domain.Player;
import com.rennolix.platform.domain.PlayersManager;
import com.rennolix.platform.main.BoombaCanvas;
import com.rennolix.platform.main.Play;
import com.rennolix.platform.util.PatternGenerator;
import com.rennolix.platform.util.Utils;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.utils.Vector2;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MapRulesTest {

    /** Every foreground pattern: 4 locations x easy/medium/hard x patterns 0-3. */
    private static Vector allPatterns() {
        Vector maps = new Vector();
        for (int p = 0; p < 4; p++) {
            maps.addElement(MapFgManager1.getInstance().generateMainFonEasy(p));
            maps.addElement(MapFgManager1.getInstance().generateMainFonMedium(p));
            maps.addElement(MapFgManager1.getInstance().generateMainFonHard(p));
            maps.addElement(MapFgManager2.getInstance().generateMainFonEasy(p));
            maps.addElement(MapFgManager2.getInstance().generateMainFonMedium(p));
            maps.addElement(MapFgManager2.getInstance().generateMainFonHard(p));
            maps.addElement(MapFgManager3.getInstance().generateMainFonEasy(p));
            maps.addElement(MapFgManager3.getInstance().generateMainFonMedium(p));
            maps.addElement(MapFgManager3.getInstance().generateMainFonHard(p));
            maps.addElement(MapFgManager4.getInstance().generateMainFonEasy(p));
            maps.addElement(MapFgManager4.getInstance().generateMainFonMedium(p));
            maps.addElement(MapFgManager4.getInstance().generateMainFonHard(p));
        }
        return maps;
    }

    private static boolean isMarker(int v) {
        return v >= 92 && v <= 99;
    }

    @Test
    public void patternsAndStripsJoinRowForRowAndAreFreshCopies() {
        int rows = MapFgManager1.getInstance().generateMainFonEasy(0).length;
        Vector maps = allPatterns();
        for (int i = 0; i < maps.size(); i++) {
            assertEquals(rows, ((byte[][]) maps.elementAt(i)).length);
        }
        for (int level = 0; level < 4; level++) {
            assertEquals(rows, MapBgManager.getInstance().generateFon2(level).length);
        }
        // PhyObjManager zeroes the markers of the array it gets, so the next call must not see that.
        assertNotSame(MapFgManager1.getInstance().generateMainFonEasy(0), MapFgManager1.getInstance().generateMainFonEasy(0));
    }

    @Test
    public void markersStayOutOfColumnZeroAndTheFirstScreen() {
        Vector maps = allPatterns();
        for (int i = 0; i < maps.size(); i++) {
            byte[][] map = (byte[][]) maps.elementAt(i);
            for (int r = 0; r < map.length; r++) {
                assertFalse("map " + i + " row " + r, isMarker(map[r][0]));
            }
        }
        // Each location's first pattern: the players start on an empty screen (15 columns).
        for (int i = 0; i < 4; i++) {
            byte[][] first = (byte[][]) maps.elementAt(i * 3);
            for (int r = 0; r < first.length; r++) {
                for (int c = 0; c < 15; c++) {
                    assertFalse(isMarker(first[r][c]));
                }
            }
        }
    }

    /** A standing boomba's head touches a platform's underside, so no plain jump clears an obstacle there. */
    @Test
    public void noObstacleMarkerInAColumnAPlatformCovers() {
        Vector maps = allPatterns();
        for (int i = 0; i < maps.size(); i++) {
            byte[][] map = (byte[][]) maps.elementAt(i);
            for (int c = 0; c < map[0].length; c++) {
                int platform = map[MapFgManager1.PLATFORM_ROW][c] - MapFgManager1.PLATFORM;
                for (int r = 0; platform >= 0 && platform <= 2 && r < map.length; r++) {
                    int v = map[r][c];
                    assertFalse("map " + i + " column " + c, isMarker(v) && v != 93 && v != 96);
                }
            }
        }
    }

    @Test
    public void everyTileHasAPlatformCollisionShape() {
        int[][] shapes = (int[][]) CollisionProxyManager.MODIFY_TILESET_EDGES.get("platform");
        int frames = 0;
        for (int i = 0; i < shapes.length; i++) {
            assertNotNull(CollisionProxyManager.POINTS_TILE_EDGES.get(Integer.valueOf(shapes[i][0])));
            frames += shapes[i][1];
        }
        Vector maps = allPatterns();
        for (int i = 0; i < maps.size(); i++) {
            byte[][] map = (byte[][]) maps.elementAt(i);
            for (int r = 0; r < map.length; r++) {
                for (int c = 0; c < map[r].length; c++) {
                    int v = map[r][c];
                    assertTrue("map " + i + " cell " + r + "," + c + " = " + v, v == 0 || isMarker(v) || (v >= 1 && v <= frames));
                }
            }
        }
    }

    /**
     * Plays map from distance 0 as a run does, with one boomba pressing the jump key at the given
     * ticks. Returns the tick it dies at, or -1 once it is past the last column. Marks where it
     * stands at each tick when it may jump from the ground (its state 1 with a tile under its
     * feet, not a touch of a pit's wall or a platform's side), else -1, and keeps the furthest x.
     */
    private static int play(byte[][] map, Image tileset, int[] jumps, int n, int[] grounded, int[] furthest) throws Exception {
        DynamicWorld world = new DynamicWorld();
        world.init(DynamicWorld.BP_BRUTEFORCE, 0, 0, 0);
        world.initBruteForce(Constants.WORLD_DYNAMIC_OBJECTS, Constants.WORLD_STATIC_OBJECTS, Constants.WORLD_JOINTS, Constants.WORLD_SPRINGS);
        world.setGravity(new Vector2(0, Constants.WORLD_GRAVITY).shiftLeft());
        byte[][] copy = Utils.concatArrays(map, 0);
        BoombaCanvas.distance = 0;
        PhyObjManager.getInstance().getPhysicList().removeAllElements();
        PlayersManager.getInstance().initialize(world);
        PhyObjManager.getInstance().createPhyObjects(copy, 0, world);
        PatternGenerator.getInstance().createPattern(world, copy, tileset, "platform");
        Player player = (Player) PlayersManager.getInstance().getPlayersObjList().elementAt(0);
        for (int t = 0, k = 0; t < grounded.length; t++) {
            Vector2 at = player.getPosition_shiftedRight();
            int below = ((player.getBoundingBox()[3] >> 10) + 1) / 16;
            grounded[t] = player.state == 1 && below < copy.length && at.x >= 0 && copy[below][at.x / 16] != 0 ? at.x << 16 | at.y : -1;
            if (k < n && jumps[k] == t) {
                PlayersManager.getInstance().keyPressed(221);
                k++;
            }
            world.tick();
            PlayersManager.getInstance().tick();
            PhyObjManager.getInstance().tick();
            BoombaCanvas.distance += Constants.SPEED >> 10;
            int x = player.getPosition_shiftedRight().x;
            furthest[0] = Math.max(furthest[0], x);
            if (!player.alive) {
                return t;
            }
            if (x > (map[0].length - 1) * 16) {
                return -1;
            }
        }
        return grounded.length;
    }

    /**
     * Adds a jump at each tick before the death, latest first; a jump at a tick from a place where
     * one already led nowhere is not tried again.
     */
    private static boolean cross(byte[][] map, Image tileset, int[] jumps, int n, Hashtable tried, int[] furthest) throws Exception {
        int[] grounded = new int[jumps.length];
        int death = play(map, tileset, jumps, n, grounded, furthest);
        for (int t = death - 1; death >= 0 && t > (n == 0 ? -1 : jumps[n - 1]); t--) {
            String key = t + " " + grounded[t];
            if (grounded[t] >= 0 && tried.put(key, key) == null) {
                jumps[n] = t;
                if (cross(map, tileset, jumps, n + 1, tried, furthest)) {
                    return true;
                }
            }
        }
        return death < 0;
    }

    /**
     * Each pattern, after a screen of plain ground, is crossed by a new game's one boomba with the
     * plain jump when every random marker comes out as an obstacle. The MIDlet runs for the images.
     */
    @Test
    public void everyPatternCanBeCrossedWithThePlainJump() throws Exception {
        Play.fresh();
        DataManager.getInstance().setUpdateX2(0);
        DataManager.getInstance().setBoombasCnt(1);
        DataManager.getInstance().setArmorsCnt(0);
        DataManager.getInstance().setDoublejumpFlag(0);
        String[] kinds = {"easy", "medium", "hard"};
        byte[][] lead = MapFgManager1.build("_______________", "");
        Vector failures = new Vector();
        PrintStream out = System.out;
        // the game's tracing of every tick
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
            }

            public void write(byte[] b, int off, int len) {
            }
        }));
        try {
            Image[] tilesets = new Image[4];
            for (int location = 0; location < 4; location++) {
                tilesets[location] = Image.createImage("/res/game/images/tilesets" + (3 + 2 * location) + "/fonMain.png");
            }
            Vector maps = allPatterns();
            for (int i = 0; i < maps.size(); i++) {
                byte[][] map = Utils.concatArrays(lead, (byte[][]) maps.elementAt(i), 0);
                for (int r = 0; r < map.length; r++) {
                    for (int c = 0; c < map[r].length; c++) {
                        int v = map[r][c];
                        map[r][c] = (byte) (v == 94 || v == 95 ? 92 : v == 98 || v == 99 ? 97 : v);
                    }
                }
                int location = i % 12 / 3;
                int ticks = map[0].length * 16 * 1024 / Constants.SPEED + 50;
                int[] furthest = new int[1];
                if (!cross(map, tilesets[location], new int[ticks], 0, new Hashtable(), furthest)) {
                    failures.addElement("MapFgManager" + (location + 1) + " " + kinds[i % 3] + " " + i / 12
                            + " column " + (furthest[0] / 16 - lead[0].length));
                }
            }
        } finally {
            System.setOut(out);
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
