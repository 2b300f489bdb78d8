package com.rennolix.platform.domain;

import com.rennolix.platform.data.Constants;
import com.zenvalin.dymix.DynamicWorld;

/**
 * Type 1 obstacle of the first location: idle frames difficulty4..7, end frames difficulty38..39.
 */
public class Antenna extends Obstacle {

    public Antenna(DynamicWorld world, int x, int y, int id) {
        super(world, x, y, id, Constants.ANTENNA_START, Constants.ANTENNA_END, Constants.ANTENNA_ACTIVE_START,
                Constants.ANTENNA_ACTIVE_END, 4, 34);
    }
}
