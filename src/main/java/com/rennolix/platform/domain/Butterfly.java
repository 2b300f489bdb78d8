package com.rennolix.platform.domain;

import com.rennolix.platform.data.Constants;
import com.zenvalin.dymix.DynamicWorld;

/**
 * Type 1 obstacle of the fourth location: idle frames difficulty28..31, end frames difficulty48..49.
 */
public class Butterfly extends Obstacle {

    public Butterfly(DynamicWorld world, int x, int y, int id) {
        super(world, x, y, id, Constants.BUTTERFLY_START, Constants.BUTTERFLY_END, Constants.BUTTERFLY_ACTIVE_START,
                Constants.BUTTERFLY_ACTIVE_END, 28, 44);
    }
}
