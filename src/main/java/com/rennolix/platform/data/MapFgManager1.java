package com.rennolix.platform.data;

/**
 * Foreground patterns of the first location (the roofs; type 0 Bird, type 1 Antenna). Each
 * pattern is a terrain row and an object row, read column by column by build().
 */
public class MapFgManager1 {

    private static final MapFgManager1 instance = new MapFgManager1();

    private static final String[] EASY = {
        "______________________  ________________  ______",
        "...................3...b...3..5....6.....e..3",
        "____________  __________(-----)_________________",
        "....3..6....b.....5........36.......2.....3",
        "________=====____________  _____________________",
        "...6......B3......5......be....3.....2.....6",
        "__________(------)__________  __________________",
        ".....3.......6.3......5.....b....3.....9....6"
    };

    private static final String[] MEDIUM = {
        "________  ________(---)_______   _______  ______",
        "....2....b...3..6....4.....3....e....7.....b3",
        "______   ______=====______   _______(---)_______",
        "...3...e....4....B3....8...b....9....6.....2",
        "_______(----)________  _______   ______  ______",
        "....8.....3.....7....b...4....eb....2..b...3",
        "_____  _________   _____(-----)______   ______",
        "..3...e....2.....bb...6...3......8......b.7"
    };

    private static final String[] HARD = {
        "_____   ______   ______(--)____   _______   _____",
        "..2...b....7...e....4...3...8....b....2....e.3",
        "____   ___=====___   _____   ___(---)___   _____",
        "........b...B......e...72..b.......4.....b...9",
        "_______   ____   ____(------)___   ___   _______",
        "...4....b...e....b.7....2.....3..b.....e...7",
        "______   ______   ______   ______   ______   ______",
        "...2...b....8...e....7...b....2...b....4...e"
    };

    private MapFgManager1() {
    }

    public static MapFgManager1 getInstance() {
        return instance;
    }

    public byte[][] generateMainFonEasy(int patternNo) {
        return build(EASY[patternNo * 2], EASY[patternNo * 2 + 1]);
    }

    public byte[][] generateMainFonMedium(int patternNo) {
        return build(MEDIUM[patternNo * 2], MEDIUM[patternNo * 2 + 1]);
    }

    public byte[][] generateMainFonHard(int patternNo) {
        return build(HARD[patternNo * 2], HARD[patternNo * 2 + 1]);
    }

    /** Rows of every map: Utils.concatArrays needs the next map to have at least the rows of the last. */
    static final int ROWS = 20;
    /** Top row of the ground: players start at y 192 and are 32 px tall, so they stand on row 14. */
    static final int GROUND_ROW = 14;
    static final int PLATFORM_ROW = 11;

    // Tile values (frame + 1 of the "platform" tileset in CollisionProxyManager): frames 0 and 3
    // are 45-degree slopes, frames 37..69 squares.
    static final byte SLOPE_UP = 1;
    static final byte SLOPE_DOWN = 4;
    static final byte SURFACE = 38;
    static final byte FILL = 42;
    static final byte PLATFORM = 46;

    /**
     * Builds a fresh map (PhyObjManager clears the markers in place). Terrain, per column: '_'
     * ground, ' ' gap, '(' slope up, '-' ground one row higher, ')' slope down, '=' ground with a
     * platform at PLATFORM_ROW. Objects, per column ('.' nothing, shorter rows end in nothing):
     * '2'..'9' marker 92..99 standing on the ground, 'a'..'h' the same markers three rows higher
     * (in a jump), 'A'..'H' standing on the platform. Column 0 never carries a marker: the first
     * column of a joined pattern is not spawned, and a marker left there would be drawn as a tile.
     */
    static byte[][] build(String terrain, String objects) {
        int cols = terrain.length();
        byte[][] map = new byte[ROWS][cols];
        for (int c = 0; c < cols; c++) {
            char t = terrain.charAt(c);
            if (t != ' ') {
                int top = topRow(t);
                for (int r = top; r < ROWS; r++) {
                    map[r][c] = FILL;
                }
                if (t == '(') {
                    map[top][c] = SLOPE_UP;
                } else if (t == ')') {
                    map[top][c] = SLOPE_DOWN;
                }
            }
        }
        // Squares with nothing above become surface tiles; +1 open on the left, +2 on the right,
        // +3 on both sides.
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < cols; c++) {
                if (map[r][c] == FILL) {
                    boolean left = c > 0 && map[r][c - 1] == 0;
                    boolean right = c < cols - 1 && map[r][c + 1] == 0;
                    int edge = left ? (right ? 3 : 1) : (right ? 2 : 0);
                    map[r][c] = (byte) ((r == 0 || map[r - 1][c] == 0 ? SURFACE : FILL) + edge);
                }
            }
        }
        // Platform ends: +0 left, +1 middle, +2 right.
        for (int c = 0; c < cols; c++) {
            if (terrain.charAt(c) == '=') {
                boolean left = c > 0 && terrain.charAt(c - 1) == '=';
                boolean right = c < cols - 1 && terrain.charAt(c + 1) == '=';
                map[PLATFORM_ROW][c] = (byte) (PLATFORM + (left ? (right ? 1 : 2) : (right ? 0 : 1)));
            }
        }
        for (int c = 1; c < objects.length(); c++) {
            char o = objects.charAt(c);
            int top = topRow(terrain.charAt(c));
            if (o >= '2' && o <= '9') {
                map[top - 1][c] = (byte) (90 + o - '0');
            } else if (o >= 'a' && o <= 'h') {
                map[top - 3][c] = (byte) (92 + o - 'a');
            } else if (o >= 'A' && o <= 'H') {
                map[PLATFORM_ROW - 1][c] = (byte) (92 + o - 'A');
            }
        }
        return map;
    }

    private static int topRow(char terrain) {
        return (terrain == '(' || terrain == '-' || terrain == ')') ? GROUND_ROW - 1 : GROUND_ROW;
    }
}
