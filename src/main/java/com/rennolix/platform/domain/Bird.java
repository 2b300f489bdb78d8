package com.rennolix.platform.domain;

import com.rennolix.platform.data.Constants;
import com.zenvalin.dymix.DynamicWorld;

/**
 * Type 0 obstacle of the first location: idle frames difficulty0..3, end frames difficulty36..37.
 */
public class Bird extends Obstacle {

    public Bird(DynamicWorld world, int x, int y, int id) {
        super(world, x, y, id, Constants.BIRD_START, Constants.BIRD_END, Constants.BIRD_ACTIVE_START,
                Constants.BIRD_ACTIVE_END, 0, 32);
    }
}
