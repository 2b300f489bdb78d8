package com.rennolix.platform.data;

/**
 * Background strips drawn behind the foreground maps from tilesets<level>/fon2.png (16x16 tiles,
 * numbered from 1; 0 shows the background colour). Each strip starts and ends level, so strips
 * join without a seam.
 */
public class MapBgManager {

    private static final MapBgManager instance = new MapBgManager();

    /** Hill height in tiles above the base row, per column, for locations 0-3. */
    private static final String[] HILLS = {
        "0011111000111122211111001111111000011112222211111000011111100000",
        "0012344321001233210012221012222221123332100001233210001111100000",
        "0003333000555550002220044444400033330005555500022220044440000000",
        "0012222210111110001111111233321001232100122222100001111111222100"
    };
    /** Cloud row per column (' ' for none). */
    private static final String CLOUDS =
        "   222      4444         333       22222        555      3333   ";

    private static final int BASE_ROW = 14;

    // Tile numbers in fon2.png.
    private static final byte HILL_LEFT = 1;
    private static final byte HILL_TOP = 2;
    private static final byte HILL_RIGHT = 3;
    private static final byte HILL_BODY = 4;
    private static final byte CLOUD_LEFT = 5;
    private static final byte CLOUD_MIDDLE = 6;
    private static final byte CLOUD_RIGHT = 7;

    private MapBgManager() {
    }

    public static MapBgManager getInstance() {
        return instance;
    }

    /**
     * Builds a fresh strip with the foreground's row count. The location is chosen like
     * PatternManager chooses the foreground set: below 1, 1, 2, and 3 or above.
     */
    public byte[][] generateFon2(int levelNo) {
        String hills = HILLS[levelNo < 1 ? 0 : (levelNo < 3 ? levelNo : 3)];
        int cols = hills.length();
        byte[][] map = new byte[MapFgManager1.ROWS][cols];
        for (int c = 0; c < cols; c++) {
            int h = hills.charAt(c) - '0';
            int hLeft = c > 0 ? hills.charAt(c - 1) - '0' : 0;
            int hRight = c < cols - 1 ? hills.charAt(c + 1) - '0' : 0;
            for (int r = BASE_ROW - h; r < map.length; r++) {
                map[r][c] = HILL_BODY;
            }
            if (h > 0) {
                map[BASE_ROW - h][c] = hLeft < h && hRight >= h ? HILL_LEFT : (hRight < h && hLeft >= h ? HILL_RIGHT : HILL_TOP);
            }
            char cloud = CLOUDS.charAt(c);
            if (cloud != ' ') {
                boolean left = c > 0 && CLOUDS.charAt(c - 1) == cloud;
                boolean right = c < cols - 1 && CLOUDS.charAt(c + 1) == cloud;
                map[cloud - '0'][c] = left ? (right ? CLOUD_MIDDLE : CLOUD_RIGHT) : CLOUD_LEFT;
            }
        }
        return map;
    }
}
