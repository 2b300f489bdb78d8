/*
 * Parses three bundled XML resources with a kXML pull parser and pushes their contents into
 * framework singletons and the midlet. Each reader walks the event stream once and acts on start
 * tags, plus the level end tag in game.xml. The only context it keeps is the element it last saw,
 * so a layout, action or component applies to the most recent screen above it. readMenuXml also
 * fills the static image and sound path lists that the two getters expose.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.Animation;
import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.IMemoryListener;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.game.Level;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Component;
import com.rennolix.efw.ui.ImageView;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.Layout;
import com.rennolix.efw.ui.OptionButton;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.ui.TextBox;
import com.rennolix.efw.util.StringEx;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads /res/config.xml, /res/menu.xml and /res/game.xml. Each file is a flat list of elements
 * whose attributes are named after the setters they feed; the comment at the top of each file
 * describes its elements.
 */
public class GameXmlReader {

    /**
     * Event names of menu.xml actions, indexed by their IActionListener event code.
     */
    private static final String[] EVENTS = {"", "action_performed", "on_selected", "on_deselected",
        "on_value_change", "on_shown", "on_close"};
    /**
     * Paths in menu.xml order, held for the life of the class; readMenuXml only appends to this
     * list and never clears it.
     */
    private static Vector menuImages = new Vector();
    /**
     * Sound paths from menu.xml; they are only collected here, for getMenuSounds.
     */
    private static Vector menuSounds = new Vector();
    private EMidlet midlet;

    public GameXmlReader(EMidlet midlet) {
        this.midlet = midlet;
    }

    public static Vector getMenuImages() {
        return menuImages;
    }

    public static Vector getMenuSounds() {
        return menuSounds;
    }

