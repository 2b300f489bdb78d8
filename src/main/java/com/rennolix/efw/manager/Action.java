/*
 * Runs one UI command. An Action holds the component that fired it, a command name and an optional
 * text parameter, and doAction maps the name through the static ACTIONS table to an integer code
 * and runs the matching switch branch. Most parameters are pipe-separated strings naming a screen
 * id, a child component id and values, resolved through the ScreenHolder singleton. The loading
 * branches (START, OPENMENU, SETCURRENTLEVEL, RESTARTLEVEL) follow one pattern: zero the loading
 * bar, set canvas.loading, register an IMemoryListener on ImageHandler, then start the level or
 * image load, with onHandlerLoaded finishing the switch and clearing loading. Score submission and
 * top-score requests encrypt a colon-joined payload with crypt and hand one URL per configured
 * score server to linkChecker, which tries them in order.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.connection.HTTPConnection;
import com.rennolix.efw.connection.ISmsListener;
import com.rennolix.efw.connection.SmsSender;
import com.rennolix.efw.controller.Animation;
import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.IMemoryListener;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Component;
import com.rennolix.efw.ui.IFocusable;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.OptionButton;
import com.rennolix.efw.ui.ProgressBar;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.ui.TextBox;
import com.rennolix.efw.util.Debug;
import com.rennolix.efw.util.StringEx;
import com.rennolix.efw.util.TEA;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

/**
 * The branches work on singletons and on fields of the EMidlet instance rather than on state of
 * their own, so an Action carries only its three inputs. Actions can also create and fire further
 * Actions, as RESTARTGAME, ROUTEACTION and BUY do.
 */
public class Action {

    /**
     * Maps each command name to the integer code that doAction switches on. A name added here
     * needs a case with the same number, and codes 15, 16 and 18 have no name. Lookup uses String
     * keys, so it is case-sensitive: "start" does not match "START".
     */
    private static final Hashtable ACTIONS = new Hashtable();
    /**
     * Component or object that fired the action. CHANGELANGUAGE, SETSOUND and ADDSETTING read an
     * OptionButton's selection from it, and ROUTEACTION passes its target button here for the
     * Action it registers.
     */
    Object sender;
    String action;
    /**
     * Optional argument, often several values joined by "|". It may be null, as when RESTARTGAME
     * fires START. OPENMENU overwrites it with its default screen id, and its menu listener reads
     * the updated field later.
     */
    String param;
    boolean enabled;

    static {
        ACTIONS.put("START", new Integer(0));
        ACTIONS.put("RESUME", new Integer(1));
        ACTIONS.put("OPENMENU", new Integer(2));
        ACTIONS.put("EXIT", new Integer(3));
        ACTIONS.put("SETCURRENTLEVEL", new Integer(4));
        ACTIONS.put("RESTARTLEVEL", new Integer(5));
        ACTIONS.put("RESTARTGAME", new Integer(6));
        ACTIONS.put("MOREGAMES", new Integer(7));
        ACTIONS.put("OPENURL", new Integer(8));
        ACTIONS.put("CHANGESCREENTO", new Integer(9));
        ACTIONS.put("SETLABELTEXT", new Integer(10));
        ACTIONS.put("SETANIMATIONENABLED", new Integer(11));
        ACTIONS.put("SETANIMATIONTIME", new Integer(12));
        ACTIONS.put("SUBMITSCORE", new Integer(13));
        ACTIONS.put("GETTOPSCORES", new Integer(14));
        ACTIONS.put("CHANGELANGUAGE", new Integer(17));
        ACTIONS.put("SETSOUND", new Integer(19));
        ACTIONS.put("PLAYSOUND", new Integer(20));
        ACTIONS.put("GETSOUNDSTATE", new Integer(21));
        ACTIONS.put("SETSCORETEXT", new Integer(22));
        ACTIONS.put("SETVOLUME", new Integer(23));
        ACTIONS.put("ADDSETTING", new Integer(24));
        ACTIONS.put("REMOVESETTING", new Integer(25));
        ACTIONS.put("GETSETTINGTO", new Integer(26));
        ACTIONS.put("GETCURRENTSCORE", new Integer(27));
        ACTIONS.put("ROUTEACTION", new Integer(28));
        ACTIONS.put("SETSELECTED", new Integer(29));
        ACTIONS.put("BUY", new Integer(30));
        ACTIONS.put("SHARE", new Integer(31));
        ACTIONS.put("RESETALLLEVELS", new Integer(32));
        ACTIONS.put("SETRESULTTEXT", new Integer(33));
        ACTIONS.put("SETMONEYTEXT", new Integer(34));
        ACTIONS.put("SETTOTALMONEYTEXT", new Integer(35));
        ACTIONS.put("SETCURRSCORETEXT", new Integer(36));

    }

    /**
     * Only stores the three inputs; the name is not checked against ACTIONS until doAction runs.
     */
    public Action(Object sender, String action, String param) {
        this.sender = sender;
        this.action = action;
        this.param = param;
    }

