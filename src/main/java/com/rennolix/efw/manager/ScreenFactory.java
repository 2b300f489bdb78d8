/*
 * Builds the framework's own screens in code from the current resolution, with no XML involved.
 * The loading screen is a centred label over a progress bar. The two message screens share one
 * builder for their background, layout and message, and one for fixed-size sprite buttons whose
 * actions run on action_performed.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.ImageView;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.Layout;
import com.rennolix.efw.ui.ProgressBar;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

/**
 * The framework's own screens: loading and the full-version purchase. Each call builds the screen
 * again and registers it, replacing the previous one.
 */
class ScreenFactory {

    /**
     * Every framework button is 200 by 30 at any resolution, and its sprites are created at the
     * same size.
     */
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 30;

    static Screen createLoadingScreen() {
        int w = ResolutionHandler.getInstance().getCurrentWidth();
        int h = ResolutionHandler.getInstance().getCurrentHeight();
        Screen screen = new Screen("loadingscreen");
        Label label = new Label("loading_lbl", null);
        label.setText("loading", true);
        label.setSize(w, 20);
        label.setAlignment(1);
        // The label sits 30 px above the middle and the bar at the middle, 20 px in from each
        // side. For example, at 240 by 320 the label's top is 130, and the bar is 200 wide at (20,
        // 160).
        label.setPosition(0, h / 2 - 30);
        screen.addChild(label);
        ProgressBar bar = new ProgressBar("loading_bar");
        bar.setSize(w - 40, 12);
        bar.setPosition(20, h / 2);
        screen.addChild(bar);
        ScreenHolder.getInstance().addScreen(screen, true);
        return screen;
    }

    static Screen createActivationScreen() {
        Screen screen = createMessageScreen("activationscreen", "activationtext");
        // buy_btn runs the BUY action with no param; back_btn switches to mainmenuscreen.
        screen.addChild(createButton("buy_btn", "buy", "BUY", null));
        screen.addChild(createButton("back_btn", "back", "CHANGESCREENTO", "mainmenuscreen"));
        ScreenHolder.getInstance().addScreen(screen, true);
        return screen;
    }

    /**
     * Reports the purchase: activated, or failed.
     */
    static Screen createActivatedScreen(boolean activated) {
        Screen screen = createMessageScreen("activatedscreen", activated ? "activated" : "activationfailed");
        screen.addChild(createButton("back_btn", "back", "CHANGESCREENTO", "mainmenuscreen"));
        ScreenHolder.getInstance().addScreen(screen, true);
        return screen;
    }

    /**
     * The menu background and a message, over a vertical list layout.
     */
    private static Screen createMessageScreen(String id, String messageKey) {
        int w = ResolutionHandler.getInstance().getCurrentWidth();
        int h = ResolutionHandler.getInstance().getCurrentHeight();
        Screen screen = new Screen(id);
        ImageView background = new ImageView("bg", "/res/framework/images/page.png");
        // Kept out of the layout, so it stays at Component's default position of (0, 0).
        background.setAutoPos(false);
        screen.addChild(background);
        Layout layout = new Layout();
        layout.setArea(0, 0, w, h);
        layout.setType(7);
        screen.setLayout(layout);
        Label message = new Label("message_lbl", null);
        message.setText(messageKey, true);
        // No position is set, because autoPos stays true and the layout places the message.
        message.setSize(w - 20, 80);
        message.setAlignment(1);
        screen.addChild(message);
        return screen;
    }

    private static Button createButton(String id, String textKey, String action, String param) {
        Button button = new Button(id);
        button.setText(textKey, true);
        button.setSize(BUTTON_WIDTH, BUTTON_HEIGHT);
        button.setAlignment(1);
        button.setBg(new EFLiteSprite("/res/framework/images/button_off.png", BUTTON_WIDTH, BUTTON_HEIGHT, false));
        button.setSelectedBg(new EFLiteSprite("/res/framework/images/button_on.png", BUTTON_WIDTH, BUTTON_HEIGHT, false));
        // Code 1 is action_performed, so the action runs on fire or on a tap.
        button.getActionListener().addAction(1, new Action(button, action, param));
        return button;
    }
}
