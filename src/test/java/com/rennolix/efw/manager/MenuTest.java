/*
 * Plays the menus through keys and taps on the one running MIDlet and checks the active screen,
 * the selected button and the label texts. Each test starts from the main menu and returns to it
 * through CHANGESCREENTO, so the tests do not depend on their order. The last test builds its own
 * screen of three buttons, one of which refuses selection, and counts their presses with Counter.
 */
package com.rennolix.efw.manager;

import static com.rennolix.efw.manager.Phone.*;
import static org.junit.Assert.*;

import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    @Before
    public void mainMenu() throws Exception {
        start();
    }

    /**
     * This runs even after a failed test, so the next test's start() finds the main menu instead
     * of waiting out its 20 s.
     */
    @After
    public void backToMainMenu() {
        act("CHANGESCREENTO", "mainmenuscreen");
    }

    private static Button button(String screen, String id) {
        return (Button) ((Screen) ScreenHolder.getInstance().getScreen(screen)).getChild(id);
    }

    @Test
    public void keysOpenAScreenAndBackSelectsTheButtonLeft() throws Exception {
        choose("about_btn");
        assertEquals("aboutscreen", active());
        key(UP); // from the first button the focus wraps round to the last
        assertTrue(button("aboutscreen", "back_btn").isSelected());
        key(FIRE);
        assertEquals("mainmenuscreen", active());
        // Going back selects the main-menu button that opened the screen, not the first button.
        assertTrue(button("mainmenuscreen", "about_btn").isSelected());
        assertFalse(button("mainmenuscreen", "play_btn").isSelected());
        key(FIRE);
        assertEquals("aboutscreen", active());
    }

    @Test
    public void tapsOpenScoresWithItsLabelsAndOnlyACompleteTapGoesBack() throws Exception {
        press("scores_btn");
        assertEquals("scoresscreen", active());
        // Before any scores arrive, the top label shows the loading text and the current label
        // shows 0.
        assertEquals("Loading...", text("scoresscreen", "top_lbl"));
        assertEquals("0", text("scoresscreen", "current_lbl"));
        act("SETLABELTEXT", "scoresscreen|top_lbl|not a key");
        assertEquals("not a key", text("scoresscreen", "top_lbl"));

        Button back = button("scoresscreen", "back_btn");
        // A press on back released elsewhere, then a release with no press: neither counts as a
        // tap, so the screen stays.
        canvas().pointerPressed(back.getX() + 5, back.getY() + 5);
        canvas().pointerReleased(5, 5);
        canvas().pointerReleased(back.getX() + 5, back.getY() + 5);
        assertEquals("scoresscreen", active());
        press("back_btn");
        assertEquals("mainmenuscreen", active());
        assertTrue(button("mainmenuscreen", "scores_btn").isSelected());
    }

    @Test
    public void pauseMenuLeadsBackToTheMainMenu() throws Exception {
        choose("play_btn");
        waitFor(() -> inGame() && !loading());
        key(SOFT_RIGHT);
        assertEquals("pausemenuscreen", active());
        choose("mainmenu_btn");
        waitFor(() -> !loading() && "mainmenuscreen".equals(active()));
        assertFalse(inGame());
        assertNull(midlet().processor);
        waitFor(() -> SoundHandler.getInstance().isPlaying()); // the main menu's on_shown
    }

    @Test
    public void thePhonesPauseAndResumeKeepTheMenuAndItsMusic() throws Exception {
        InternalCanvas c = canvas();
        // pauseApp and startApp are the phone's lifecycle calls. The music stops and comes back,
        // and the same canvas is kept.
        midlet().pauseApp();
        assertFalse(SoundHandler.getInstance().isPlaying());
        midlet().startApp();
        assertSame(c, canvas());
        assertTrue(SoundHandler.getInstance().isPlaying());
        choose("options_btn");
        assertEquals("optionsscreen", active());
    }

    @Test
    public void resetAsksFirstThenResets() throws Exception {
        act("ADDSETTING", "newgame|1");
        choose("options_btn");
        assertEquals("optionsscreen", active());
        // The first choice only relabels the button and keeps the setting. The second fire clears
        // it.
        choose("reset_btn");
        assertEquals("Press Again to Reset", text("optionsscreen", "reset_btn"));
        assertEquals("1", midlet().getSettings().get("newgame"));
        key(FIRE);
        assertNull(midlet().getSettings().get("newgame"));
    }

    /** Counts the presses of a button. */
    static class Counter extends ActionListener {
        /**
         * How many times actionPerformed ran for the button this counter is attached to.
         */
        int performed;

        public void actionPerformed() {
            performed++;
        }
    }

    @Test
    public void focusSkipsARefusingButtonAndATapNeedsItsPress() throws Exception {
        Screen screen = new Screen("testscreen");
        // Button b ignores setSelected, so focus moves have to pass over it.
        Button[] b = {new Button("a"), new Button("b") {
            public void setSelected(boolean selected) {
            }
        }, new Button("c")};
        Counter[] count = new Counter[3];
        for (int i = 0; i < 3; i++) {
            b[i].setSize(100, 20);
            b[i].setPosition(0, 30 * i);
            b[i].setActionListener(count[i] = new Counter());
            screen.addChild(b[i]);
        }
        ScreenHolder.getInstance().addScreen(screen, true);
        act("CHANGESCREENTO", "testscreen");
        assertTrue(b[0].isSelected());
        // Down from a skips b and lands on c. Another down wraps back to a.
        key(DOWN);
        assertTrue(b[2].isSelected());
        assertFalse(b[0].isSelected());
        key(DOWN);
        assertTrue(b[0].isSelected());
        // Up from a wraps to c, and fire presses it once.
        key(UP);
        key(FIRE);
        assertEquals(1, count[2].performed);

        tap(5, 35); // the refusing button: nothing
        canvas().pointerPressed(5, 5);
        canvas().pointerReleased(5, 65); // released over another button
        canvas().pointerReleased(5, 65); // a release without its press
        // None of these gestures moved the selection or ran an action. Only a full tap, pressed
        // and released inside a, does.
        assertTrue(b[0].isSelected());
        assertEquals(0, count[0].performed + count[1].performed);
        assertEquals(1, count[2].performed);
        tap(5, 5);
        assertEquals(1, count[0].performed);
    }
}
