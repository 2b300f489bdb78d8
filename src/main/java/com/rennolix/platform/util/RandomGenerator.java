/*
 * Draws integers from one shared java.util.Random with both bounds inclusive: (0, 3) calls
 * nextInt(4) and yields 0 to 3. An end below start throws IllegalArgumentException.
 */
package com.rennolix.platform.util;

import java.util.Random;

public class RandomGenerator {

    private static final RandomGenerator instance = new RandomGenerator();
    private Random rand = new Random();
    
    public static RandomGenerator getInstance() {
        return instance;
    }

    public int generateRandomBetween(int start, int end) {
        return rand.nextInt(end - start + 1) + start;
    }

    public boolean getResultByPercentage(int percentage) {
        // Because the draw runs from 1 to 100, a percentage of 0 is never true and 100 always is.
        if (generateRandomBetween(1, 100) <= percentage) {
            return true;
        } else {
            return false;
        }
    }
}
