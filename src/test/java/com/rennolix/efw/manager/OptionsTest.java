/*
 * Works the options screen of the running MIDlet: sound, volume, language, settings that outlive a
 * restart, and the menu animation. Texts are read from a label's line array, and internal values
 * such as the volume or an animation frame are read through Phone.field.
 */
package com.rennolix.efw.manager;

import static com.rennolix.efw.manager.Phone.*;
import static org.junit.Assert.*;

import com.rennolix.efw.controller.Animation;
import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.OptionButton;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import java.util.Enumeration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OptionsTest {

    private static final String MUSIC = "/res/framework/sounds/menu.mid";

    @Before
    public void openOptions() throws Exception {
        start();
        choose("options_btn");
        assertEquals("optionsscreen", active());
        // sound_btn is selected outright, so each test's key presses start from the same button
        // whatever focus an earlier test left.
        act("SETSELECTED", "optionsscreen|sound_btn");
    }

    @After
    public void backToMainMenu() {
        act("CHANGESCREENTO", "mainmenuscreen");
    }

    @Test
    public void soundGoesOffAndOnAndTheOptionShowsWhatPlays() throws Exception {
        SoundHandler sound = SoundHandler.getInstance();
        assertEquals("Sound: On", text("optionsscreen", "sound_btn"));
        key(FIRE);
        assertEquals("Sound: Off", text("optionsscreen", "sound_btn"));
        assertFalse(sound.isPlaying());
        // Turning sound off stores index 1 under the button's id in the settings.
        assertEquals("1", midlet().getSettings().get("sound_btn"));
        key(RIGHT);
        assertEquals("Sound: On", text("optionsscreen", "sound_btn"));
        // Switching back on restarts the menu music file.
        assertEquals(MUSIC, sound.getActiveFile());
        key(LEFT);
        choose("back_btn");

        // The music comes back (as on the main menu after a game): the option shows it.
        act("SETSOUND", "true");
        // Sound is turned on and the menu music played from outside the options screen. On
        // reopening, the option must show the playing state.
        act("PLAYSOUND", MUSIC);
        choose("options_btn");
        assertEquals("Sound: On", text("optionsscreen", "sound_btn"));
    }

    @Test
    public void volumeStepsThroughItsLevels() throws Exception {
        key(DOWN);
        key(RIGHT);
        assertEquals("Volume: High", text("optionsscreen", "volume_btn"));
        assertEquals(100, field(SoundHandler.getInstance(), "volume"));
        // Right from the default gives High, which is volume 100. Two steps left reach Low, which
        // is volume 33, stored as index 2.
        key(LEFT);
        key(LEFT);
        assertEquals("Volume: Low", text("optionsscreen", "volume_btn"));
        assertEquals(33, field(SoundHandler.getInstance(), "volume"));
        assertEquals("2", midlet().getSettings().get("volume_btn"));
    }

    @Test
    public void languageChangesEveryTextOfEveryScreen() throws Exception {
        choose("language_btn");
        assertEquals("Играть", text("mainmenuscreen", "play_btn"));
        assertEquals("Загрузка...", text("loadingscreen", "loading_lbl"));
        assertEquals("Язык: Русский", text("optionsscreen", "language_btn"));
        // Every option button must show its plain text and its current value joined by a colon and
        // space, and every label with a text key must show its message, in the new language.
        Enumeration screens = ScreenHolder.getInstance().getScreens();
        while (screens.hasMoreElements()) {
            Screen s = (Screen) screens.nextElement();
            for (int i = 0; i < s.getChildrenCount(); i++) {
                if (s.getChild(i) instanceof OptionButton) {
                    OptionButton o = (OptionButton) s.getChild(i);
                    assertEquals(LocalizationSupport.getMessage(o.getPlainTextKey()) + ": "
                            + LocalizationSupport.getMessage(o.getValuesKeys()[o.getSelectedValueIndex()]),
                            text(s.getId(), o.getId()));
                } else if (s.getChild(i) instanceof Label && ((Label) s.getChild(i)).getTextKey() != null) {
                    Label l = (Label) s.getChild(i);
                    assertEquals(LocalizationSupport.getMessage(l.getTextKey()), text(s.getId(), l.getId()));
                }
            }
        }
        // Right from the second language returns to English, stored as index 0.
        key(RIGHT);
        assertEquals("Play", text("mainmenuscreen", "play_btn"));
        assertEquals("0", midlet().getSettings().get("language_btn"));
    }

    @Test
    public void settingsOutliveARestart() throws Exception {
        // Fire turns sound off, and the restart must keep that.
        key(FIRE);
        act("ADDSETTING", "gone|1");
        act("REMOVESETTING", "gone");
        restart();
        assertNull(midlet().getSettings().get("gone"));
        choose("options_btn");
        assertEquals("Sound: Off", text("optionsscreen", "sound_btn"));
        // Turns sound back on so later tests find it on.
        key(RIGHT);
    }

    @Test
    public void menuAnimationStopsOnOptionsAndRestartsOnBack() throws Exception {
        Animation anim = AnimationHolder.getInstance().getAnimation("menuanimation");
        // On the options screen the menu animation is disabled, and its frame does not change over
        // 300 ms.
        assertEquals(false, field(anim, "enabled"));
        Object frame = field(anim, "frame");
        Thread.sleep(300);
        assertEquals(frame, field(anim, "frame"));
        waitFor(() -> AnimationHolder.getInstance().getLastWorldTime() > 1000);
        choose("back_btn");
        // Going back restarts the animation's world time from below 1000, and its frame starts
        // moving again.
        assertTrue(AnimationHolder.getInstance().getLastWorldTime() < 1000);
        waitFor(() -> !frame.equals(field(anim, "frame")));
    }
}
