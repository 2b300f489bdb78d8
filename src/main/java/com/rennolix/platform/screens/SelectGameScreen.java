/*
 * A Screen subclass that rebuilds its content on each setActive call. It adds a centred title
 * label, a layout area and either two buttons, labelled from the messages "cont" and "newGame", or
 * only the "newGame" one, depending on DataManager.checkNewGameFlag(). Pressing either button runs
 * the same steps: a data and level reset only for id "1", then game state 1 and a
 * "SETCURRENTLEVEL" Action with 0. Taps in the top and bottom bands of the screen move the
 * selection instead of reaching the children.
 */
package com.rennolix.platform.screens;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.IActionListener;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.Layout;
import com.rennolix.efw.ui.Screen;
import com.rennolix.platform.data.DataManager;
import com.rennolix.platform.main.GameStateController;

import javax.microedition.lcdui.Graphics;

public class SelectGameScreen extends Screen {
    
    int demoLevelCount;
    boolean active = false;
    
    public SelectGameScreen(String id, int demoLevelCount) {
        super(id);
        
    }
    
    public boolean isActive() {
        return active;
    }
    
    /**
     * Rebuilds the children on every call, whatever value is passed.
     */
    public void setActive(boolean active) {
        this.active = active;
        initialize();
    }
    
    private void initialize() {
        clear();
        setWriterType(0);
        
        Label label = new Label("label", "a");
        
        // The font is set before getTextHeight("a") so the label height, which is that text height
        // plus 2, is measured in "lao".
        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("lao"));
        label.setText("shooseGame", true);
        label.setBgColor(0xffffffff);
        label.setSize(ResolutionHandler.getInstance().getCurrentWidth(),
                TextWriter.getInstance().getTextHeight("a") + 2);
        label.setAlignment(1);
        label.setBorderSize(0);
        label.setFgColor(0x00ffffff);
        
        label.setAutoPos(false);
        // The label is as wide as the screen, so x works out to 0; a width of 240 gives 120 - 120.
        label.setPosition(ResolutionHandler.getInstance().getCurrentWidth() / 2 - label.getWidth() / 2, 0);
        addChild(label);
        
        
        Layout lay = new Layout();
        
        lay.setType(7);
        
        // Children are laid out from a quarter of the height down over two fifths of it; a
        // 320-pixel height gives y = 80 and a height of 128.
        lay.setArea(0, height / 4, width, 2 * height / 5);
        setLayout(lay);
        
        DataManager.getInstance();
        
        // When the flag is false, the "cont" button (id "2") is added ahead of the "newGame"
        // button (id "1").
        if (DataManager.checkNewGameFlag() == false) {
            addChild(createButton(LocalizationSupport.getMessage("cont"), "2"));
            addChild(createButton(LocalizationSupport.getMessage("newGame"), "1"));
        } else {
            addChild(createButton(LocalizationSupport.getMessage("newGame"), "1"));
        }
        
    }
    
    private Button createButton(String text, final String id) {
        Button b = new Button(id);
        
        EFLiteSprite bgEnabled = new EFLiteSprite("/res/framework/images/button_on.png");
        EFLiteSprite bgDisabled = new EFLiteSprite("/res/framework/images/button_off.png");
        b.setBorderSize(0);
        b.setSelectedBorderSize(0);
        b.setBorderColor(0xffffffff);
        b.setSelectedBorderColor(0xffffffff);
        b.setBg(bgDisabled);
        b.setSelectedBg(bgEnabled);
        b.setText(text);
        b.setAlignment(2);
        // The button takes its size from the enabled-state image.
        b.setSize(bgEnabled.getWidth(), bgEnabled.getHeight());
        
        // One Action is built per button and reused by every press of that button.
        final Action action = new Action(b, "SETCURRENTLEVEL", "" + 0);
        IActionListener listener = new IActionListener() {
            
            public void addAction(int actionType, Action action) {
            }
            
            public void actionPerformed() {
                
                // Only id "1" wipes saved data and level progress; id "2" keeps them and goes on
                // with the same remaining steps.
                if (id.equals("1")) { //new game
                    DataManager.getInstance().resetAllData();
                    LevelHolder.getInstance().resetAllLevels();
                }
                
                GameStateController.getInstance().setState((byte) 1);
                action.doAction();
            }
            
            public void onSelected() {
            }
            
            public void onDeselected() {
            }
            
            public void onValueChange(String newValue) {
            }
            
            public void onShown() {
            }
            
            public void onClose() {
            }
            
            public void onAnimationTimeChange() {
            }
        };
        b.setActionListener(listener);
        return b;
    }
    
    public void pointerPressed(final int x, final int y) {
        
        // With a height of 320, taps at y below 75 select the previous child and taps above 245
        // select the next; only the middle band reaches the buttons.
        if (y < height / 4 - 5) {
            selectPrevious();
            return;
        } else if (y > 3 * height / 4 + 5) {
            selectNext();
            return;
        }
        super.pointerPressed(x, y);
    }
    
    public void pointerReleased(final int x, final int y) {
        // Releases in the same bands are swallowed, matching the presses that pointerPressed kept
        // from the children.
        if (y < height / 4 - 5) {
            return;
        } else if (y > 3 * height / 4 + 5) {
            return;
        }
        super.pointerReleased(x, y);
    }
    
    public void paint(final Graphics g) {
        
        // The page image is drawn at the origin before super.paint, so the children appear over
        // it.
        g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/page.png"), 0, 0, 0);
        
        super.paint(g);
        
        
    }
    
}
