/*
 * Singleton factory that builds a ready Pattern from a row-major byte map. Columns come from
 * map[0].length and rows from map.length, so the map needs at least one row.
 */
package com.rennolix.platform.util;

import com.zenvalin.dymix.DynamicWorld;
import com.rennolix.platform.data.Constants;

import javax.microedition.lcdui.Image;

public class PatternGenerator {
    private static final PatternGenerator instance = new PatternGenerator();

     /** This scope does nothing but disable calling this class constructor */
     private PatternGenerator() {
     }

    /**
     * Singleton pattern
     * @return instance of class
     */
    public static PatternGenerator getInstance() {
        return instance;
    }

    public Pattern createPattern(DynamicWorld world, byte[][] map, Image image, String tileSetKey) {
        Pattern pattern = new Pattern(world, image, map[0].length, map.length, Constants.TILESET_SIZE);
        // Shapes and tile values must be in place before initialize registers them with the world;
        // the layer is then drawn textured over its full size.
        pattern.initCollisProxy(map,tileSetKey);
        pattern.initialize();
        pattern.setWireframe(false);
        pattern.setPaintAreaWidth(pattern.getWidth());
        pattern.setPaintAreaHeight(pattern.getHeight());
        return pattern;
    }

}
