package com.rennolix.efw.game;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Grid of cells drawn from a tile image, like MIDP's TiledLayer: tiles are numbered from 1, left
 * to right and then row by row over the image; cell value 0 is empty.
 */
public class EFTiledLayer extends EFLayer {

    private int[][] cells;
    private int columns;
    private int rows;
    private int tileWidth;
    private int tileHeight;
    private Image image;

    public EFTiledLayer(int columns, int rows, String imagePath, int tileWidth, int tileHeight) {
        this.columns = columns;
        this.rows = rows;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        cells = new int[rows][columns];
        image = ImageHandler.getInstance().getImage(imagePath);
        width = columns * tileWidth;
        height = rows * tileHeight;
    }

    public void setCell(int col, int row, int tile) {
        cells[row][col] = tile;
    }

    /**
     * Draws only the cells inside the clip. Tile numbers beyond the image's tiles draw nothing.
     */
    public void paint(Graphics g) {
        if (image == null) {
            return;
        }
        int tilesPerRow = image.getWidth() / tileWidth;
        int tileCount = tilesPerRow * (image.getHeight() / tileHeight);
        int firstCol = Math.max(0, (g.getClipX() - x) / tileWidth);
        int lastCol = Math.min(columns - 1, (g.getClipX() + g.getClipWidth() - 1 - x) / tileWidth);
        int firstRow = Math.max(0, (g.getClipY() - y) / tileHeight);
        int lastRow = Math.min(rows - 1, (g.getClipY() + g.getClipHeight() - 1 - y) / tileHeight);
        for (int row = firstRow; row <= lastRow; row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                int tile = cells[row][col];
                if (tile > 0 && tile <= tileCount) {
                    g.drawRegion(image, ((tile - 1) % tilesPerRow) * tileWidth, ((tile - 1) / tilesPerRow) * tileHeight,
                            tileWidth, tileHeight, Sprite.TRANS_NONE,
                            x + col * tileWidth, y + row * tileHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
