/*
 * Draws the in-game HUD: a distance meter at the top left, the bonus count at the top right and a
 * pause icon at the bottom right. All three are placed relative to the origin given to
 * setPosition. pointerPressed adds that origin to screen coordinates and pauses the game when the
 * touch lands inside the pause icon.
 */
package com.rennolix.platform.util;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.platform.data.Constants;
import com.rennolix.platform.main.BoombaCanvas;

import javax.microedition.lcdui.Graphics;

public class TopBar {

    private static final TopBar instance = new TopBar();
    int x;
    int y;
    int distance;
    int bonusPoints;
    EFLiteSprite sprEFDist = new EFLiteSprite("/res/framework/images/topmeter0.png");
    EFLiteSprite sprEFBonus = new EFLiteSprite("/res/framework/images/topmeter1.png");
    EFLiteSprite sprEFPause = new EFLiteSprite("/res/game/images/comics/iconPause.png");
    EFLiteSprite sprEFExtra;
    private int iPressedLeftTime;

    /**
     * Singleton pattern
     * @return instance of class
     */
    public static TopBar getInstance() {
        return instance;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        if (sprEFBonus == null) {
            return;
        }
        sprEFDist.setPosition(x, y);
        // Right-aligns the bonus meter to the current screen width. The pause icon sits 10 pixels
        // in from the bottom-right corner.
        sprEFBonus.setPosition((x + ResolutionHandler.getInstance().getCurrentWidth()) - sprEFBonus.getWidth(), y);
        sprEFPause.setPosition((x + ResolutionHandler.getInstance().getCurrentWidth()) - sprEFPause.getWidth() - 10, (y + ResolutionHandler.getInstance().getCurrentHeight()) - sprEFPause.getHeight() - 10);
    }

    public void restart() {
        // Only the origin is reset; the sprites keep their positions until the next setPosition.
        x = 0;
        y = 0;
    }

    public void paint(Graphics g) {
        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("lao"));
        TextWriter.getInstance().setWriterType(0);
        // Bonus points are overwritten on each paint with the same scaled distance shown next to
        // the meter.
        PointsManager.getInstance().setPoints(PointsManager.BONUS, BoombaCanvas.distanceTotal / Constants.DISTANCE_KOEF);
        sprEFDist.paint(g);
        TextWriter.getInstance().drawText(g, "" + BoombaCanvas.distanceTotal / Constants.DISTANCE_KOEF, sprEFDist.getX() + sprEFDist.getWidth(), sprEFDist.getY());
        sprEFBonus.paint(g);
        int textWidth = TextWriter.getInstance().getTextWidth("" + BoombaCanvas.bonusCnt);
        // The count is drawn to the left of the bonus meter, ending at its left edge.
        TextWriter.getInstance().drawText(g, "" + BoombaCanvas.bonusCnt, sprEFBonus.getX() - textWidth, sprEFBonus.getY());
        sprEFPause.paint(g);

    }

    public void pointerPressed(int screenX, int screenY) {
        int x = this.x + screenX;
        int y = this.y + screenY;
        System.out.println("pressed000   - " + iPressedLeftTime);
        // The bounds are strict, so a touch exactly on the icon's edge is ignored.
        if (x > sprEFPause.getX() && x < (sprEFPause.getX() + sprEFPause.getWidth()) && y > (sprEFPause.getY()) && y < (sprEFPause.getY() + sprEFPause.getHeight())) {
            System.out.println("PRESSED!!!!!!");
           EMidlet.getInstance().pauseGame(true);
            EMidlet.getInstance().pause();
        }
    }
}
