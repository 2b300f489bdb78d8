/*
 * Describes one tile type for DynamicWorld.setTiles: a collision proxy, per-edge flags and a
 * useAxis flag, all gathered by TileLayer.initialize. The first two constructors build a square
 * box of tileSize. The third takes a ready-made proxy, as Pattern does for polygon tiles.
 */
package com.rennolix.platform.util;

import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.StaticObject;
import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Vector2;

public class Tile extends StaticObject {

    boolean[] validEdges;
    boolean useAxis;
    CollisionProxy collisionProxy;

    public Tile(int tileSize){
        Vector2[] data = MathUtils.createBox(tileSize);
        collisionProxy = new CollisionProxy(data, false);
        validEdges = new boolean[] {true, true, true, true};
        useAxis = false;
    }

    public Tile(int tileSize, boolean validEdges[], boolean useAxis) {
        Vector2[] data = MathUtils.createBox(tileSize);
        collisionProxy = new CollisionProxy(data, false);
        // The array is stored by reference, so later changes by the caller reach this tile.
        // Pattern passes three flags for triangles and four for quadrilaterals.
        this.validEdges = validEdges;
        this.useAxis = useAxis;
    }

    public Tile(CollisionProxy collisionProxy, int tileSize, boolean validEdges[], boolean useAxis) {
        this.collisionProxy = collisionProxy;
        this.validEdges = validEdges;
        this.useAxis = useAxis;
    }

    public CollisionProxy getCollisionProxy() {
        return collisionProxy;
    }

    public boolean isUseAxis() {
        return useAxis;
    }

    public void setUseAxis(boolean useAxis) {
        this.useAxis = useAxis;
    }

    public boolean[] getValidEdges() {
        return validEdges;
    }

    public void setValidEdges(boolean[] validEdges) {
        this.validEdges = validEdges;
    }
}