    /**
     * The name must be a key of ACTIONS. For any other name, get returns null and intValue throws
     * NullPointerException, so such a name never reaches the default branch.
     */
    private int getAction(String action) {
        return ((Integer) ACTIONS.get(action)).intValue();
    }

    /**
     * Executes the command once per call on the calling thread. The loading, network and SMS
     * branches finish their work later in listener callbacks rather than before this method
     * returns.
     */
    public void doAction() {
        switch (getAction(action)) {

            // ACTION.START
            case 0:
                ((ProgressBar) ((Screen) ScreenHolder.getInstance().getScreen("loadingscreen")).getChild("loading_bar")).setValue(0);
                // START: loading is raised here and cleared only in onHandlerLoaded, so the flag
                // brackets the whole start-up sequence.
                EMidlet.getInstance().canvas.loading = true;
                // init settings
                EMidlet.getInstance().settings = new Settings();
                // Settings are rebuilt and loaded on every START, including the one RESTARTGAME
                // fires, before any level is set.
                EMidlet.getInstance().settings.load();

                IMemoryListener startListener = new IMemoryListener() {

                    // Runs when ImageHandler reports that loading has finished. Menu animations
                    // are suspended rather than removed, so OPENMENU can bring them back with
                    // restoreSuspended. A new InternalProcessor is then built, the canvas is
                    // switched to GAME and the processor is started on its own thread.
                    public void onHandlerLoaded() {
                        // suspend animations
                        AnimationHolder.getInstance().suspendAnimations();
                        // start engine
                        EMidlet.getInstance().processor = new InternalProcessor(EMidlet.getInstance());
                        EMidlet.getInstance().canvas.setState(InternalCanvas.GAME);
                        new Thread(EMidlet.getInstance().processor).start();
                        try {
                            // Gives the new processor thread 50 ms before the loading flag is
                            // dropped.
                            Thread.sleep(50);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                        EMidlet.getInstance().canvas.loading = false;
                    }
                };

                // The listener is registered before the level is set, and the processor is started
                // only from that listener, never directly from this branch.
                ImageHandler.getInstance().setListener(startListener);
                LevelHolder.getInstance().setCurrentLevel(0, true);
                break;
            // ACTION.RESUME
            case 1:
                // RESUME: relies on the processor that START created; it resumes the midlet and
                // then unpauses that processor.
                EMidlet.getInstance().resume();
                EMidlet.getInstance().processor.setPaused(false);
                break;
            // ACTION.OPENMENU
            case 2:
                // OPENMENU: the fallback screen id is written back into the param field, so the
                // deferred menuListener sees it as well.
                if (param == null || param.equals("")) {
                    param = "mainmenuscreen";
                }

                // Canvas and processor are paused before ImageHandler.clear, so the game is halted
                // first and its images are released afterwards.
                EMidlet.getInstance().canvas.setPaused(true);
                EMidlet.getInstance().processor.setPaused(true);

                // clear for memory
                ImageHandler.getInstance().clear();
                ((ProgressBar) ((Screen) ScreenHolder.getInstance().getScreen("loadingscreen")).getChild("loading_bar")).setValue(0);
                EMidlet.getInstance().canvas.loading = true;
                // Game animations are dropped, then the animations suspended when START began the
                // game are restored for the menu.
                AnimationHolder.getInstance().removeAllAnimations();
                AnimationHolder.getInstance().restoreSuspended();
                EMidlet.getInstance().canvas.setState(InternalCanvas.MENU);
                EMidlet.getInstance().canvas.setPaused(false);
                // The game is torn down only after the canvas is back in MENU state and unpaused;
                // the 50 ms pause that follows comes before menu sounds and images are reloaded.
                EMidlet.getInstance().destroyGame();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                // Game sounds are cleared and the menu sound list from GameXmlReader is loaded
                // before the menu images are requested.
                SoundHandler.getInstance().clear();
                SoundHandler.getInstance().load(GameXmlReader.getMenuSounds());

                IMemoryListener menuListener = new IMemoryListener() {

                    public void onHandlerLoaded() {
                        // The activation screen is built again each time it is opened, here and in
                        // CHANGESCREENTO, just before it becomes the active screen.
                        if (param.equals("activationscreen")) {
                            ScreenFactory.createActivationScreen();
                        }
                        ScreenHolder.getInstance().setActiveScreenId(param);
                        EMidlet.getInstance().canvas.loading = false;

                        // call on open after loading
                        try {
                            // onShown fires only after images are loaded, and only for a screen
                            // that has an action listener. If the active object is not a Screen,
                            // the cast fails and the ClassCastException is swallowed, so the
                            // switch still completes without an onShown call.
                            String id = ScreenHolder.getInstance().getActiveScreenId();
                            Screen screen = (Screen) ScreenHolder.getInstance().getScreen(id);
                            if (screen.getActionListener() != null) {
                                screen.getActionListener().onShown();
                            }
                        } catch (ClassCastException ex) {
                        }

                    }
                };
                // setListener must come before load, because menuListener is what activates the
                // target screen and clears loading.
                ImageHandler.getInstance().setListener(menuListener);
                ImageHandler.getInstance().load(GameXmlReader.getMenuImages());
                break;
            // ACTION.EXIT
            case 3:
                // EXIT: destroyApp(true) runs the midlet's own cleanup, then notifyDestroyed tells
                // the application manager that the MIDlet is finished. MIDP does not call
                // destroyApp itself after notifyDestroyed, so both calls are needed.
                EMidlet.getInstance().destroyApp(true);
                EMidlet.getInstance().notifyDestroyed();
                break;
            // ACTION.SETCURRENTLEVEL
            case 4:
                ((ProgressBar) ((Screen) ScreenHolder.getInstance().getScreen("loadingscreen")).getChild("loading_bar")).setValue(0);
                // SETCURRENTLEVEL: while the level loads, the canvas is held in MENU state with
                // the processor paused, and levelListener later unpauses the processor and
                // switches back to GAME. param is "next" or a level index, e.g. "3" becomes
                // setCurrentLevel(3, false). Any other non-numeric text makes parseInt throw
                // NumberFormatException.
                EMidlet.getInstance().canvas.loading = true;
                EMidlet.getInstance().canvas.setState(InternalCanvas.MENU);
                EMidlet.getInstance().canvas.setPaused(false);
                EMidlet.getInstance().processor.setPaused(true);

                IMemoryListener levelListener = new IMemoryListener() {

                    public void onHandlerLoaded() {
                        EMidlet.getInstance().processor.setPaused(false);
                        EMidlet.getInstance().canvas.setState(InternalCanvas.GAME);
                        EMidlet.getInstance().canvas.loading = false;
                    }
                };
                ImageHandler.getInstance().setListener(levelListener);
                if (param.equals("next")) {
                    LevelHolder.getInstance().nextLevel();
                } else {
                    LevelHolder.getInstance().setCurrentLevel(Integer.parseInt(param), false);
                }
                break;
            // ACTION.RESTARTLEVEL
            case 5:
                ((ProgressBar) ((Screen) ScreenHolder.getInstance().getScreen("loadingscreen")).getChild("loading_bar")).setValue(0);
                // RESTARTLEVEL: uses the same loading pattern as SETCURRENTLEVEL but re-applies
                // the current index, e.g. level 2 is set again as level 2 with false, whereas
                // START passes true for level 0.
                EMidlet.getInstance().canvas.loading = true;
                EMidlet.getInstance().canvas.setState(InternalCanvas.MENU);
                EMidlet.getInstance().canvas.setPaused(false);
                EMidlet.getInstance().processor.setPaused(true);

                IMemoryListener restartListener = new IMemoryListener() {

                    public void onHandlerLoaded() {
                        EMidlet.getInstance().processor.setPaused(false);
                        EMidlet.getInstance().canvas.setState(InternalCanvas.GAME);
                        EMidlet.getInstance().canvas.loading = false;
                    }
                };
                ImageHandler.getInstance().setListener(restartListener);
                LevelHolder.getInstance().setCurrentLevel(LevelHolder.getInstance().getCurrentLevel(), false);
                break;
            // ACTION.RESTARTGAME
            case 6:
                // RESTARTGAME: tears down the running game, waits 50 ms, then runs START through a
                // new Action with the same sender and a null param, so settings, level 0 and the
                // processor are all set up again.
                EMidlet.getInstance().destroyGame();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                new Action(sender, "START", null).doAction();
                break;
            // ACTION.MOREGAMES
            case 7:
                // MOREGAMES: returns early when the properties disable it. The query appends the
                // game id three times, under the vj, id and gameid keys, plus version, partner,
                // user and producer, to the configured base address.
                if (!EMidlet.getInstance().getProperties().isMoreGamesEnabled()) {
                    return;
                }
                try {
                    String moreGamesAddress = new StringBuffer(EMidlet.getInstance().getProperties().getMoreGamesBase()).
                            append("&vj=").append(EMidlet.getInstance().gameId).
                            append("&vg=").append(EMidlet.getInstance().gameVersion).
                            append("&id=").append(EMidlet.getInstance().gameId).
                            append("&gameid=").append(EMidlet.getInstance().gameId).
                            append("&p=").append(EMidlet.getInstance().getProperties().getPartnerId()).
                            append("&u=").append(EMidlet.getInstance().getProperties().getUserId()).
                            append("&producer=").append(EMidlet.getInstance().getProperties().getProducer()).toString();
                            
                    // The boolean result of platformRequest is ignored, so any request that does
                    // not throw is followed by shutdown through destroyApp and notifyDestroyed. A
                    // ConnectionNotFoundException skips the shutdown and the app keeps running.
                    EMidlet.getInstance().platformRequest(moreGamesAddress);
                    Debug.log("More Games: "+moreGamesAddress);
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
                break;
            // ACTION.OPENURL
            case 8:
                try {
                    // OPENURL: param is passed to the platform as the full address, with the same
                    // exit-on-success and keep-running-on-ConnectionNotFoundException handling as
                    // MOREGAMES.
                    EMidlet.getInstance().platformRequest(param);
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
                break;
            // ACTION.CHANGESCREENTO
            case 9:
                // CHANGESCREENTO: unlike OPENMENU, nothing is paused or reloaded; the id goes
                // straight to ScreenHolder, and the activation screen is rebuilt first. The BUY
                // listeners use this branch to show their result screen.
                if (param.equals("activationscreen")) {
                    ScreenFactory.createActivationScreen();
                }
                ScreenHolder.getInstance().setActiveScreenId(param);
                break;
            // ACTION.SETLABELTEXT
            case 10:
                // param is like menuscreen|replay_btn|replay_btn
                String[] params = StringEx.split(param, "|");
                // params[0] is the screen id, params[1] the label id and params[2] a localization
                // key; a missing screen or label is skipped silently. The second setText argument
                // is true only when getMessage knows the key, i.e. returns anything but "???". For
                // "menuscreen|title_lbl|play" it is true when the bundle has "play".
                Screen screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Label label = ((Label) screen.getChild(params[1]));
                    if (label != null) {
                        label.setText(params[2], !LocalizationSupport.getMessage(params[2]).equals("???"));
                    }
                }
                break;
            // ACTION.SETANIMATIONENABLED
            case 11:
                // param is like menuanimation|false
                params = StringEx.split(param, "|");
                Animation anim = AnimationHolder.getInstance().getAnimation(params[0]);
                if (anim != null) {
                    // Only the exact lower-case text "true" enables the animation; "True", "false"
                    // or any other value disables it.
                    anim.setEnabled(params[1].equals("true"));
                }
                break;
            // ACTION.SETANIMATIONTIME
            case 12:
                // param must be a decimal integer; it is parsed and passed to
                // AnimationHolder.animate, and non-numeric text throws NumberFormatException.
                AnimationHolder.getInstance().animate(Integer.parseInt(param));
                break;
            // Score Submit
            case 13:
                // SUBMITSCORE: the server list is read before param is checked. A three-part param
                // finds the name box and the result label on one screen, and a four-part param
                // puts the label on a second screen. Any other part count does nothing.
                String[] linksJB = EMidlet.getInstance().getProperties().getScoreServers();
                // param is like menuscreen|name_txt|result_lbl
                params = StringEx.split(param, "|");
                if (params.length == 3) {
                    screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                    if (screen == null) {
                        break;
                    }
                    TextBox textBox = (TextBox) screen.getChild(params[1]);
                    // A missing text box, or a name that is blank after trimming, stops the branch
                    // before anything is stored or sent.
                    if (textBox == null || textBox.getText().trim().equals("")) {
                        break;
                    }
                    // Payload fields are joined by ":" in this order: game id, constant 10, typed
                    // name, best total score, 0, framework version, 1, 1, 0. For game id 7, name
                    // Ann and score 120, the payload starts "7:10:Ann:120:0:".
                    String add = EMidlet.getInstance().gameId + ":" + "10" + ":" + textBox.getText() + ":" + LevelHolder.getInstance().getBestTotalScore() + ":" + "0" + ":" + EMidlet.getInstance().efwVersion + ":" + "1" + ":" + "1" + ":" + "0";
                    // The name and best total are also saved locally under the key HighScore as
                    // "name:score", which GETTOPSCORES reads back. The record is written before
                    // any server answers, so it is kept even if every server fails.
                    RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                    RecordHandler.getInstance().saveRecord(new KeyValuePair("HighScore", textBox.getText() + ":" + LevelHolder.getInstance().getBestTotalScore()));
                    RecordHandler.getInstance().closeRecordStore();

                    // Builds one submit URL per score server, each with the same encrypted
                    // payload. linkChecker starts at index 0 and moves on only when a request
                    // yields null text.
                    String[] array = new String[linksJB.length];
                    for (int i = 0; i < linksJB.length; i++) {
                        array[i] = linksJB[i] + "submit_new.jsp?en=" + crypt(add);
                    }
                    linkChecker(array, 0, (Label) screen.getChild(params[2]), 13);
                }
                // param is like menuscreen|name_txt|menuscreen|result_lbl
                if (params.length == 4) {
                    // Both screens must exist. Unlike the three-part form, the result label is
                    // taken from labelScreen using params[3].
                    screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                    Screen labelScreen = (Screen) ScreenHolder.getInstance().getScreen(params[2]);
                    if (screen == null || labelScreen == null) {
                        break;
                    }
                    TextBox textBox = (TextBox) screen.getChild(params[1]);
                    if (textBox == null || textBox.getText().trim().equals("")) {
                        break;
                    }
                    String add = EMidlet.getInstance().gameId + ":" + "10" + ":" + textBox.getText() + ":" + LevelHolder.getInstance().getBestTotalScore() + ":" + "0" + ":" + EMidlet.getInstance().efwVersion + ":" + "1" + ":" + "1" + ":" + "0";
                    RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                    RecordHandler.getInstance().saveRecord(new KeyValuePair("HighScore", textBox.getText() + ":" + LevelHolder.getInstance().getBestTotalScore()));
                    RecordHandler.getInstance().closeRecordStore();

                    String[] array = new String[linksJB.length];
                    for (int i = 0; i < linksJB.length; i++) {
                        array[i] = linksJB[i] + "submit_new.jsp?en=" + crypt(add);
                    }
                    linkChecker(array, 0, (Label) labelScreen.getChild(params[3]), 13);
                }
                break;
            // Get Top Scores
            case 14:

                // GETTOPSCORES: params[0] is the screen and params[1] the label for the listing.
                // The locally stored HighScore record supplies the name and score; without that
                // record, "noname" and "0" are sent.
                String[] links = EMidlet.getInstance().getProperties().getScoreServers();
                // param is like menuscreen|result_lbl
                params = StringEx.split(param, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen == null) {
                    break;
                }
                RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                KeyValuePair kvp = RecordHandler.getInstance().getRecord("HighScore");
                RecordHandler.getInstance().closeRecordStore();

                String encodedName = null;
                String encodedScore = null;
                String[] split = new String[2];
                if (kvp != null) {
                    // The stored value has the name:score form written by SUBMITSCORE, so split[0]
                    // is the name and split[1] the score.
                    split = StringEx.split(kvp.getValue(), ":");
                } else {
                    split[0] = "noname";
                    split[1] = "0";
                }
                encodedName = split[0];
                encodedScore = split[1];
                // The request payload puts the score before the name, the reverse of the stored
                // record: "Ann:120" becomes gameId:10:120:Ann.
                String add = EMidlet.getInstance().gameId + ":" + "10" + ":" +
                        encodedScore + ":" + encodedName;
                String[] array = new String[links.length];
                for (int i = 0; i < links.length; i++) {
                    array[i] = links[i] + "topScore.jsp?high=" + crypt(add);
                }

                linkChecker(array, 0, (Label) screen.getChild(params[1]), 14);

                break;
            // Change Language
            case 17:
                // param pairs a writer type with a bundle, like hex|en|wex|ru
                params = StringEx.split(param, "|");

                // CHANGELANGUAGE: the OptionButton's selected index picks a pair. With
                // "hex|en|wex|ru" and index 1, params[2] is "wex" (writer type 1) and params[3],
                // "ru", becomes the bundle. An unrecognised writer type leaves the writer type
                // unchanged but still switches the bundle. When the sender is not an OptionButton,
                // only the reload below runs.
                if (sender instanceof OptionButton) {
                    int selectedIndex = ((OptionButton) sender).getSelectedValueIndex();
                    String writerType = params[2 * selectedIndex];
                    if (writerType.equals("hex")) {
                        TextWriter.getInstance().setWriterType(0);
                    } else if (writerType.equals("wex")) {
                        TextWriter.getInstance().setWriterType(1);
                    } else if (writerType.equals("string")) {
                        TextWriter.getInstance().setWriterType(2);
                    }
                    LocalizationSupport._MESSAGES_BUNDLE = params[2 * selectedIndex + 1];
                }
                // Localization is re-initialised whether or not the bundle changed. Every screen's
                // components are then re-set from their stored keys, so their texts come from the
                // current bundle.
                LocalizationSupport.initLocalizationSupport();

                // re-apply localization keys to all texts of all screens
                Enumeration screens = ScreenHolder.getInstance().getScreens();
                while (screens.hasMoreElements()) {
                    Object object = screens.nextElement();
                    if (object instanceof Screen) {
                        screen = (Screen) object;
                        for (int i = 0; i < screen.getChildrenCount(); i++) {
                            Component c = screen.getChild(i);
                            // OptionButton is tested before Button, so option buttons get both
                            // their value list and their text key re-applied. Plain buttons
                            // without a text key are left alone.
                            if (c instanceof OptionButton) {
                                OptionButton ob = ((OptionButton) c);
                                ob.setValues(ob.getValuesKeys(), true);
                                ob.setText(ob.getPlainTextKey(), true);
                            } else if (c instanceof Button) {
                                Button b = (Button) c;
                                if (b.getTextKey() != null) {
                                    b.setText(b.getTextKey(), true);
                                }
                            } else if (c instanceof Label) {
                                Label l = (Label) c;
                                l.setText(l.getTextKey(), true);
                            }
                        }
                    }
                }
                break;
            // Set Sound
            case 19:
                // an explicit param wins, otherwise read the option button
                if (param != null && !param.equals("")) {
                    // SETSOUND: a non-empty param wins, and only "true" turns sound on. Otherwise
                    // the sender must be an OptionButton, and sound is enabled when the key of its
                    // selected value contains "on": "sound_on" enables it and "sound_off" disables
                    // it.
                    SoundHandler.getInstance().setEnabled(param.equals("true"));
                } else {
                    OptionButton ob = (OptionButton) sender;
                    boolean option = ob.getValuesKeys()[ob.getSelectedValueIndex()].indexOf("on") > -1;
                    SoundHandler.getInstance().setEnabled(option);
                }
                break;
            // Play Sound
            case 20:
                // PLAYSOUND: a request made while a sound is playing is dropped, not queued.
                if (!SoundHandler.getInstance().isPlaying()) {
                    SoundHandler.getInstance().play(param);
                }
                break;
            // Get Sound State
            case 21:
                // param is like menuscreen|sound_btn
                params = StringEx.split(param, "|");
                // GETSOUNDSTATE: copies the sound state back onto an option button. When sound is
                // enabled, the first value whose lower-cased text contains "on" is selected. When
                // sound is disabled, nothing is selected and the button keeps its current index.
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen == null) {
                    break;
                }
                OptionButton btn = ((OptionButton) screen.getChild(params[1]));
                if (btn == null) {
                    break;
                }
                for (int k = 0; k < btn.getValues().length; k++) {
                    if (SoundHandler.getInstance().isEnabled() && btn.getValues()[k].toLowerCase().indexOf("on") != -1) {
                        btn.setSelectedValueIndex(k);
                        break;
                    }
                }
                break;
            // Set Score Text
            case 22:
                // param is like menuscreen|result_lbl
                params = StringEx.split(param, "|");
                // Shows the localized "totalresult" text followed by the best total score. setText
                // receives the composed text with false as its second argument, the same form used
                // for every composed score text in this class.
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Label lbl = ((Label) screen.getChild(params[1]));
                    String result = LocalizationSupport.getMessage("totalresult") + LevelHolder.getInstance().getBestTotalScore();
                    if (lbl != null) {
                        lbl.setText(result, false);
                    }
                }
                break;
            // Set Volume
            case 23:
                // SETVOLUME: params[0] and params[1] name the screen and the option button. Index
                // 0 sets volume 50, index 1 sets 100 and any other index sets 33.
                params = StringEx.split(param, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen == null) {
                    break;
                }
                OptionButton button = ((OptionButton) screen.getChild(params[1]));
                if (button == null) {
                    break;
                }
                if (button.getSelectedValueIndex() == 0) {
                    SoundHandler.getInstance().setVolume(50);
                } else if (button.getSelectedValueIndex() == 1) {
                    SoundHandler.getInstance().setVolume(100);
                } else {
                    SoundHandler.getInstance().setVolume(33);
                }
                break;
            // Add Setting
            case 24:
                // ADDSETTING: from an OptionButton, the key is the button id and the value is its
                // selected index as text, e.g. sound_btn at index 1 stores "1", which GETSETTINGTO
                // later parses back. Any other sender needs param in the form key|value.
                if (sender instanceof OptionButton) {
                    OptionButton ob = (OptionButton) sender;
                    EMidlet.getInstance().settings.add(new KeyValuePair(ob.getId(), String.valueOf(ob.getSelectedValueIndex())));
                } else {
                    params = StringEx.split(param, "|"); // param is like sound_btn|false
                    EMidlet.getInstance().settings.add(new KeyValuePair(params[0], params[1]));
                }
                break;
            // Remove Setting
            case 25:
                // REMOVESETTING: param is the setting key itself, not a pipe list.
                EMidlet.getInstance().settings.remove(param);
                break;
            // Get Setting To
            case 26:
                // param is like menuscreen|sound_btn
                params = StringEx.split(param, "|");
                // GETSETTINGTO: looks up the setting under the button's own id, matching how
                // ADDSETTING stores option buttons. The stored value must be a decimal index, or
                // parseInt throws.
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen == null) {
                    break;
                }
                btn = ((OptionButton) screen.getChild(params[1]));
                if (btn == null) {
                    break;
                }
                // set selected value to option button
                String value = EMidlet.getInstance().settings.get(btn.getId());
                // A setting not saved yet leaves the button as it is.
                if (value == null) {
                    break;
                }
                btn.setSelectedValueIndex(Integer.parseInt(value));
                break;
            // Get Current Score
            case 27:
                // param is like menuscreen|result_lbl
                params = StringEx.split(param, "|");
                // GETCURRENTSCORE: writes the current total score as a bare number, whereas
                // SETSCORETEXT shows the best total with a localized prefix.
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Label lbl = ((Label) screen.getChild(params[1]));
                    if (lbl != null) {
                        lbl.setText(String.valueOf(LevelHolder.getInstance().getCurrentTotalScore()), false);
                    }
                }
                break;
            // Route Action
            case 28:
                // param is like menu|button|eventstr|actionstr|value|actionparam
                params = StringEx.split(param, "|");
                // ROUTEACTION: param has six parts: screen, button, event name, command name, new
                // text key for the button, and the command's param. Event names map to codes 1 to
                // 6, and an unknown event name leaves code 0. For
                // "menu|ok_btn|action_performed|OPENMENU|back|mainmenuscreen", the button's text
                // key becomes "back" and Action(b, "OPENMENU", "mainmenuscreen") is added under
                // event 1. The command name is not checked here; an unknown one fails in getAction
                // only when the event fires.
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Button b = (Button) screen.getChild(params[1]);
                    if (b != null) {
                        b.setText(params[4], true);
                        int e = 0;
                        if (params[2].equals("action_performed")) {
                            e = 1;
                        } else if (params[2].equals("on_selected")) {
                            e = 2;
                        } else if (params[2].equals("on_deselected")) {
                            e = 3;
                        } else if (params[2].equals("on_value_change")) {
                            e = 4;
                        } else if (params[2].equals("on_shown")) {
                            e = 5;
                        } else if (params[2].equals("on_close")) {
                            e = 6;
                        }
                        String actionStr = params[3];
                        Action a = new Action(b, actionStr, params[5]);
                        b.getActionListener().addAction(e, a);
                    }
                }
                break;
            // Set Selected
            case 29:
                // param is like menuscreen|btn1
                params = StringEx.split(param, "|");
                // SETSELECTED: a missing screen ends the branch before anything changes. All
                // focusable children are deselected first; if the target id is then not found, the
                // branch returns with nothing selected.
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen == null) {
                    return;
                }
                int compSize = screen.getChildrenCount();
                // first, deselect all ifocusable components
                for (int i = 0; i < compSize; i++) {
                    Component comp = screen.getChild(i);
                    if (comp != null && comp instanceof IFocusable) {
                        IFocusable focusable = (IFocusable) comp;
                        focusable.setSelected(false);
                    }
                }
                Component comp = screen.getChild(params[1]);
                if (comp == null) {
                    return;
                }
                if (comp instanceof IFocusable) {
                    IFocusable focusable = (IFocusable) comp;
                    focusable.setSelected(true);
                    // loop to set newly selected component index
                    for (int i = 0; i < compSize; i++) {
                        // The loop has no break, so if the target matches more than one child, the
                        // last matching index is the one stored.
                        Component c = screen.getChild(i);
                        if (c != null && c.equals(comp)) {
                            screen.setSelectedIndex(i);
                        }
                    }
                    // if the component could not be selected, move on to the next one
                    if (!focusable.isSelected()) {
                        screen.selectNext();
                    }
                }
                break;
            // Buy Full Version
            case 30:
                // BUY: unless both a buy message and a buy phone are configured, the branch
                // returns and nothing is sent. Otherwise the SMS is sent with the configured try
                // count, and the outcome arrives later through the listener.
                if (EMidlet.getInstance().getProperties().getBuyMessage() == null ||
                        EMidlet.getInstance().getProperties().getBuyPhone() == null) {
                    return;
                }

                SmsSender smsSender = new SmsSender();
                smsSender.setListener(new ISmsListener() {

                    public void failed() {
                        // On failure, the activated screen is built in its failure form and shown
                        // through a nested CHANGESCREENTO Action whose sender is this listener.
                        ScreenFactory.createActivatedScreen(false);
                        Action action = new Action(this, "CHANGESCREENTO", "activatedscreen");
                        action.doAction();
                    }

                    public void success() {
                        // On success, full mode is saved as Mode "f" in the game's record store
                        // before GameModeHandler's mode is set to 1 in memory. The success form of
                        // the activated screen is then built and shown.
                        RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                        RecordHandler.getInstance().saveRecord(new KeyValuePair("Mode", "f"));
                        RecordHandler.getInstance().closeRecordStore();
                        GameModeHandler.getInstance().mode = 1;
                        ScreenFactory.createActivatedScreen(true);
                        Action action = new Action(this, "CHANGESCREENTO", "activatedscreen");
                        action.doAction();
                    }
                });
                smsSender.send(EMidlet.getInstance().getProperties().getBuyMessage(),
                        EMidlet.getInstance().getProperties().getBuyPhone(),
                        EMidlet.getInstance().getProperties().getBuyTryCount());
                break;
            // Share Score on Social Networks
            case 31:
                // SHARE: param is appended as the s value and the game id as id, followed by the
                // same platformRequest, exit and exception handling as MOREGAMES.
                try {
                    StringBuffer sb = new StringBuffer("http://social.example/social.jsp?s=").
                            append(param).append("&id=").append(EMidlet.getInstance().gameId);
                    EMidlet.getInstance().platformRequest(sb.toString());
                    Debug.log("Social: " + sb);
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
                break;
            // Reset All Levels
            case 32:
                // RESETALLLEVELS: delegates entirely to LevelHolder; no screen text is refreshed
                // here.
                LevelHolder.getInstance().resetAllLevels();
                break;
            // Set Result Text
            case 33:
                // param is like menuscreen|result_lbl
                params = StringEx.split(param, "|");
                // SETRESULTTEXT: unlike SETSCORETEXT, the score is the current score of the
                // current level only, after the localized "result" prefix.
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Label lbl = ((Label) screen.getChild(params[1]));
                    String result = LocalizationSupport.getMessage("result") + LevelHolder.getInstance().getLevel(LevelHolder.getInstance().getCurrentLevel()).getCurrentScore();
                    if (lbl != null) {
                        lbl.setText(result, false);
                    }
                }
                break;
                // Builds the money text from the localized "money" prefix, the currmoney setting
                // and a trailing "$". The setting is read twice: once for the console print and
                // once for the label.
                case 34:
                // param is like menuscreen|result_lbl
                params = StringEx.split(param, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Label lbl = ((Label) screen.getChild(params[1]));
                    System.out.println("currmoney = " + EMidlet.getInstance().getSettings().get("currmoney"));
                    String result = LocalizationSupport.getMessage("money") + EMidlet.getInstance().getSettings().get("currmoney")+"$";
                    if (lbl != null) {
                        lbl.setText(result, false);
                    }
                }
                break;
            // Works like the branch above, but with the "totalmoney" message and setting.
            case 35:
                // param is like menuscreen|result_lbl
                params = StringEx.split(param, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Label lbl = ((Label) screen.getChild(params[1]));
                    System.out.println("totalmoney = " + EMidlet.getInstance().getSettings().get("totalmoney"));
                    String result = LocalizationSupport.getMessage("totalmoney") + EMidlet.getInstance().getSettings().get("totalmoney")+"$";
                    if (lbl != null) {
                        lbl.setText(result, false);
                    }
                }
                break;
                // Shows the current level's best score after the localized "bestresult" prefix.
                case 36:
                // param is like menuscreen|result_lbl
                params = StringEx.split(param, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(params[0]);
                if (screen != null) {
                    Label lbl = ((Label) screen.getChild(params[1]));
                    String result = LocalizationSupport.getMessage("bestresult") + LevelHolder.getInstance().getLevel(LevelHolder.getInstance().getCurrentLevel()).getBestScore();
                    if (lbl != null) {
                        lbl.setText(result, false);
                    }
                }
                break;
            default:

        }
    }

    /**
     * Turns a payload into URL text. Null or empty input is replaced by "NA", the string's bytes
     * in the platform default encoding are encrypted by the TEA class with a fixed key, and each
     * output byte is written in decimal, joined by ":". Bytes 12, -3 and 100 become "12:-3:100",
     * which contains only digits, minus signs and colons.
     */
    private String crypt(String s) {
        if (s == null || s.equals("")) {
            s = "NA";
        }
        byte[] encrypt = new TEA("PLACEHOLDER_KEY".getBytes()).encrypt(s.getBytes());

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < encrypt.length; i++) {
            // The cast to int keeps Java's signed byte range, so values run from -128 to 127
            // rather than 0 to 255.
            buffer.append((int) encrypt[i]);
            // A separator goes only between values, never after the last one.
            if (i != encrypt.length - 1) {
                buffer.append(":");
            }
        }
        return buffer.toString();
    }

    /**
     * Checks the connectivity of an array of links, if any failure occurs, try the next link in list
     * @param addresses The addresses array to check
     * @param depth The current index to check
     * @param label The result label
     * @param caseNo The number of case which will be check for further result feedback layout
     */
    private void linkChecker(final String[] addresses, final int depth, final Label label, final int caseNo) {
        // Recursion ends once every address has been tried; the label is then left untouched and
        // no error text is shown.
        if (depth >= addresses.length) {
            return;
        }
        // Each attempt uses a new HTTPConnection whose onTextReceived either retries at the next
        // address or shows the reply, so retries happen from the reply callback rather than in a
        // loop here.
        HTTPConnection httpc = new HTTPConnection() {

            public void onTextReceived(String text) {
                // A null reply counts as a failed server, and the same request is retried at the
                // next address with depth + 1.
                if (text == null) {
                    linkChecker(addresses, depth + 1, label, caseNo);
                } else {
                    // for case13/SUBMITSCORE
                    if (caseNo == 13) {
                        // For a submission, the label shows the server's text exactly as it came
                        // back.
                        if (label != null) {
                            label.setText(text);
                        }
                        if (text == null || text.equals("")) {
                            label.setText("An Error Occured. \n Please check your connection");
                        }
                    }
                    // for case 14/GETTOPSCORES
                    if (caseNo == 14) {
                        // For top scores, the listing starts at the first "1.", the final two
                        // characters are dropped, and "@" separates entries: "xx1. Ann 120@2. Bob
                        // 90!!" becomes "1. Ann 120 \n 2. Bob 90". When there is a label and the
                        // reply has no "1.", the label shows the connection error text instead.
                        int index = text.indexOf("1.");
                        if (index == -1 && label != null) {
                            // error occured
                            label.setText("An Error Occured. \n Please check your connection");
                        } else {
                            text = text.substring(index);
                            text = text.substring(0, text.length() - 2);
                            String[] array = StringEx.split(text, "@");
                            StringBuffer buffer = new StringBuffer(array[0]);
                            for (int i = 1; i < array.length; i++) {
                                buffer.append(" \n ").append(array[i]);
                            }
                            if (label != null) {
                                label.setText(buffer.toString());
                            }
                        }
                    }
                }
            }

            public void onImageReceived(Image image) {
            }
        };
        // The URL is logged only after the request has been issued.
        httpc.askRemoteText(addresses[depth]);
        Debug.log("Link Checker: " + addresses[depth]);
    }
}
