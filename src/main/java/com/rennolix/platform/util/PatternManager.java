/*
 * Streams the scrolling foreground and a parallax background. checkCreatePattern, called
 * repeatedly, keeps a single Pattern in vecPattern. The first call builds an easy pattern. Once
 * BoombaCanvas.distance nears that pattern's right edge, it joins a random new block onto the last
 * screen of the current map and rebuilds the Pattern. It then moves physics objects and players
 * back by the same amount and resets distance to 0. createBgPattern extends the background
 * alongside. paint draws the sky colour, then the background, then the foreground. removeAll
 * resets state so the next check starts over.
 */
package com.rennolix.platform.util;

import com.zenvalin.dymix.DynamicWorld;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.EFTiledLayer;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.platform.data.Constants;
import com.rennolix.platform.data.MapBgManager;
import com.rennolix.platform.data.MapFgManager1;
import com.rennolix.platform.data.MapFgManager2;
import com.rennolix.platform.data.MapFgManager3;
import com.rennolix.platform.data.MapFgManager4;
import com.rennolix.platform.domain.PhyObjManager;
import com.rennolix.platform.domain.Player;
import com.rennolix.platform.domain.PlayersManager;
import com.rennolix.platform.main.BoombaCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class PatternManager {

    private static final PatternManager instance = new PatternManager();
    private Vector vecPattern = new Vector();
    private byte[][] currPatternArr;
    EFTiledLayer patternFon4;
    EFTiledLayer patternFon2;
    EFTiledLayer patternFon3;
    private byte[][] patternFon2Arr;
    private byte[][] patternFon3Arr;
    private int startPosXFon2;
    private int startPosXFon3;
    /**
     * Number of tiles needed to cover the screen width, rounded up: a 250-pixel screen with
     * 16-pixel tiles needs 16, and a 240-pixel one needs 15.
     */
    private int tileCntForWidth = (ResolutionHandler.getInstance().getScreenWidth() % Constants.TILESET_SIZE > 0) ? ((ResolutionHandler.getInstance().getScreenWidth() / Constants.TILESET_SIZE) + 1) : ResolutionHandler.getInstance().getScreenWidth() / Constants.TILESET_SIZE;
    

    /**
     * Singleton pattern
     * @return instance of class
     */
    public static PatternManager getInstance() {
        return instance;
    }

    public void checkCreatePattern(int distance, DynamicWorld world) {
        // vecPattern is empty on first use and after removeAll; the first block is always easy
        // pattern number 0.
        if (vecPattern.isEmpty()) {
            currPatternArr = getPatternArr(0, 0);
            PhyObjManager.getInstance().createPhyObjects(currPatternArr, 0, world);
            Pattern pattern = PatternGenerator.getInstance().createPattern(world, currPatternArr, ImageHandler.getInstance().getImage("/res/game/images/tilesets" + LevelHolder.getInstance().getCurrentLevel() + "/fonMain.png"), "platform");
            vecPattern.addElement(pattern);
            createBgPattern();
            System.out.println("PATTERN IS EMPTY");
        }
        for (int i = vecPattern.size() - 1; i >= 0; i--) {
            Pattern currPattern = (Pattern) vecPattern.elementAt(i);
            // Fires when less than one screen of the pattern remains to the right. With 100
            // columns of 16 pixels and 15 tiles per screen, that happens at distance 1360. With
            // the size check, at most one rebuild happens per call.
            if (BoombaCanvas.distance >= currPattern.getWidth() - tileCntForWidth * Constants.TILESET_SIZE && vecPattern.size() < 2) {
                vecPattern.removeElement(currPattern);
                // The pattern number is drawn from 0 to 3 inclusive. Difficulty rises with
                // BoombaCanvas.distanceTotal, not with the distance since the last rebuild.
                int patternNumber = RandomGenerator.getInstance().generateRandomBetween(0, 3);
                int typePattern = 0;
                if (BoombaCanvas.distanceTotal < Constants.DIST_FOR_EASY_PATTERT) {
                    typePattern = 0;
                    System.out.println("EASY PATTERN");
                } else if (BoombaCanvas.distanceTotal < Constants.DIST_FOR_MIDLE_PATTERT) {
                    typePattern = 1;
                    System.out.println("MEDIUM PATTERN");
                } else {
                    typePattern = 2;
                    System.out.println("HARD PATTERN");
                }
                byte[][] newPatternArr = getPatternArr(typePattern, patternNumber);

                // Column where the final screen-width of the current map starts. It is the join
                // column passed to Utils.concatArrays and, in pixels, the shift passed to
                // PhyObjManager.moveInStartPos.
                int startColumnArr = currPatternArr[0].length - tileCntForWidth;
                byte[][] currMap = Utils.concatArrays(currPatternArr, newPatternArr, startColumnArr);
                PhyObjManager.getInstance().moveInStartPos(startColumnArr * Constants.TILESET_SIZE);
                // Only the appended block's columns are scanned for objects: the start column is
                // the combined width minus the new block's width.
                PhyObjManager.getInstance().createPhyObjects(currMap, currMap[0].length - newPatternArr[0].length, world);
                //clear tiles map
                for (int j = 0; j < currMap.length; j++) {
                    for (int k = 0; k < currMap[j].length; k++) {
                        switch (currMap[j][k]) {
                            case 92:
                            case 93:
                            case 94:
                            case 95:
                            case 96:
                                currMap[j][k] = 0;
                                break;
                        }
                    }
                }
                Pattern pattern = PatternGenerator.getInstance().createPattern(world, currMap, ImageHandler.getInstance().getImage("/res/game/images/tilesets" + LevelHolder.getInstance().getCurrentLevel() + "/fonMain.png"), "platform");
                // Each player's x offset from the current distance is captured before distance is
                // reset to 0, so moveInStartPos receives positions relative to the new origin.
                int dxForPlayers[] = new int[PlayersManager.getInstance().getPlayersObjList().size()];
                for (int j = 0; j < PlayersManager.getInstance().getPlayersObjList().size(); j++) {
                    dxForPlayers[j] = ((Player) PlayersManager.getInstance().getPlayersObjList().elementAt(j)).getPosition_shiftedRight().x - BoombaCanvas.distance;
                }
                createBgPattern();
                PlayersManager.getInstance().moveInStartPos(dxForPlayers);
                BoombaCanvas.distance = 0;
                PhyObjManager.getInstance().tick();
                // The old pattern is replaced only after the new one is built; the vector is
                // cleared so it holds just this one element.
                currPatternArr = currMap;
                vecPattern.removeAllElements();
                vecPattern.addElement(pattern);
                System.gc();
            }
        }
    }

    private byte[][] getPatternArr(int type, int patternNo) {
        byte[][] patternArr = new byte[0][0];
        // levelNo below 1, equal to 1, equal to 2, and 3 or more pick MapFgManager1 to
        // MapFgManager4 in turn. A type outside 0 to 2 returns the empty 0x0 array.
        if (BoombaCanvas.levelNo < 1) {
            switch (type) {
                case 0:
                    patternArr = MapFgManager1.getInstance().generateMainFonEasy(patternNo);
                    break;
                case 1:
                    patternArr = MapFgManager1.getInstance().generateMainFonMedium(patternNo);
                    break;
                case 2:
                    patternArr = MapFgManager1.getInstance().generateMainFonHard(patternNo);
                    break;
            }

        } else if (BoombaCanvas.levelNo < 2) {
            switch (type) {
                case 0:
                    patternArr = MapFgManager2.getInstance().generateMainFonEasy(patternNo);
                    break;
                case 1:
                    patternArr = MapFgManager2.getInstance().generateMainFonMedium(patternNo);
                    break;
                case 2:
                    patternArr = MapFgManager2.getInstance().generateMainFonHard(patternNo);
                    break;
            }
        } else if (BoombaCanvas.levelNo < 3) {
            switch (type) {
                case 0:
                    patternArr = MapFgManager3.getInstance().generateMainFonEasy(patternNo);
                    break;
                case 1:
                    patternArr = MapFgManager3.getInstance().generateMainFonMedium(patternNo);
                    break;
                case 2:
                    patternArr = MapFgManager3.getInstance().generateMainFonHard(patternNo);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    patternArr = MapFgManager4.getInstance().generateMainFonEasy(patternNo);
                    break;
                case 1:
                    patternArr = MapFgManager4.getInstance().generateMainFonMedium(patternNo);
                    break;
                case 2:
                    patternArr = MapFgManager4.getInstance().generateMainFonHard(patternNo);
                    break;
            }

        }
        return patternArr;

    }

    private void createBgPattern() {
        // The first call builds the layer from a fresh fon2 block and leaves startPosXFon2
        // unchanged.
        if (patternFon2 == null) {
            patternFon2Arr = MapBgManager.getInstance().generateFon2(BoombaCanvas.levelNo);
            patternFon2 = Utils.initEFTiledLayer(patternFon2Arr, "/res/game/images/tilesets" + LevelHolder.getInstance().getCurrentLevel() + "/fon2.png", Constants.TILESET_SIZE, Constants.TILESET_SIZE);
        } else {
            // This simplifies to (translateX - layer x) / 16, the column under the camera in
            // 16-pixel units; for example, an offset of 1000 gives 62.5.
            double startColumnArr = patternFon2Arr[0].length - (patternFon2Arr[0].length * 16 - (BoombaCanvas.translateX - patternFon2.getX())) / 16.0;
            // With fewer than 30 columns left, a new block is joined at the truncated column and
            // startPosXFon2 keeps only the fractional part, so 62.5 gives 0.5 * TILESET_SIZE.
            // Otherwise the whole offset is used, giving 62.5 * TILESET_SIZE.
            if ((patternFon2Arr[0].length - startColumnArr) < 30) {
                patternFon2Arr = Utils.concatArrays(patternFon2Arr, MapBgManager.getInstance().generateFon2(BoombaCanvas.levelNo), (int) startColumnArr);
                patternFon2 = Utils.initEFTiledLayer(patternFon2Arr, "/res/game/images/tilesets" + LevelHolder.getInstance().getCurrentLevel() + "/fon2.png", Constants.TILESET_SIZE, Constants.TILESET_SIZE);
                System.out.println("<<<<<<30");
                //correct patternFon2 (shift) only if patternFon2Arr changed i.e. length < 30
                startPosXFon2 = (int) ((startColumnArr - (int) (startColumnArr)) * Constants.TILESET_SIZE);
                System.out.println("startPosXFon2 - " + startPosXFon2);
            }else{
                System.out.println(">>>>>30");
               startPosXFon2 =  (int)(startColumnArr * Constants.TILESET_SIZE);
               System.out.println("startPosXFon2 - " + startPosXFon2);
            }

        }

    }

    public void paint(Graphics g) {
        // Levels 0 to 3 each fill the view with their own colour; any other level keeps whatever
        // colour the Graphics already has.
        if (BoombaCanvas.levelNo == 0) {
            g.setColor(0x527dc0);
        } else if (BoombaCanvas.levelNo == 1) {
            g.setColor(0xffa719);
        } else if (BoombaCanvas.levelNo == 2) {
            g.setColor(0x202333);
        } else if (BoombaCanvas.levelNo == 3) {
            g.setColor(0x2f3a23);
        }
        g.fillRect((int) BoombaCanvas.translateX, -BoombaCanvas.translateY, ResolutionHandler.getInstance().getCurrentWidth(), ResolutionHandler.getInstance().getCurrentHeight());
        if (patternFon2 != null) {
            // Dividing by 1.4 makes the background scroll slower than the camera: translateX 700
            // places it at 500 minus startPosXFon2.
            patternFon2.setPosition((int) (BoombaCanvas.translateX / 1.4) - startPosXFon2, 0);
            patternFon2.paint(g);
        }
        int vecSize = vecPattern.size();
        for (int i = (vecPattern.size() - 1); i >= 0; i--) {
            // Stops drawing if vecPattern changed size during the loop.
            if (!(vecSize == vecPattern.size())) {
                break;
            }
            Pattern pattern = (Pattern) vecPattern.elementAt(i);
            pattern.paint(g);
        }
    }

    public void tick() {
    }

    public void removeAll() {
        // Clearing vecPattern and patternFon2 makes the next checkCreatePattern and
        // createBgPattern calls start from scratch.
        vecPattern.removeAllElements();
        patternFon4 = null;
        patternFon3 = null;
        patternFon2 = null;
        patternFon2Arr = null;
        startPosXFon2 = 0;
    }
}
