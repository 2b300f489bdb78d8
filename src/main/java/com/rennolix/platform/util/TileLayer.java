package com.rennolix.platform.util;

import com.zenvalin.dymix.DynamicWorld;
import com.zenvalin.dymix.PhysicsException;
import com.zenvalin.utils.Matrix2x2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * A TileLayer is a wrapper class for a tileSet (or Image) and an array of
 * tile types and values. It takes care of rendering and initializing the body
 * objects needed for the DynamicWorld to represent the terrain.
 */
public class TileLayer {

    DynamicWorld world;
    boolean wireframe;
    byte[][] tiles;
    final Image image;
    final int columns, rows, tileSize;
    Tile[] tileTypes;
    int paintArea[];
    final int width, height;

    /**
     * Constructs a tile layer with the default collision proxies, and the
     * default value of true for isWireFrame.
     * Each tile is initialized to value zero.
     */
    public TileLayer(DynamicWorld world, Image image, int columns,
            int rows, int tileSize) {
        this.world = world;
        this.image = image;
        this.columns = columns;
        this.rows = rows;
        this.tileSize = tileSize;

        width = columns * tileSize;
        height = rows * tileSize;

        setWireframe(true);
        paintArea = new int[4];

        // Tiles are indexed [column][row]. New cells are 0, meaning the first tile type.
        tiles = new byte[columns][rows];

        // The tileset image is one row of tiles, giving one type per tile width. For example, 320
        // / 16 = 20 types.
        tileTypes = new Tile[image.getWidth() / tileSize];
        for (int i = 0; i < tileTypes.length; i++)
            tileTypes[i] = new Tile(tileSize);
    }

    /**
     * Initializes the individual bodies of the TileLayer.  This should
     * be called after the terraing array and tile type array have been
     * created.
     */
    public void initialize() {
        // Entry i of these arrays matches tileTypes[i]. A body failure is printed and does not
        // stop the remaining types.
        boolean validEdges[][] = new boolean[tileTypes.length][4];
        boolean useAxis[] = new boolean[tileTypes.length];

        for (int i = 0; i < tileTypes.length; i++) {
            try {
                tileTypes[i].initBody(world, tileTypes[i].getCollisionProxy(), 0, 0);
            } catch (PhysicsException ex) {
                ex.printStackTrace();
            }

            validEdges[i] = tileTypes[i].getValidEdges();
            useAxis[i] = tileTypes[i].isUseAxis();
        }

        try {
            world.setTiles(tileSize << 10, tiles, tileTypes, validEdges, useAxis);
        } catch (PhysicsException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders the tile Layer.
     */
    public void paint(Graphics g) {
        for (int c = 0; c < tiles.length; c++) {
            for (int r = 0; r < tiles[0].length; r++) {
                // A value of -1 marks an empty cell. Any other value must be below
                // tileTypes.length.
                if (tiles[c][r] == -1)
                    continue;

                // A tile is drawn only if it overlaps the paint area. With the starting zero-size
                // area, nothing passes this test.
                if (paintArea[0] < (c + 1) * tileSize && paintArea[1] < (r + 1) * tileSize
                        && paintArea[0] + paintArea[2] > c * tileSize &&
                        paintArea[1] + paintArea[3] > r * tileSize) {
                    if (wireframe) {
                        g.setColor(0xff0000);
                        // The outline is drawn centred on the tile's middle.
                        tileTypes[tiles[c][r]].getCollisionProxy().draw(g, c * tileSize + tileSize / 2,
                            r * tileSize + tileSize / 2, Matrix2x2.IDENTITY);
                    } else
                        g.drawRegion(image, tiles[c][r] * tileSize, 0, tileSize, tileSize,
                            0, c * tileSize, r * tileSize, 0);
                }
            }
        }
    }

    /**
     * Gets the height in pixels of the tile Layer.
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the width in pixels of the tile Layer.
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the number of colums in the tile grid.
     * @return the columns
     */
    public int getColumns() { return columns; }

    /**
     * Gets the number of rows in the tile grid.
     * @return the rows
     */
    public int getRows() { return rows; }

    /**
     * Gets the size of an individual tile.
     * @return the tileSize
     */
    public int getTileSize() { return tileSize; }

    /**
     * Returns the tile type.
     */
    public Tile getTileType(int index) {
        return tileTypes[index];
    }

    /**
     * Sets the tile type.
     */
    public void setTileType(int index, Tile tile) {
        tileTypes[index] = tile;
    }

    /**
     * Returns value of a given tile.
     */
    public byte getTileValue(int column, int row) {
        return tiles[column][row];
    }

    /**
     * Sets the value of a give tile.
     */
    public void setTileValue(int column, int row, byte value) {
        tiles[column][row] = value;
    }

    /**
     * Returns true if the terrain is currently being drawn as wireframe.
     * @return true/false
     */
    public boolean isWireframe() {
        return wireframe;
    }

    /**
     * Sets the flag that determines whether the terrain should be drawn
     * as a wireframe.
     * @param wireframe wireframe true/false
     */
    public void setWireframe(boolean wireframe) {
        this.wireframe = wireframe;
    }

    /**
     * Sets the paint area X coordinate.
     * @param x
     */
    public void setPaintAreaX(int x) {
        paintArea[0] = x;
    }

    /**
     * Sets the paint area Y coordinate.
     * @param y
     */
    public void setPaintAreaY(int y) {
        paintArea[1] = y;
    }

    /**
     * Sets the paint area width.
     * @param width
     */
    public void setPaintAreaWidth(int width) {
        paintArea[2] = width;
    }

    /**
     * Sets the paint area height.
     * @param height
     */
    public void setPaintAreaHeight(int height) {
        paintArea[3] = height;
    }

}
