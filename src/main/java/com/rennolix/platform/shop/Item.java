/*
 * Shows one shop item as a sprite whose image is picked by its state index, and repaints it with a
 * cursor, a cost label and a 1/2 marker. Each instance registers itself with the shared
 * ItemsObservable when built. On every notification, update compares its id with the id stored
 * there and adjusts focus, selection and state. Because of this, every item hears every selection
 * or activation change.
 */
package com.rennolix.platform.shop;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.game.EFSprite;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.platform.data.DataManager;
import com.rennolix.platform.patterns.observer.IObserver;

import javax.microedition.lcdui.Graphics;

public class Item implements IObserver {

    private EFSprite        sprItem;
    private String[]        sItemImgsPaths;
    private String          sCursorImgPath;
    /**
     * Text drawn over the item while state is above zero. A null cost suppresses the label.
     */
    private String cost;

    private int           x;
    private int           y;
    private int           id;
    private int           orderNo;
    /**
     * Index into sItemImgsPaths. It must stay within that array for setState to find an image.
     */
    private int           state;
    private String name;

    private boolean         isSelected;
    private boolean         isFocused;



    public Item(int x, int y, int state, String name, String[] sItemImgsPaths, String sCursorImgPath
                , String cost, int id, int orderNo) {

        // Registration happens before the fields are set. A notification during construction would
        // therefore see default values.
        ItemsObservable.getInstance().registerObserver(this);

        this.cost           = cost;
        this.x              = x;
        this.y              = y;
        this.id             = id;
        this.orderNo        = orderNo;
        this.name           = name;
        this.state          = state;
        this.sItemImgsPaths = sItemImgsPaths;
        this.sCursorImgPath = sCursorImgPath;

        // The first call finds sprItem null, so it creates the sprite at (x, y). Later calls only
        // swap its image.
        setState(state);
    }

    public int getState() {
        return state;
    }

    public void setState(int state_) {

       this.state = state_;
       if (sprItem == null) {
            // Reads the field state, which has just been set to state_.
            this.sprItem = new EFSprite(this.sItemImgsPaths[state]);
            this.sprItem.setPosition(x, y);
       }
       else {
            // Passes the new image's own width and height, so the sprite's size follows the image
            // chosen for this state.
            this.sprItem.setImage(sItemImgsPaths[state],
                                  ImageHandler.getInstance().getImage(sItemImgsPaths[state]).getWidth(),
                                  ImageHandler.getInstance().getImage(sItemImgsPaths[state]).getHeight());
       }
    }

    public void update() {

       // Only the item whose id matches the shared id reacts to the change. All others take the
       // else branch.
       if (this.id == ItemsObservable.getInstance().getItemId()) {
           if (ItemsObservable.getInstance().isActiveItem()) {
               isFocused = true;
               // Each active notification for this id lowers the state by one and stops at 0. For
               // example, state 2 becomes 1, the sprite shows sItemImgsPaths[1], and a later
               // notification gives 0.
               if (state > 0) {
                    setState(--state);
               }

            }
           if (ItemsObservable.getInstance().isSelectedItem()) {
               isSelected = true;
               setState(state);
           } else if (!ItemsObservable.getInstance().isActiveItem()) {
               isSelected = false;
           }

       }
       else {
           isFocused = false;
           isSelected = false;
           // Reapplies the current image without changing the state, undoing nothing but
           // refreshing the sprite.
           setState(state);
       }

    }

    public boolean getIsPointerPressed(int x_, int y_) {

        // Strict comparisons exclude the edges. With x=10 and a width of 20, only x_ from 11 to 29
        // counts as a hit.
        if (x_ > x
            && x_ < x + sprItem.getWidth()
            && y_ > y
            && y_ < y + sprItem.getHeight()) {
            return true;
        }

        return false;
    }

    public void paint(Graphics g) {

        sprItem.paint(g);



        if (isSelected && sCursorImgPath != null) {
            g.drawImage(ImageHandler.getInstance().getImage(sCursorImgPath), x, y, 0);
        }

        if (state > 0 && cost != null) {

            if ( id == 7)
            {
                // Centers the cost on the cursor image both horizontally and vertically, so id 7
                // uses the cursor image's size as its box.
                TextWriter.getInstance().drawText(g, cost,
                    x + ImageHandler.getInstance().getImage(
                            sCursorImgPath).getWidth() / 2
                            - TextWriter.getInstance().getTextWidth(cost) / 2,
                y+ImageHandler.getInstance().getImage(
                            sCursorImgPath).getHeight() / 2
                            - TextWriter.getInstance().getTextHeight(cost) / 2


            );
            }
            else
            {
                // Centered horizontally only. The text sits at the item's top edge y.
                TextWriter.getInstance().drawText(g, cost,
                    x+ImageHandler.getInstance().getImage(
                            sCursorImgPath).getWidth() / 2
                            - TextWriter.getInstance().getTextWidth(cost) / 2,
                    y

            );
            }


        }

        // Places a "2" or "1" so its right and bottom edges line up with the cursor image's
        // bottom-right corner.
        if (id < 6)
        {
             if(DataManager.getInstance().getUpdateX2() == 1)
             {

             TextWriter.getInstance().drawText(g, "2",
                     x + ImageHandler.getInstance().getImage(
                            sCursorImgPath).getWidth()
                            - TextWriter.getInstance().getTextWidth("2"),
                 y + ImageHandler.getInstance().getImage(
                        sCursorImgPath).getHeight()
                            - TextWriter.getInstance().getTextHeight("2")

            );

             }
             else
             {
                 TextWriter.getInstance().drawText(g, "1",
                     x + ImageHandler.getInstance().getImage(
                            sCursorImgPath).getWidth()
                            - TextWriter.getInstance().getTextWidth("1"),
                 y + ImageHandler.getInstance().getImage(
                            sCursorImgPath).getHeight()
                            - TextWriter.getInstance().getTextHeight("1")

            );
             }


        }

    }

    public int getId() {
        return id;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public String getName() {
        return name;
    }

    public void setCost(String cost_) {
        cost = cost_;
    }

    public String getCost(){
        return cost;
    }

    public boolean isSelected() {
        return isSelected;
    }



}
