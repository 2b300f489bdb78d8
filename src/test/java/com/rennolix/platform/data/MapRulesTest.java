package com.rennolix.platform.data;

import static org.junit.Assert.*;

import java.util.Vector;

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
}
