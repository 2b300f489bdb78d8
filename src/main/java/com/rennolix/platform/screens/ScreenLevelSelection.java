/*
 * Drives a location picker that is drawn straight to a Graphics. A board sprite holds one of four
 * location images, with left and right arrow sprites beside it, a best-score line and a
 * description label. Keys or taps on the arrows move iCurrLocation around the ring 0..3 and call
 * checkComponentsStates. That method swaps the image and texts and shows a lock overlay for any
 * index at or beyond iOpenLocationCnt, which is read once from DataManager. Starting a location
 * sets the game state to 2 and runs a "SETCURRENTLEVEL" Action with that location's level number.
 * tick() must be called each frame to play the arrow animations and expire the tap cooldown.
 */
package com.rennolix.platform.screens;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.EFLayerManager;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.Label;
import com.rennolix.platform.data.DataManager;
import com.rennolix.platform.main.GameStateController;

import javax.microedition.lcdui.Graphics;

public class ScreenLevelSelection {

    /**
     * Size of the ring that arrow navigation wraps around; it must match the four cases in
     * checkComponentsStates and startGame.
     */
    final int LOCATIONS_COUNT = 4;
    final int KEY_DOWN_STATE = 1;
    final int KEY_UP_STATE = 2;
    final int LABEL_DESC_MARGIN = -3;
    String sLevelName;
    String score;
    /**
     * Locations with an index below this count are playable; the rest show the lock overlay and
     * ignore start requests.
     */
    int iOpenLocationCnt;
    /**
     * Tap cooldown in ticks: an accepted tap sets it to 5 and tick() counts it down to 0.
     */
    int iPressedLeftTime;
    int iCurrLocation;
    EFLiteSprite sprEFBtnLeft, sprEFBtnRight;
    EFLiteSprite sprEFLocation, sprEFLocationCloses;
    EFLiteSprite sprEFBoard, sprEFBg;
    EFLayerManager lmEF;
    boolean bLButtonAnimFlag = false;
    boolean bRButtonAnimFlag = false;
    private static int state;
    Label lblDesc;

    public ScreenLevelSelection() {
        iCurrLocation = 0;
        System.out.println("lvlSel DataManager.getInstance() = " + DataManager.getInstance());
        iOpenLocationCnt = DataManager.getInstance().getLocationCnt();
        state = 2;
        lmEF = new EFLayerManager();

        sprEFBoard = new EFLiteSprite("/res/framework/images/levelSelectScreen/board.png");
        // The board is centred first because every other sprite is placed relative to its position
        // and size.
        sprEFBoard.setPosition(ResolutionHandler.getInstance().getCurrentWidth() / 2 - sprEFBoard.getWidth() / 2, ResolutionHandler.getInstance().getCurrentHeight() / 2 - sprEFBoard.getHeight() / 2);

        // Frame width is a quarter of the sheet width, giving four frames; a 160×40 sheet yields
        // 40×40 frames. The sequence shows each frame twice, for eight entries.
        sprEFBtnLeft = new EFLiteSprite("/res/framework/images/levelSelectScreen/btnLeft.png", ImageHandler.getInstance().getImage("/res/framework/images/levelSelectScreen/btnLeft.png").getWidth() / 4, ImageHandler.getInstance().getImage("/res/framework/images/levelSelectScreen/btnLeft.png").getHeight());
        sprEFBtnLeft.setFrameSequence(new int[]{
                    0, 0, 1, 1, 2, 2, 3, 3
                });
        sprEFBtnLeft.setPosition(sprEFBoard.getX() - sprEFBtnLeft.getWidth(), sprEFBoard.getY() + sprEFBoard.getHeight() / 2 - sprEFBtnLeft.getHeight() / 2);

        sprEFBtnRight = new EFLiteSprite("/res/framework/images/levelSelectScreen/btnRight.png", ImageHandler.getInstance().getImage("/res/framework/images/levelSelectScreen/btnRight.png").getWidth() / 4, ImageHandler.getInstance().getImage("/res/framework/images/levelSelectScreen/btnRight.png").getHeight());
        sprEFBtnRight.setFrameSequence(new int[]{
                    0, 0, 1, 1, 2, 2, 3, 3
                });

        sprEFBtnRight.setPosition(sprEFBoard.getX() + sprEFBoard.getWidth(), sprEFBoard.getY() + sprEFBoard.getHeight() / 2 - sprEFBtnLeft.getHeight() / 2);
        sprEFLocation = new EFLiteSprite("/res/framework/images/levelSelectScreen/location1.png");
        // The bottom edge of the location image rests on the board's vertical centre, which leaves
        // the lower half for the description label.
        sprEFLocation.setPosition(sprEFBoard.getX() + sprEFBoard.getWidth() / 2 - sprEFLocation.getWidth() / 2, sprEFBoard.getY() + sprEFBoard.getHeight() / 2 - sprEFLocation.getHeight());
        sprEFLocationCloses = new EFLiteSprite("/res/framework/images/levelSelectScreen/locationCloses.png");
        sprEFLocationCloses.setPosition(sprEFBoard.getX() + sprEFBoard.getWidth() / 2 - sprEFLocationCloses.getWidth() / 2, sprEFBoard.getY() + sprEFBoard.getHeight() / 2 - sprEFLocationCloses.getHeight() - 3);
        sprEFBg = new EFLiteSprite("/res/framework/images/page.png");
        lmEF.append(sprEFBtnLeft);
        lmEF.append(sprEFBtnRight);

        lmEF.append(sprEFLocationCloses);
        lmEF.append(sprEFLocation);
        lmEF.append(sprEFBoard);
        lmEF.append(sprEFBg);

        // descTextInit() must run before checkComponentsStates() at the end of the constructor,
        // because that method calls setText on lblDesc and fills the texts for location 0.
        descTextInit();



        GameStateController.getInstance().setState((byte) 1);
        checkComponentsStates();

    }

