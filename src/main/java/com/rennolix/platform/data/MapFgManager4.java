/*
 * Holds four foreground patterns per difficulty as terrain and object string pairs and returns the
 * byte grid that MapFgManager1.build() makes from the selected pair. Apart from the singleton
 * there is no state, so results depend only on difficulty and patternNo.
 */
package com.rennolix.platform.data;

/**
 * Foreground patterns of the fourth location (the street; type 0 Crab, type 1 Butterfly). Each
 * pattern is a terrain row and an object row, read column by column by MapFgManager1.build().
 */
public class MapFgManager4 {

    /**
     * Built eagerly at class load; the private constructor stops any second instance.
     */
    private static final MapFgManager4 instance = new MapFgManager4();

    /**
     * Entry 2k is pattern k's terrain row and entry 2k + 1 its object row; eight entries give
     * patterns 0 to 3.
     */
    private static final String[] EASY = {
        "__________________  ________(---)______  _________",
        "...................b...5......6...3...e....2",
        "__________  __________======____________________",
        ".....3....b.....5.......B6......3....2....6",
        "______(------)________  __________  ____________",
        "...3......6......5...b....3......e....9....3",
        "______________  ______=====_____________________",
        "......5.......b....3....B....6....2.....3"
    };

    /**
     * Same layout as EASY: four patterns, each a terrain row followed by its object row.
     */
    private static final String[] MEDIUM = {
        "______   ________  _____(----)____   __________",
        "...4...e....8.....b...3....7.......e....2",
        "________  ____======____   ______   ____________",
        "....2....b9.....B........e...74....b....8...6",
        "_____  ______(-----)_____   _____  ____________",
        "..3...b...7.....2....4....e....3..b....8...3",
        "_______   _______   ____=====___   _________",
        "...8....e....2....b......B......b....74.6"
    };

    /**
     * Same layout again; index 2k is terrain and 2k + 1 objects for patterns 0 to 3.
     */
    private static final String[] HARD = {
        "_____   _____   ___(---)___   ____   ____   ___",
        "..72..b.......e...8.....72b......e.......b",
        "______   ___=====___   _____   _____   _____",
        "...27..b....B......e.....82b.......e.....7",
        "____   ____(------)___   ____   ____   _____",
        ".....b....2.....74.....e......b...e...b..2",
        "_____   _____   _____   _____   _____   ______",
        "..72..e.......b...87..e.......b...4...e.....2"
    };

    private MapFgManager4() {
    }

    public static MapFgManager4 getInstance() {
        return instance;
    }

    /**
     * Pattern 1 reads EASY[2] and EASY[3]; a patternNo outside 0 to 3 gives an index outside the
     * array and throws ArrayIndexOutOfBoundsException.
     */
    public byte[][] generateMainFonEasy(int patternNo) {
        return MapFgManager1.build(EASY[patternNo * 2], EASY[patternNo * 2 + 1]);
    }

    /**
     * Picks MEDIUM[2 * patternNo] and the next entry, with the same 0 to 3 range.
     */
    public byte[][] generateMainFonMedium(int patternNo) {
        return MapFgManager1.build(MEDIUM[patternNo * 2], MEDIUM[patternNo * 2 + 1]);
    }

    /**
     * Picks HARD[2 * patternNo] and the next entry; other indices throw as above.
     */
    public byte[][] generateMainFonHard(int patternNo) {
        return MapFgManager1.build(HARD[patternNo * 2], HARD[patternNo * 2 + 1]);
    }
}
