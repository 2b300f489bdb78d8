/*
 * Stores four fixed foreground patterns for each difficulty as pairs of strings and passes the
 * chosen pair to MapFgManager1.build(), which returns the byte grid. The only state is the eagerly
 * created singleton, so the same patternNo at the same difficulty always passes the same two
 * strings.
 */
package com.rennolix.platform.data;

/**
 * Foreground patterns of the third location (the sewers; type 0 Smoke, type 1 Rat). Each pattern
 * is a terrain row and an object row, read column by column by MapFgManager1.build().
 */
public class MapFgManager3 {

    /**
     * Created when the class loads; with the constructor private, getInstance() is the only way to
     * reach it.
     */
    private static final MapFgManager3 instance = new MapFgManager3();

    /**
     * Index 2k holds pattern k's terrain row and index 2k + 1 its object row, so these eight
     * strings give patterns 0 to 3.
     */
    private static final String[] EASY = {
        "____________________  _____======_____  ________",
        "..................3..b...5...B3....6...e...2",
        "_________========_________  ____________________",
        "....3......B3.6.....5......b....3....2....6",
        "____________  ______====______====______________",
        ".....5......b....3...B..6...2..B....3....9",
        "________(----)________  ______======____________",
        "....3.....6......5....b...3...B.......2.6"
    };

    /**
     * Laid out like EASY: terrain row at 2k, object row at 2k + 1, patterns 0 to 3.
     */
    private static final String[] MEDIUM = {
        "______   ____======____   ______   _____________",
        "...2...e....8..B.3......b....4...e....7....6",
        "_______  _____(----)_____   ____=====___  ____",
        "...4....b...3....7....9.....e....B.....2b.3",
        "_____=====____   _____  _____(---)_____   ______",
        "..3....B.......e...78..b...34.........e.....2",
        "________   _______   ____=======____  __________",
        "...8.....b.....2...e...4....B.....7.b......9"
    };

    private static final String[] HARD = {
        "_____   ___=====___   _____   ____   ___   ___",
        "..72..b......B......e...87...b.......e....b",
        "______   _____   ___(----)___   ______   _____",
        "...2...b...7...e.......4...3...b...8....e..2",
        "____   ______   ___======___   _____   _____",
        "..........72..e....B....Bb.......87e",
        "_____   _____   _____   _____   _____   ______",
        "..27..b.......e...48..b.......e...2...b.....7"
    };

    private MapFgManager3() {
    }

    public static MapFgManager3 getInstance() {
        return instance;
    }

    /**
     * Pattern 2 reads EASY[4] and EASY[5]; a patternNo of 4 or more, or below 0, indexes outside
     * the array and throws ArrayIndexOutOfBoundsException.
     */
    public byte[][] generateMainFonEasy(int patternNo) {
        return MapFgManager1.build(EASY[patternNo * 2], EASY[patternNo * 2 + 1]);
    }

    /**
     * Same pairing over MEDIUM, so the valid patternNo range is again 0 to 3.
     */
    public byte[][] generateMainFonMedium(int patternNo) {
        return MapFgManager1.build(MEDIUM[patternNo * 2], MEDIUM[patternNo * 2 + 1]);
    }

    /**
     * Same pairing over HARD; out-of-range patternNo throws as in the easy case.
     */
    public byte[][] generateMainFonHard(int patternNo) {
        return MapFgManager1.build(HARD[patternNo * 2], HARD[patternNo * 2 + 1]);
    }
}