    /**
     * A missing resource gives a NullPointerException here.
     */
    private XmlPullParser open(String path) throws XmlPullParserException, IOException {
        XmlPullParser parser = new KXmlParser();
        // The parser receives characters already decoded as UTF-8 from the classpath resource.
        parser.setInput(new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8"));
        return parser;
    }

    private static String attr(XmlPullParser parser, String name) {
        return parser.getAttributeValue(null, name);
    }

    private static int intAttr(XmlPullParser parser, String name) {
        // A missing or non-numeric attribute makes parseInt throw NumberFormatException, which
        // ends the read.
        return Integer.parseInt(attr(parser, name));
    }

    public void readConfigXml(EMidlet midlet) throws XmlPullParserException, IOException {
        XmlPullParser parser = open("/res/config.xml");
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("game")) {
                midlet.gameId = intAttr(parser, "gameid");
                midlet.efwVersion = attr(parser, "efwversion");
                midlet.gameVersion = attr(parser, "gameversion");
                midlet.demoDuration = intAttr(parser, "demoduration");
            } else if (tag.equals("defaultsize")) {
                ResolutionHandler.getInstance().setDefaultSize(intAttr(parser, "width"), intAttr(parser, "height"));
            } else if (tag.equals("currentsize")) {
                ResolutionHandler.getInstance().setCurrentSize(intAttr(parser, "width"), intAttr(parser, "height"));
            } else if (tag.equals("bundle")) {
                // The name must be set before the reload, because the reload builds its path from
                // it.
                LocalizationSupport._MESSAGES_BUNDLE = attr(parser, "name");
                LocalizationSupport.initLocalizationSupport();
            } else if (tag.equals("writer")) {
                String type = attr(parser, "type");
                // "hex" gives 0, "wex" gives 1 and any other value gives 2; the type attribute is
                // required, since a missing one throws NullPointerException at equals.
                TextWriter.getInstance().setWriterType(type.equals("hex") ? 0 : type.equals("wex") ? 1 : 2);
            } else if (tag.equals("font")) {
                // face, style and size go straight to the MIDP Font.getFont, so they must be its
                // FACE_, STYLE_ and SIZE_ constant values.
                TextWriter.getInstance().addFont(attr(parser, "name"), Font.getFont(intAttr(parser, "face"),
                        intAttr(parser, "style"), intAttr(parser, "size")));
            }
        }
    }

    /**
     * Builds and registers every screen, then hands the menu images to ImageHandler as a batch;
     * when the batch ends, the main menu becomes active and loading ends.
     */
    public void readMenuXml() throws XmlPullParserException, IOException {
        // Actions use the loading screen without checking that it exists.
        if (ScreenHolder.getInstance().getScreen("loadingscreen") == null) {
            ScreenFactory.createLoadingScreen();
        }
        XmlPullParser parser = open("/res/menu.xml");
        // Context for the elements that follow: the last screen opened and the last component
        // added to it.
        Screen screen = null;
        Component component = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("image")) {
                String path = attr(parser, "path");
                menuImages.addElement(path);
                // Loaded at once: button sprites take their image when they are created.
                ImageHandler.getInstance().load(path);
            } else if (tag.equals("sound")) {
                menuSounds.addElement(attr(parser, "path"));
            } else if (tag.equals("screen")) {
                screen = new Screen(attr(parser, "id"));
                ScreenHolder.getInstance().addScreen(screen, true);
            } else if (tag.equals("layout")) {
                Layout layout = new Layout();
                layout.setArea(intAttr(parser, "x"), intAttr(parser, "y"), intAttr(parser, "width"), intAttr(parser, "height"));
                layout.setType(intAttr(parser, "type"));
                screen.setLayout(layout);
            } else if (tag.equals("action")) {
                // Directly inside a screen (depth 3) it is the screen's, else the component's.
                addAction(parser, parser.getDepth() == 3 ? null : component, screen);
            } else if (!tag.equals("menu")) {
                // Every element other than the menu root and the tags above is a component of the
                // current screen, and it becomes the target for actions nested inside it.
                component = createComponent(parser);
                screen.addChild(component);
            }
        }
        // The listener is set before the batch starts, so it is in place when the batch ends.
        ImageHandler.getInstance().setListener(new IMemoryListener() {

            public void onHandlerLoaded() {
                ScreenHolder.getInstance().setActiveScreenId("mainmenuscreen");
                // Loading is cleared last, once the main menu is already active.
                midlet.canvas.loading = false;
            }
        });
        ImageHandler.getInstance().load(menuImages);
    }

    /**
     * Without an event attribute the action runs on action_performed.
     */
    private void addAction(XmlPullParser parser, Component component, Screen screen) {
        String event = attr(parser, "event");
        // No event attribute gives 1 (action_performed); a name not found in EVENTS keeps 0. The
        // loop starts at 1, so the empty name never matches. For example, event="on_shown" matches
        // i = 5, and the action then runs from onShown.
        int code = event == null ? 1 : 0;
        for (int i = 1; i < EVENTS.length; i++) {
            if (EVENTS[i].equals(event)) {
                code = i;
            }
        }
        // A nested action assumes its component is a Button or a subclass, because it is cast to
        // reach getActionListener.
        if (component == null) {
            if (screen.getActionListener() == null) {
                screen.setActionListener(new ActionListener());
            }
            // The Action keeps its owner along with the raw action and param strings; param is
            // null when the attribute is absent.
            screen.getActionListener().addAction(code, new Action(screen, attr(parser, "action"), attr(parser, "param")));
        } else {
            ((Button) component).getActionListener().addAction(code, new Action(component, attr(parser, "action"), attr(parser, "param")));
        }
    }

    /**
     * x and y place the component themselves, outside the screen's layout. Texts and values are
     * localization keys.
     */
    private Component createComponent(XmlPullParser parser) throws XmlPullParserException {
        String tag = parser.getName();
        String id = attr(parser, "id");
        Component c;
        if (tag.equals("label")) {
            c = new Label(id, null);
        } else if (tag.equals("button")) {
            c = new Button(id);
        } else if (tag.equals("optionbutton")) {
            // The values attribute is split on '|', so "easy|hard" gives two options.
            c = new OptionButton(id);
            ((OptionButton) c).setValues(StringEx.split(attr(parser, "values"), "|"), true);
        } else if (tag.equals("textbox")) {
            c = new TextBox(id);
        } else if (tag.equals("imageview")) {
            c = new ImageView(id, attr(parser, "path"));
        } else if (tag.equals("animation")) {
            c = new Animation(id, attr(parser, "path"), intAttr(parser, "framewidth"), intAttr(parser, "frameheight"),
                    intAttr(parser, "period"));
            // Animations are also registered with AnimationHolder, besides being added to the
            // screen by the caller.
            AnimationHolder.getInstance().addAnimation((Animation) c);
        } else {
            // An unknown tag ends the whole menu read, and the exception carries the parser's
            // position.
            throw new XmlPullParserException("Unknown element " + tag, parser, null);
        }
        // Only width is tested, so height is then required too; without width, setSize is not
        // called here.
        if (attr(parser, "width") != null) {
            c.setSize(intAttr(parser, "width"), intAttr(parser, "height"));
        }
        // A present x switches off layout placement, and y is then required.
        if (attr(parser, "x") != null) {
            c.setAutoPos(false);
            c.setPosition(intAttr(parser, "x"), intAttr(parser, "y"));
        }
        // Button extends Label, so buttons also take their text and alignment here.
        if (c instanceof Label) {
            Label label = (Label) c;
            label.setText(attr(parser, "text"), true);
            if (attr(parser, "alignment") != null) {
                label.setAlignment(intAttr(parser, "alignment"));
            }
        }
        if (c instanceof Button) {
            Button button = (Button) c;
            // The sprites take the component's width and height as they stand at this point, which
            // is why setSize runs first.
            if (attr(parser, "bg") != null) {
                button.setBg(new EFLiteSprite(attr(parser, "bg"), c.getWidth(), c.getHeight(), false));
            }
            if (attr(parser, "selectedbg") != null) {
                button.setSelectedBg(new EFLiteSprite(attr(parser, "selectedbg"), c.getWidth(), c.getHeight(), false));
            }
        }
        return c;
    }

    /**
     * Each level lists its images one by one (image) or as a numbered run of files (images:
     * prefix + from..to + suffix).
     */
    public void readGameXml(EMidlet midlet) throws XmlPullParserException, IOException {
        XmlPullParser parser = open("/res/game.xml");
        // State of the level being read: its id and image list, both reset by each level start
        // tag.
        int id = 0;
        Vector images = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // The end tag is checked before the START_TAG filter below, which would otherwise skip
            // it. A level with no images registers an empty Vector.
            if (event == XmlPullParser.END_TAG && parser.getName().equals("level")) {
                LevelHolder.getInstance().addLevel(new Level(id, images));
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("level")) {
                id = intAttr(parser, "id");
                images = new Vector();
            } else if (tag.equals("image")) {
                images.addElement(attr(parser, "path"));
            } else if (tag.equals("images")) {
                // from and to are inclusive, and to is re-read on each pass. For example, prefix
                // "/res/lv", from 1, to 3 and suffix ".png" add /res/lv1.png, /res/lv2.png and
                // /res/lv3.png; from > to adds none.
                for (int i = intAttr(parser, "from"); i <= intAttr(parser, "to"); i++) {
                    images.addElement(attr(parser, "prefix") + i + attr(parser, "suffix"));
                }
            }
        }
    }
}
