/*
 * Turns a tileset's polygon tables and a row-major byte map into a tile layer backed by the
 * DynamicWorld. initCollisProxy must run first: it replaces the default square tile types with
 * polygon shapes from CollisionProxyManager and copies the map into the column-major tiles grid.
 * initialize then reads those types and the grid and hands them, with their edge flags, to the
 * world. PatternGenerator.createPattern calls the two in that order.
 */
package com.rennolix.platform.util;

import com.zenvalin.dymix.CollisionProxy;
import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.utils.MathUtils;
import com.zenvalin.utils.Vector2;
import com.rennolix.platform.data.CollisionProxyManager;

import javax.microedition.lcdui.Image;

public class Pattern extends TileLayer {

    private int tileSize;

    public Pattern(DynamicWorld world, Image image, int columns, int rows, int tileSize) {
        super(world, image, columns, rows, tileSize);
        this.tileSize = tileSize;
    }

    public void initialize() {
        boolean[][] validEdges = new boolean[tileTypes.length][4];
        boolean[] useAxis = new boolean[tileTypes.length];

        for (int i = 0; i < tileTypes.length; i++) {
            try {
                // A PhysicsException here is only printed, so the loop still collects edge flags
                // for the remaining types.
                tileTypes[i].initBody(world, tileTypes[i].getCollisionProxy(), 0, 0);
            } catch (PhysicsException ex) {
                ex.printStackTrace();
            }

            validEdges[i] = tileTypes[i].getValidEdges();
            useAxis[i] = tileTypes[i].isUseAxis();
        }

        try {
            // tileSize << 10 multiplies the size by 1024, so 16-pixel tiles are passed as 16384.
            world.setTiles(tileSize << 10, tiles, tileTypes, validEdges, useAxis);
        } catch (PhysicsException ex) {
            ex.printStackTrace();
        }

    }

    public void initCollisProxy(byte[][] map, String tileSetKey) {
        int frameNo = 0;
        // Each row reads as follows: row[0] keys a point array in POINTS_TILE_EDGES, row[1] is how
        // many consecutive frames share that shape, and row[2] is its point count. frameNo runs on
        // across rows, so rows {5,2,3} and {7,1,4} give frames 0 and 1 a triangle and frame 2 a
        // quadrilateral.
        int[][] modify_tileset_edges = (int[][]) CollisionProxyManager.MODIFY_TILESET_EDGES.get(tileSetKey);
        for (int i = 0; i < modify_tileset_edges.length; i++) {
            int[] row = modify_tileset_edges[i];
            for (int j = 0; j < row[1]; j++) {
                modifyTilesetEdge(frameNo, (int[]) CollisionProxyManager.POINTS_TILE_EDGES.get(new Integer(row[0])), row[2], this);
                frameNo++;
            }
        }

        for (int i = 0; i < getRows(); i++) {
            for (int j = 0; j < getColumns(); j++) {
                // map is indexed [row][column] while tiles is [column][row], hence the swapped
                // indices. Subtracting 1 turns map value 0 into -1, which TileLayer.paint skips.
                setTileValue(j, i, (byte) (map[i][j] - 1));
            }
        }
    }

    private void modifyTilesetEdge(int index, int points[], int pointsCnt, TileLayer tiledLayer) {
        Vector2[] poly; 
        // Three points give a triangle with three edge flags. Four, or any other count, builds a
        // quadrilateral from the first eight values, so points needs at least eight entries
        // outside the three-point case.
        switch (pointsCnt) {
            case 3:
                poly = new Vector2[]{
                    new Vector2(points[0], points[1]),
                    new Vector2(points[2], points[3]),
                    new Vector2(points[4], points[5])};
                MathUtils.shiftPoly(poly);
                tiledLayer.setTileType(index, new Tile(new CollisionProxy(poly, false), tileSize, new boolean[]{true, true, true}, false));
                break;
            case 4:
                poly = new Vector2[]{
                    new Vector2(points[0], points[1]),
                    new Vector2(points[2], points[3]),
                    new Vector2(points[4], points[5]),
                    new Vector2(points[6], points[7])};
                MathUtils.shiftPoly(poly);
                tiledLayer.setTileType(index, new Tile(new CollisionProxy(poly, false), tileSize, new boolean[]{true, true, true, true}, false));
                break;
            default:
                 poly = new Vector2[]{
                    new Vector2(points[0], points[1]),
                    new Vector2(points[2], points[3]),
                    new Vector2(points[4], points[5]),
                    new Vector2(points[6], points[7])};
                MathUtils.shiftPoly(poly);
                tiledLayer.setTileType(index, new Tile(new CollisionProxy(poly, false), tileSize, new boolean[]{true, true, true, true}, false));
        }
    }

}
