/*
 * Holds the second location's foreground patterns in three difficulty tables of terrain and object
 * strings, and builds a fresh tile map from one chosen pair through MapFgManager1's shared
 * builder. Each generate method reads entries patternNo*2 and patternNo*2+1, so a table of eight
 * strings gives patterns 0 to 3; pattern 1 reads entries 2 and 3.
 */
package com.rennolix.platform.data;

/**
 * Foreground patterns of the second location (the trees; type 0 Caterpillar, type 1 Bee). Each
 * pattern is a terrain row and an object row, read column by column by MapFgManager1.build().
 */
public class MapFgManager2 {

    private static final MapFgManager2 instance = new MapFgManager2();

    /**
     * In pattern 3, 'B' at column 15 falls inside the '=' run of columns 14 to 19, so marker 92 +
     * 1 = 93 lands on row 10, just above the platform.
     */
    private static final String[] EASY = {
        "____________________(----)________  ____________",
        "..................3...6.3....5...b....3...6",
        "______(---)______(-----)______  _________________",
        "...3.....6...5.....3..6......b.....2.....3",
        "__________  ________(--------)__________________",
        ".....6....b....3.....3...5..6.......3....2",
        "_____(--)_____======______  ____________________",
        "...3...6...5...B3.......b.....6...2.....3"
    };

    private static final String[] MEDIUM = {
        "______(----)_____   ______(------)____  ________",
        "...4.....3...6..e.....8......73.......b....2",
        "_______  ______(---)____   _____=====____  ____",
        "....2...b....3...7......e....4...B3....b..6",
        "_____(-----)___(-----)_____   ______   ______",
        "..3.....8...6...3.2......b......9..e.....4",
        "_________   ______  _____(-------)______   _____",
        "....7.....e....4...b...3....2...6....8...b..3"
    };

    /**
     * In pattern 0, 'b' at column 6 lies over the gap of columns 5 to 7; a gap counts as ground
     * row 14, so marker 93 goes to row 11, three rows up.
     */
    private static final String[] HARD = {
        "_____   ____(---)____   ______   ____(--)___   ___",
        "..2...b........7.....e....8...b....2......e",
        "______   _____   ___(--------)____   _____   ___",
        "...7...b...4...e.......2....7........b..8...e",
        "____(----)___   _____   _____   ____(---)___   ___",
        "..2....7.....b....42.e.......b.....8.......e",
        "_____   _____   ____=====___   _____   ____   ___",
        "..72..b.......e...92.B......b....74.e"
    };

    private MapFgManager2() {
    }

    public static MapFgManager2 getInstance() {
        return instance;
    }

    public byte[][] generateMainFonEasy(int patternNo) {
        return MapFgManager1.build(EASY[patternNo * 2], EASY[patternNo * 2 + 1]);
    }

    public byte[][] generateMainFonMedium(int patternNo) {
        return MapFgManager1.build(MEDIUM[patternNo * 2], MEDIUM[patternNo * 2 + 1]);
    }

    public byte[][] generateMainFonHard(int patternNo) {
        return MapFgManager1.build(HARD[patternNo * 2], HARD[patternNo * 2 + 1]);
    }
}
