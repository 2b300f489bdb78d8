/*
 * Runs the upgrade shop: it reads saved money and upgrade counters from DataManager, lays out
 * eight Item slots on a centred board (three "drop", three "shield", one "doublejump" and a
 * continue button), and moves a selection with key codes or pointer taps. Within a row, slots can
 * be bought only in order, and a shield slot only up to the current drop count. Each purchase
 * deducts the cost, raises the matching counter and re-evaluates slot states in
 * checkStatesOfItems. When both drop and shield counters reach 3 on the first price table, the
 * counters reset and the second table applies. Selection and activation are sent to
 * ItemsObservable, and the continue slot saves the data, runs SETCURRENTLEVEL and switches the
 * game state.
 */
package com.rennolix.platform.shop;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.platform.data.Constants;
import com.rennolix.platform.data.DataManager;
import com.rennolix.platform.main.GameStateController;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Shop {

   
    /**
     * Inset of the first slot from the board's top-left corner; rows and columns then advance by
     * TILE_SIZE plus a 5 pixel gap.
     */
    private static final int OFFSET_X = 17;
    private static final int OFFSET_Y = 30;
    
    /**
     * Items in creation order, so the vector index equals each item's id (0..7);
     * elementAt(currItem) relies on this.
     */
    private Vector vecItems;
    /**
     * Static and recomputed by every constructor call, so the last Shop built sets the layout for
     * all instances.
     */
    private static int START_POS_X = 0;
    private static int START_POS_Y = 0;
    private static int BONUSIMG_POS_X = 0;
    private static int BONUSIMG_POS_Y = 0;
    /**
     * Initial value only; the constructor replaces it with the width of the first drop button
     * image.
     */
    private static int TILE_SIZE = 80;
    /**
     * Active price table, indexed by slot id. Entries 0-2 are drops, 3-5 shields, 6 doublejump,
     * and 7 holds the localized continue label, which is never parsed as a number.
     */
    private static String[] COST_ITEMS ;
    /**
     * First-tier prices, used while the upgrade flag from getUpdateX2 is 0.
     */
    private static final String[] COST_ITEMS_1 = {"25","25","50","20","30","70","200", LocalizationSupport.getMessage("cont")};
    private static final String[] COST_ITEMS_2 = {"100","200","400","150","300","600","200", LocalizationSupport.getMessage("cont")};
    /**
     * Index of the selected slot, kept in 0..7 by the navigation arithmetic in keyPressed.
     */
    private static int currItem = 0;
    
    /**
     * Maps a slot name to the case number used by the switch statements in createItems and
     * checkStatesOfItems.
     */
    private static final Hashtable NAMES = new Hashtable();
    
    static{
        NAMES.put("drop",  new Integer(0));
        NAMES.put("shield", new Integer(1));
        NAMES.put("doublejump", new Integer(2));
        NAMES.put("mainmenu", new Integer(3));
    }
    
    /**
     * Load order matters: saved data must be read before COST_ITEMS is chosen and before
     * createItems compares slot positions with the counters. Images must be loaded before
     * TILE_SIZE and the board position are measured.
     */
    public Shop() {

        DataManager.getInstance().loadDataForUpgrades();
        DataManager.getInstance().loadDataForMoney();

        // A nonzero flag means the first tier was already completed in an earlier session, so the
        // dearer prices apply from the start.
        if(DataManager.getInstance().getUpdateX2()== 0){
            COST_ITEMS = COST_ITEMS_1;
        }else{
            COST_ITEMS = COST_ITEMS_2;
        }
        vecItems = new Vector();

        ImageHandler.getInstance().load("/res/framework/images/levelSelectScreen/board.png");
        ImageHandler.getInstance().load("/res/game/images/shop/cursor.png");
        ImageHandler.getInstance().load("/res/game/images/shop/shopbonus.png");

        // Loads these button images only when ImageHandler does not already return the first one,
        // so a later shop visit reuses them.
        if(ImageHandler.getInstance().getImage(Constants.IMAGE_DROP_BTN[0]) == null){
            for(int i = 0; i < Constants.IMAGE_DROP_BTN.length; i++){
                ImageHandler.getInstance().load(Constants.IMAGE_DROP_BTN[i]);
            }
        }
        if(ImageHandler.getInstance().getImage(Constants.IMAGE_SHIELD_BTN[0]) == null){
            for(int i = 0; i < Constants.IMAGE_SHIELD_BTN.length-1; i++){
                ImageHandler.getInstance().load(Constants.IMAGE_SHIELD_BTN[i]);
            }
        }
        if(ImageHandler.getInstance().getImage(Constants.IMAGE_DOUBLEJUMP_BTN[0]) == null){
            for(int i = 0; i < Constants.IMAGE_DOUBLEJUMP_BTN.length-1; i++){
                ImageHandler.getInstance().load(Constants.IMAGE_DOUBLEJUMP_BTN[i]);
            }
        }
        
        // Every slot uses the drop button's width as its square size, so the grid spacing follows
        // the artwork.
        TILE_SIZE = ImageHandler.getInstance().getImage(Constants.IMAGE_DROP_BTN[0]).getWidth();

        // Centres the board on screen. For example, a 240 px screen and a 200 px board give
        // START_POS_X = 120 - 100 = 20.
        START_POS_X = ResolutionHandler.getInstance().getScreenWidth()/2 -
                (ImageHandler.getInstance().getImage("/res/framework/images/levelSelectScreen/board.png").getWidth()/2);
        START_POS_Y = ResolutionHandler.getInstance().getScreenHeight()/2 -
                (ImageHandler.getInstance().getImage("/res/framework/images/levelSelectScreen/board.png").getHeight()/2);
        createItems();
        // Starts with the continue slot (id 7) selected, so pressing a fire code immediately
        // leaves the shop.
        currItem = 7;
        ItemsObservable.getInstance().selectedItem(7, true);
    }

    /**
     * Builds the eight slots left to right, top to bottom in a 3-wide grid, giving each a state
     * from the saved counters. State 0 is used when the slot's column is within the count already
     * held. State 1 is used for the next slot in sequence when it is affordable, and state 2 in
     * every other case.
     */
    private void createItems(){

        int currRow = 0;
        int currCol = 0;

        String name = "drop";
        int x = 0;
        int y = 0;

        for(int i = 0; i < 8; i++){
            currCol++;
            // currCol is the slot's 1-based position in its row and acts as its orderNo. For i =
            // 0..7 it runs 1,2,3,1,2,3,1,2, because it resets at i = 3 and i = 6.
            if(i%3 == 0 && i != 0){
                currRow++;
                currCol = 1;
            }

            // The column comes from i%3. For example, i = 4 gives x = START_POS_X + 17 + 80 + 5
            // when TILE_SIZE is 80.
            x = START_POS_X + OFFSET_X + ((i%3)*TILE_SIZE)+((i%3)*5);
            y = START_POS_Y + OFFSET_Y + (currRow*TILE_SIZE)+(currRow*5);

            if(i != 7){
                // Slots 0-2 are "drop", 3-5 "shield" and 6 "doublejump"; slot 7 takes the else
                // branch.
                name = i < 6?(i > 2?"shield":"drop"): "doublejump";
                switch(((Integer)NAMES.get(name)).intValue()){
                    case 1:                      
                        // Shield slots whose position is within getArmorsCnt get state 0.
                        if(currCol <= DataManager.getInstance().getArmorsCnt()){
                            createItem(x, y, 0, name, Constants.IMAGE_SHIELD_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                        }else{
                            // Only the slot just after the held shields can get state 1. It also
                            // needs enough money and its position must not exceed the drop count;
                            // for example, with 1 armor, 2 drops and 40 money, shield column 2
                            // (cost 30) gets state 1.
                            if(currCol == DataManager.getInstance().getArmorsCnt()+1){                              
                                if(Integer.parseInt(COST_ITEMS[i]) <= DataManager.getInstance().getMoneyCnt()){
                                    if(currCol <= DataManager.getInstance().getBoombasCnt()){
                                        createItem(x, y, 1, name, Constants.IMAGE_SHIELD_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                                    }else{
                                        createItem(x, y, 2, name, Constants.IMAGE_SHIELD_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                                    }
                                }else{
                                    createItem(x, y, 2, name, Constants.IMAGE_SHIELD_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                                }
                            }else{
                                createItem(x, y, 2, name, Constants.IMAGE_SHIELD_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                            }
                        }
                        break;
                    case 0:
                        if(currCol <= DataManager.getInstance().getBoombasCnt()){
                            createItem(x, y, 0, name, Constants.IMAGE_DROP_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                        }else{
                            if(currCol == DataManager.getInstance().getBoombasCnt()+1){
                                if(Integer.parseInt( COST_ITEMS[i]) <= DataManager.getInstance().getMoneyCnt()){
                                    createItem(x, y, 1, name, Constants.IMAGE_DROP_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                                }else{
                                    createItem(x, y, 2, name, Constants.IMAGE_DROP_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                                }
                            }else{
                                  createItem(x, y, 2, name, Constants.IMAGE_DROP_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                            }
                        }
                        break;
                    case 2:
                        // The doublejump counter works the same way, but only column 1 exists in
                        // this row, so a counter of 1 or more gives state 0.
                        if(currCol <= DataManager.getInstance().getDoublejumpFlag()){
                            createItem(x, y, 0, name, Constants.IMAGE_DOUBLEJUMP_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                        }else{
                            if(currCol == DataManager.getInstance().getDoublejumpFlag()+1){
                                if(Integer.parseInt( COST_ITEMS[i]) <= DataManager.getInstance().getMoneyCnt()){
                                    createItem(x, y, 1, name, Constants.IMAGE_DOUBLEJUMP_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                                }else{
                                    createItem(x, y, 2, name, Constants.IMAGE_DOUBLEJUMP_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                                }
                            }else{
                                createItem(x, y, 2, name, Constants.IMAGE_DOUBLEJUMP_BTN,"/res/game/images/shop/cursor.png", i, currCol);
                            }
                        }
                        break;
                    default:
                        break;
                                
                }
            }else{
                // The grid cell that slot 7 would occupy (row 2, column 2) shows the bonus/money
                // image instead.
                BONUSIMG_POS_X = x + 5;
                BONUSIMG_POS_Y = y + 5;
                // Places the continue button centred horizontally just below the board, measured
                // from the button_on image.
                x = START_POS_X + ImageHandler.getInstance().getImage("/res/framework/images/levelSelectScreen/board.png").getWidth()/2-
                        ImageHandler.getInstance().getImage("/res/framework/images/button_on.png").getWidth()/2;
                y = START_POS_Y + ImageHandler.getInstance().getImage("/res/framework/images/levelSelectScreen/board.png").getHeight();
                // The continue button always starts in state 1 and receives COST_ITEMS[7], the
                // localized label, as its cost text.
                createItem(x, y, 1, LocalizationSupport.getMessage("cont"), Constants.IMAGE_MAINMENU_BTN,"/res/framework/images/button_on.png", i, currCol);
            }
        }
        
    }

    public void tick() {
    }

    /**
     * Draws the background, then the board, the money panel, the items and the title; later draws
     * appear on top.
     */
    public void paint(Graphics g) {
        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("lao"));
        TextWriter.getInstance().setWriterType(0);
        g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/page.png"), 0, 0, 0);
        g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/levelSelectScreen/board.png"), START_POS_X, START_POS_Y, 0);
        g.drawImage(ImageHandler.getInstance().getImage("/res/game/images/shop/shopbonus.png"), BONUSIMG_POS_X, BONUSIMG_POS_Y, 0);
        int sPoints = DataManager.getInstance().getMoneyCnt();
        // Right-aligns the money count to the right edge of the bonus image and lowers it by half
        // the text height.
        TextWriter.getInstance().drawText(g, "" + sPoints,
                BONUSIMG_POS_X + ImageHandler.getInstance().getImage("/res/game/images/shop/shopbonus.png").getWidth() -
                TextWriter.getInstance().getTextWidth("" + sPoints),
                BONUSIMG_POS_Y + (TextWriter.getInstance().getTextHeight("" + sPoints) / 2));
      
          
        // Paints from the last item to the first, so the continue button is drawn before the grid
        // slots.
        for(int i = vecItems.size()-1 ; i >= 0; i--){
            Item item = (Item)(vecItems.elementAt(i));
            item.paint(g);
        }
        TextWriter.getInstance().drawText(g, LocalizationSupport.getMessage("shop"),
                (ResolutionHandler.getInstance().getScreenWidth()/2 - TextWriter.getInstance().getTextWidth(LocalizationSupport.getMessage("shop"))/2),
                START_POS_Y);

    }

    /**
     * Three groups of codes move the selection with wraparound, and the first group activates the
     * selected slot. Every move is sent to ItemsObservable with selectedItem.
     */
    public void keyPressed(int keyCode) {
        
        switch(keyCode){
           case -203:
           case 205:
           case 225:
                 // Leaving the shop saves money and upgrades first, so purchases made here
                 // persist. It then asks for the current level to be set, switches the game state
                 // to 2 and drops all observers.
                 if(currItem == 7){
                     DataManager.getInstance().saveDataForMoney();
                     DataManager.getInstance().saveDataForUpgrades();
                     Action act = new Action(this,  "SETCURRENTLEVEL",
                             "" + LevelHolder.getInstance().getCurrentLevel());
                     act.doAction();
                     GameStateController.getInstance().setState((byte) 2);
                     ItemsObservable.getInstance().removeAllObservers();
                     break;
                 }else{
                    // Money is deducted only after checkEnableBuy passes. checkStatesOfItems still
                    // runs on a failed attempt, so slot states follow the current money and
                    // counters.
                    if(checkEnableBuy()){
                        // Uses the active table; after a tier switch, checkStatesOfItems has
                        // already given each item the same new cost.
                        DataManager.getInstance().setMoneyCnt(DataManager.getInstance().getMoneyCnt()- Integer.parseInt(COST_ITEMS[currItem]));
                        ItemsObservable.getInstance().activeItem(currItem, true);
                        if(((Item)(vecItems.elementAt(currItem))).getName().equals("drop")){
                            DataManager.getInstance().setBoombasCnt(DataManager.getInstance().getBoombasCnt()+1);
                        }else   if(((Item)(vecItems.elementAt(currItem))).getName().equals("shield")){
                            DataManager.getInstance().setArmorsCnt(DataManager.getInstance().getArmorsCnt()+1);
                        }else   if(((Item)(vecItems.elementAt(currItem))).getName().equals("doublejump")){
                            DataManager.getInstance().setDoublejumpFlag(DataManager.getInstance().getDoublejumpFlag()+1);
                        }
                    }
                    checkStatesOfItems();
                    break;
            }
            case 204:
            case 223:
                {
                    // Moves back one slot and wraps from 0 to 7; the next case moves forward one
                    // and wraps from 7 to 0.
                    currItem = currItem>0?(currItem-1):(vecItems.size()-1);
                    ItemsObservable.getInstance().selectedItem(currItem, true);
                    break;
                }
            case 206:
            case 224:
                {
                    currItem = currItem<(vecItems.size()-1)?(currItem+1):0;
                    ItemsObservable.getInstance().selectedItem(currItem, true);
                    break;
                }
            case 202:
            case 221:
                {
                    // Moves up a row. From slots 0-2 it jumps to 7, from 6 it goes to 3, and from
                    // 7 it goes to 4.
                    currItem = currItem>2?(currItem-3):(vecItems.size()-1);
                    ItemsObservable.getInstance().selectedItem(currItem, true);
                    break;
                }
            case 208:
            case 222:
                {
                    // Moves down a row: 0-3 go to +3 (so 3 goes to 6), 4 and 5 both go to 6, 6
                    // goes to 7, and 7 wraps to 0.
                    currItem = (currItem)<4?(currItem+3)
                        :((currItem)<6? 6:((currItem)<7? 7:0));
                    ItemsObservable.getInstance().selectedItem(currItem, true);
                    break;
                }
        }
      
    }
    /**
     * Recomputes states after a purchase attempt, using the states already stored on the items
     * together with the counters and money. Only drop and shield rows are updated; doublejump
     * falls through to default.
     */
    private void checkStatesOfItems(){
        int currRow = 0;
        int currCol = 0;
        String name = "drop";
        // Completing both rows on the first table resets both counters, sets the flag and saves it
        // at once. It then relocks slots 0-5 and gives them the second-table prices.
        if(DataManager.getInstance().getUpdateX2() == 0 && DataManager.getInstance().getBoombasCnt() == 3 && DataManager.getInstance().getArmorsCnt() == 3){

           DataManager.getInstance().setArmorsCnt(0);
           DataManager.getInstance().setBoombasCnt(0);
           DataManager.getInstance().setUpdateX2(1);
           DataManager.getInstance().saveDataForUpgrades();
           COST_ITEMS = COST_ITEMS_2;
           for(int i = 0; i < 6; i++){
               ((Item)(vecItems.elementAt(i))).setState(2);
               ((Item)(vecItems.elementAt(i))).setCost(COST_ITEMS[i]);
           }
        }
        
        // Uses the same row and column walk as createItems, so i always matches the item index.
        for(int i = 0; i < 8; i++){
            currCol++;
            if(i%3 == 0 && i != 0){
                currRow++;
                currCol = 1;
            }
            if(i != 7){
                name = i < 6?(i > 2?"shield":"drop"): "doublejump";
                switch(((Integer)NAMES.get(name)).intValue()){
                     case 1:
                     case 0:
                         // A slot in state 0 can unlock its right-hand neighbour, but only for
                         // columns 1 and 2, since column 3 has no neighbour in the row.
                         if(((Item)(vecItems.elementAt(i))).getState() == 0){
                             if(((Item)(vecItems.elementAt(i))).getOrderNo() < 3){
                                 if(((Item)(vecItems.elementAt(i+1))).getState() != 0){
                                    // The neighbour becomes state 1 when affordable. For example,
                                    // with the first table and 40 money, after drop 1 is in state
                                    // 0, drop 2 (cost 25) becomes 1; with 20 money it becomes 2.
                                    if(Integer.parseInt(COST_ITEMS[i+1]) <= DataManager.getInstance().getMoneyCnt()){
                                       if(name.equals("shield")){
                                            // A shield neighbour stays in state 2 while its
                                            // position exceeds the drop count, so shields never
                                            // get ahead of drops.
                                            if(((Item)(vecItems.elementAt(i+1))).getOrderNo() <= DataManager.getInstance().getBoombasCnt()){
                                                ((Item)(vecItems.elementAt(i+1))).setState(1);
                                            }else{
                                                ((Item)(vecItems.elementAt(i+1))).setState(2);
                                            }
                                       }else{
                                           ((Item)(vecItems.elementAt(i+1))).setState(1);
                                       }
                                    }else{
                                        if(((Item)(vecItems.elementAt(i+1))).getState() != 0){
                                            ((Item)(vecItems.elementAt(i+1))).setState(2);
                                        }
                                    }
                                }
                            }
                        }else{
                            // In column 1 of the drop row, a slot in a state above 1 steps down by
                            // one once its price is affordable. For example, after the tier reset,
                            // drop 1 goes from 2 to 1 when money reaches 100.
                            if(name.equals("drop")){
                                if(((Item)(vecItems.elementAt(i))).getOrderNo() == 1){
                                    if(((Item)(vecItems.elementAt(i))).getState() > 1
                                       && Integer. parseInt( COST_ITEMS[i]) <= DataManager.getInstance().getMoneyCnt()){
                                        ((Item)(vecItems.elementAt(i))).setState( ((Item) ( vecItems. elementAt(i))). getState() -1);
                                    }
                                }
                            }
                            // Shield column 1 also steps down only when at least one drop is held,
                            // so right after the tier reset (drops = 0) it stays at 2.
                            if(name.equals("shield")){
                                if(((Item)(vecItems.elementAt(i))).getOrderNo() == 1){
                                    if(((Item)(vecItems.elementAt(i))).getState() > 1
                                       && Integer. parseInt( COST_ITEMS[i]) <= DataManager.getInstance().getMoneyCnt()
                                       && ((Item)(vecItems.elementAt(i))).getOrderNo()
                                            <= DataManager.getInstance().getBoombasCnt() ){
                                        ((Item)(vecItems.elementAt(i))).setState( ((Item) ( vecItems. elementAt(i))). getState() -1);
                                    }
                                }
                            }
                        }
                        break;
                     default:
                         break;
                     
                 }


            }

       }
    }
    /**
     * Returns true only when the selected slot is the next one in its row's sequence and its own
     * cost string fits the current money. The continue slot never matches any name and always gets
     * false.
     */
    private boolean checkEnableBuy(){
       if(((Item)(vecItems.elementAt(currItem))).getName().equals("drop")){
           System.out.println("DROP!!!!");
           // The drop at position n can be bought only when exactly n-1 drops are held.
           if(((Item)(vecItems.elementAt(currItem))).getOrderNo() == DataManager.getInstance().getBoombasCnt()+1){
             if(Integer.parseInt(((Item)(vecItems.elementAt(currItem))).getCost()) <= DataManager.getInstance().getMoneyCnt()){
                   return true;
             }
            }
        }
        if(((Item)(vecItems.elementAt(currItem))).getName().equals("shield")){
            // A shield needs both conditions. For example, with 2 drops and 1 armor, shield
            // position 2 passes (2 <= 2 and 2 == 1+1), but position 3 fails.
            if(((Item)(vecItems.elementAt(currItem))).getOrderNo() <= DataManager.getInstance().getBoombasCnt()){
                if(((Item)(vecItems.elementAt(currItem))).getOrderNo() == DataManager.getInstance().getArmorsCnt()+1){
                    if(Integer.parseInt(((Item)(vecItems.elementAt(currItem))).getCost()) <= DataManager.getInstance().getMoneyCnt()){
                        return true;
                    }
                }
            }
        }
        // Doublejump uses its counter as a count, so with only one slot it can be bought only
        // while the counter is 0.
        if(((Item)(vecItems.elementAt(currItem))).getName().equals("doublejump")){
            if(((Item)(vecItems.elementAt(currItem))).getOrderNo() == DataManager.getInstance().getDoublejumpFlag()+1){
                if(Integer.parseInt(((Item)(vecItems.elementAt(currItem))).getCost()) <= DataManager.getInstance().getMoneyCnt()){
                    return true;
                }
            }
        }
       return false;
     
   }
    
    /**
     * Takes the cost from COST_ITEMS[id] in the table active at creation, and appends the item so
     * that its vector index matches id.
     */
    private void createItem(int x, int y, int state, String name, String[] sItemImgsPaths, String sCursorImgPath, int id, int orderNo){
        Item item = new Item(x, y, state, name, sItemImgsPaths, sCursorImgPath, COST_ITEMS[id], id, orderNo);
        vecItems.addElement(item);
    }
     /**
      * Hit-tests items from last to first. A tap on an item that is not selected only selects it.
      * A tap on the already selected item acts like the fire codes in keyPressed: it buys the item
      * or leaves the shop.
      */
     public void pointerPressed(int x, int y){
         for(int i = vecItems.size() - 1; i >= 0; i--){
          Item item = (Item)(vecItems.elementAt(i));
          if(item.getIsPointerPressed(x, y)){
              // currItem is updated before the purchase branch, because checkEnableBuy and the
              // cost lookup read it.
              currItem = item.getId();
              if(!item.isSelected()){
                  ItemsObservable.getInstance().selectedItem(item.getId(), true);
               }else{
                     // Leaving the shop ends the loop with break, so no further items are
                     // hit-tested after the observers are removed.
                     if(item.getId() == 7){
                         DataManager.getInstance().saveDataForMoney();
                         DataManager.getInstance().saveDataForUpgrades();
                        Action act = new Action(this,  "SETCURRENTLEVEL",
                             "" + LevelHolder.getInstance().getCurrentLevel());
                         act.doAction();
                         GameStateController.getInstance().setState((byte) 2);
                         ItemsObservable.getInstance().removeAllObservers();
                         break;
                    }else{
                        // The purchase path is the same as in keyPressed: check, deduct, notify
                        // activeItem, raise the counter, then refresh states.
                        if(checkEnableBuy()){
                            DataManager.getInstance().setMoneyCnt(DataManager.getInstance().getMoneyCnt()- Integer.parseInt(COST_ITEMS[currItem]));
                            ItemsObservable.getInstance().activeItem(currItem, true);
                            if(((Item)(vecItems.elementAt(currItem))).getName().equals("drop")){
                                DataManager.getInstance().setBoombasCnt(DataManager.getInstance().getBoombasCnt()+1);
                            }else   if(((Item)(vecItems.elementAt(currItem))).getName().equals("shield")){
                                DataManager.getInstance().setArmorsCnt(DataManager.getInstance().getArmorsCnt()+1);
                            }else   if(((Item)(vecItems.elementAt(currItem))).getName().equals("doublejump")){
                                DataManager.getInstance().setDoublejumpFlag(DataManager.getInstance().getDoublejumpFlag()+1);
                            }
                        }
                        checkStatesOfItems();
                    }
              }
          }
      }
         
    }

}
