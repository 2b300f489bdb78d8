package com.rennolix.platform.domain;

import com.rennolix.platform.data.Constants;
import com.zenvalin.dymix.DynamicWorld;

/**
 * Type 0 obstacle of the second location: idle frames difficulty8..12, end frames difficulty40..41.
 */
public class Caterpillar extends Obstacle {

    public Caterpillar(DynamicWorld world, int x, int y, int id) {
        super(world, x, y, id, Constants.CATERPILLAR_START, Constants.CATERPILLAR_END, Constants.CATERPILLAR_ACTIVE_START,
                Constants.CATERPILLAR_ACTIVE_END, 8, 35);
    }
}
