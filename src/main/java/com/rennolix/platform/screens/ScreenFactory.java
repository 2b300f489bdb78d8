/*
 * Builds the game-over screen through one shared factory instance. It adds a layout area, a title
 * label, a score label, a continue button with its own selected background and a full background
 * image as children, then registers the screen with ScreenHolder. Two anonymous listeners carry
 * the behaviour. The button's actionPerformed runs a "CHANGESCREENTO" Action and then a
 * "SETSCORETEXT" Action aimed at "submitscorescreen|scorelabel". The screen's onShown runs
 * "SETSCORETEXT" aimed at its own score label. Every other listener callback is empty.
 */
package com.rennolix.platform.screens;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.IActionListener;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.ImageView;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.Layout;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.platform.data.Constants;

public class ScreenFactory {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance() as the
     * only way to reach it.
     */
    private final static ScreenFactory instance = new ScreenFactory();

    private ScreenFactory() {
    }

    public static ScreenFactory getInstance() {
        return instance;
    }

    /**
     * Builds a new Screen on every call and passes it to ScreenHolder, so a second call adds
     * another screen with the same id "gameoverscreen".
     */
    public void generateGameOverScreen() {
        Screen gameOverScreen = new Screen("gameoverscreen");


        Layout lay = new Layout();
        lay.setArea(108, 119, 424, 402);
        lay.setType(7);
        gameOverScreen.setLayout(lay);



        Label gameOverLabel = new Label("g.o.label", "dummy");
        gameOverLabel.setText("gameover", true);
        gameOverLabel.setBgColor(0xffffffff);
        gameOverLabel.setFgColor(0xffffffff);
        gameOverLabel.setSize(240, 30);
        gameOverLabel.setBorderSize(0);
        gameOverLabel.setAlignment(1);

        gameOverScreen.addChild(gameOverLabel);


        // The id "scoreLabel" must match, letter for letter, the part after '|' in the onShown
        // argument "gameoverscreen|scoreLabel", whose first part is this screen's id.
        Label scoreLabel = new Label("scoreLabel", "dummy");
        scoreLabel.setText("a", true);
        scoreLabel.setBgColor(0xffffffff);
        scoreLabel.setFgColor(0xffffffff);
        scoreLabel.setSize(195, 80);
        scoreLabel.setBorderSize(0);
        scoreLabel.setAlignment(1);

        gameOverScreen.addChild(scoreLabel);


        Button submitScore = new Button("continueButton");
        submitScore.setSize(Constants.MENU_BUTTON_WIDTH, Constants.MENU_BUTTON_HEIGHT);
        submitScore.setText("cont", true);
        // page.png and button_on.png are loaded through ImageHandler before the
        // selected-background sprite and the background ImageView are built from the same paths.
        ImageHandler.getInstance().load("/res/framework/images/page.png");


        ImageHandler.getInstance().load("/res/framework/images/button_on.png");

        EFLiteSprite selectedBg = new EFLiteSprite("/res/framework/images/button_on.png", Constants.MENU_BUTTON_WIDTH, Constants.MENU_BUTTON_HEIGHT, false);
        submitScore.setSelectedBg(selectedBg);

        IActionListener submitListener = new IActionListener() {

            @Override
            public void addAction(int actionType, Action action) {
            }

            @Override
            public void actionPerformed() {
                // "CHANGESCREENTO" runs first, then "SETSCORETEXT" with an argument whose screen
                // part is the same "submitscorescreen" id passed to the first Action.
                Action submitAction = new Action(this, "CHANGESCREENTO", "submitscorescreen");
                submitAction.doAction();

                Action scoreAction = new Action(this, "SETSCORETEXT", "submitscorescreen|scorelabel");
                scoreAction.doAction();


            }

            @Override
            public void onSelected() {
            }

            @Override
            public void onDeselected() {
            }

            @Override
            public void onValueChange(String newValue) {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onAnimationTimeChange() {
            }
        };

        submitScore.setActionListener(submitListener);

        gameOverScreen.addChild(submitScore);


        ImageView background = new ImageView("gameOverBack", "/res/framework/images/page.png");
        background.setBorderSize(0);
        // This is the only child given setAutoPos(false), and it is added after the labels and the
        // button.
        background.setAutoPos(false);

        gameOverScreen.addChild(background);

        IActionListener screenAl = new IActionListener() {

            @Override
            public void addAction(int actionType, Action action) {
            }

            @Override
            public void actionPerformed() {
            }

            @Override
            public void onSelected() {
            }

            @Override
            public void onDeselected() {
            }

            @Override
            public void onValueChange(String newValue) {
            }

            // The only non-empty callback of this listener; it issues "SETSCORETEXT" with a
            // "screenId|labelId" argument that points at this screen's scoreLabel.
            @Override
            public void onShown() {
                Action act = new Action(this, "SETSCORETEXT", "gameoverscreen|scoreLabel");
                act.doAction();
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onAnimationTimeChange() {
            }
        };

        gameOverScreen.setActionListener(screenAl);



        ScreenHolder.getInstance().addScreen(gameOverScreen, true);


    }
}
