package com.rennolix.platform.domain;

import com.rennolix.platform.data.Constants;
import com.zenvalin.dymix.DynamicWorld;

/**
 * Type 1 obstacle of the second location: idle frames difficulty13..17, end frames difficulty42..43.
 */
public class Bee extends Obstacle {

    public Bee(DynamicWorld world, int x, int y, int id) {
        super(world, x, y, id, Constants.BEE_START, Constants.BEE_END, Constants.BEE_ACTIVE_START,
                Constants.BEE_ACTIVE_END, 13, 37);
    }
}