    private void descTextInit() {
        lblDesc = new Label("1", "task");
        lblDesc.setText("description", true);
        lblDesc.setMarginBetweenLines(LABEL_DESC_MARGIN);
        lblDesc.setBgColor(0xffffffff);
        lblDesc.setFgColor(0xffffffff);
        lblDesc.setBorderSize(0);
        // The label starts 10 pixels inside the board's left edge at the screen's vertical centre.
        // It spans the board width minus 20 and half the board height.
        lblDesc.setPosition(sprEFBoard.getX() + 10, ResolutionHandler.getInstance().getCurrentHeight() / 2);
        lblDesc.setSize(sprEFBoard.getWidth() - 20, sprEFBoard.getHeight() / 2);
        lblDesc.setAlignment(1);
    }

    /**
     * Codes -203, 205 and 225 try to start the current location, and startGame ignores locked
     * ones. Codes 204 and 223 step back and 206 and 224 step forward, wrapping so 0 goes to 3 and
     * 3 goes to 0. Keys skip the tap cooldown, and other codes are ignored.
     */
    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case -203:
            case 205:
            case 225:
                startGame(iCurrLocation);
                break;
            case 204:
            case 223:
                iCurrLocation = iCurrLocation > 0 ? iCurrLocation - 1 : LOCATIONS_COUNT - 1;
                checkComponentsStates();
                bLButtonAnimFlag = true;
                break;
            case 206:
            case 224:
                iCurrLocation = iCurrLocation < LOCATIONS_COUNT - 1 ? iCurrLocation + 1 : 0;
                checkComponentsStates();
                bRButtonAnimFlag = true;
                break;
            default:
                break;
        }

    }

    public void pointerPressed(int x, int y) {

        // Taps during the cooldown are dropped entirely; an accepted tap restarts the cooldown at
        // 5 ticks.
        if (iPressedLeftTime > 0) {
            return;
        } else {
            iPressedLeftTime = 5;
        }
        // Hit tests use strict comparisons, so a tap exactly on a sprite's edge misses it.
        if (x > sprEFBtnLeft.getX() && x < sprEFBtnLeft.getX() + sprEFBtnLeft.getWidth() && y > sprEFBtnLeft.getY() && y < sprEFBtnLeft.getY() + sprEFBtnLeft.getHeight()) {
            iCurrLocation = iCurrLocation > 0 ? iCurrLocation - 1 : LOCATIONS_COUNT - 1;
            bLButtonAnimFlag = true;
        }
        if (x > sprEFBtnRight.getX() && x < sprEFBtnRight.getX() + sprEFBtnRight.getWidth() && y > sprEFBtnRight.getY() && y < sprEFBtnRight.getY() + sprEFBtnRight.getHeight()) {
            iCurrLocation = iCurrLocation < LOCATIONS_COUNT - 1 ? iCurrLocation + 1 : 0;
            bRButtonAnimFlag = true;

        }
        // Runs on every accepted tap, even one that hits neither arrow.
        checkComponentsStates();
        if (x > sprEFLocation.getX() && x < sprEFLocation.getX() + sprEFLocation.getWidth() && y > sprEFLocation.getY() && y < sprEFLocation.getY() + sprEFLocation.getHeight()) {
            // A tap on the location image starts play only when that location is unlocked. It is
            // tested after the arrow checks, so it uses the index as already updated.
            if (iCurrLocation < iOpenLocationCnt) {
                startGame(iCurrLocation);
            }
        }

    }

    /**
     * Maps the index to an image, a best-score text, a name and a description: 0 reads level 3's
     * best score, 1 reads level 5, 2 reads level 7 and 3 reads level 9. With iOpenLocationCnt at
     * 2, indices 0 and 1 hide the lock overlay and 2 and 3 show it.
     */
    private void checkComponentsStates() {
        System.out.println("iCurrLocation = " + iCurrLocation);
        System.out.println("iOpenLocationCnt = " + iOpenLocationCnt);
        switch (iCurrLocation) {
            case 0:
                sprEFLocation.setImage("/res/framework/images/levelSelectScreen/location1.png", sprEFLocation.getWidth(), sprEFLocation.getHeight());
                score = LocalizationSupport.getMessage("bestresult") +
                        LevelHolder.getInstance().getLevel(3).getBestScore();
                sLevelName = LocalizationSupport.getMessage("locationRoofs");
                lblDesc.setText("descForLocRoofs", true);
                break;
            case 1:
                sprEFLocation.setImage("/res/framework/images/levelSelectScreen/location2.png", sprEFLocation.getWidth(), sprEFLocation.getHeight());
                sLevelName = LocalizationSupport.getMessage("locationTrees");
                score =
                        LocalizationSupport.getMessage("bestresult") + LevelHolder.getInstance().getLevel(5).getBestScore();
                lblDesc.setText("descForLocTrees", true);
                break;
            case 2:
                sprEFLocation.setImage("/res/framework/images/levelSelectScreen/location3.png", sprEFLocation.getWidth(), sprEFLocation.getHeight());
                score = LocalizationSupport.getMessage("bestresult") +
                        LevelHolder.getInstance().getLevel(7).getBestScore();
                sLevelName = LocalizationSupport.getMessage("locationCanalization");
                lblDesc.setText("descForLocCanalization", true);
                break;
            case 3:
                sprEFLocation.setImage("/res/framework/images/levelSelectScreen/location4.png", sprEFLocation.getWidth(), sprEFLocation.getHeight());
                score =
                        LocalizationSupport.getMessage("bestresult") + LevelHolder.getInstance().getLevel(9).getBestScore();
                sLevelName = LocalizationSupport.getMessage("locationStreet");
                lblDesc.setText("descForLocStreet", true);
                break;

        }

        if (iCurrLocation < iOpenLocationCnt) {
            sprEFLocationCloses.setVisible(false);
        } else {
            sprEFLocationCloses.setVisible(true);
        }
    }

    /**
     * Does nothing for a locked index. Otherwise it sets state 2 first, then sends
     * "SETCURRENTLEVEL" with 1, 4, 6 or 8 for locations 0 to 3, passing the number as a decimal
     * string.
     */
    private void startGame(int levelNo) {
        if (levelNo < iOpenLocationCnt) {

            GameStateController.getInstance().setState((byte) 2);
            Action act;

            switch (levelNo) {
                case 0:
                    act = new Action(this, "SETCURRENTLEVEL", "" + 1);

                    act.doAction();

                    break;

                case 1:
                    act = new Action(this, "SETCURRENTLEVEL", "" + 4);

                    act.doAction();
                    break;

                case 2:
                    act = new Action(this, "SETCURRENTLEVEL", "" + 6);

                    act.doAction();
                    break;

                case 3:
                    act = new Action(this, "SETCURRENTLEVEL", "" + 8);

                    act.doAction();
                    break;


            }
        }

    }

    /**
     * Advances a flagged arrow one sequence step per call. Once the index reaches the sequence
     * length minus one (7 for eight entries), it resets to 0 and clears the flag, so each press
     * plays the sequence once. The two arrows animate independently.
     */
    private void checkButtonAnim() {
        if (bLButtonAnimFlag) {
            sprEFBtnLeft.nextFrame();
            if (sprEFBtnLeft.getFrame() >= sprEFBtnLeft.getFrameSequenceLength() - 1) {
                sprEFBtnLeft.setFrame(0);
                bLButtonAnimFlag = false;
            }
        }
        if (bRButtonAnimFlag) {
            sprEFBtnRight.nextFrame();
            if (sprEFBtnRight.getFrame() >= sprEFBtnRight.getFrameSequenceLength() - 1) {
                sprEFBtnRight.setFrame(0);
                bRButtonAnimFlag = false;
            }
        }
    }

    public void paint(Graphics g) {

        // The font is set before painting so the score line is measured and drawn with "lao".
        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("lao"));
        TextWriter.getInstance().setWriterType(0);
        lmEF.paint(g, 0, 0);

        if (lblDesc != null) {
            lblDesc.paint(g);
            // The score line is centred horizontally, 15 pixels below the board's top: a 240-pixel
            // screen and 100-pixel text give x = 70.
            TextWriter.getInstance().drawText(g, score, ResolutionHandler.getInstance().getCurrentWidth() / 2 - TextWriter.getInstance().getTextWidth(score) / 2, sprEFBoard.getY() + 15);

        }

    }

    public void tick() {
        checkButtonAnim();
        iPressedLeftTime = iPressedLeftTime > 0 ? iPressedLeftTime - 1 : 0;
    }

    /**
     * After this call lmEF and the arrow sprites are null, so paint, tick and the input methods
     * must not be called again.
     */
    public void destroy() {
        sprEFBtnLeft = null;
        sprEFBtnRight = null;
        sprEFLocation = null;
        sprEFBoard = null;
        lmEF.removeAllLayers();
        lmEF = null;
    }
}
