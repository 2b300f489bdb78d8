/*
 * Holds a single shared Vector of Item objects, supplied by setVecItems. getStateItem returns 0
 * for any name and index.
 */
package com.rennolix.platform.shop;

import java.util.Vector;

public class ItemsStateController {

    private static final ItemsStateController instance = new ItemsStateController();
    private Vector vecItems;

    public static ItemsStateController getInstance() {
        return instance;
    }

    public void loadData() {

    }

    public void saveData() {

    }

    public int getStateItem(String sItemName, int idxItem) {

        return 0;
    }

    public void setStateItem(String sItemName, int idxItem, int aState) {

        if (vecItems != null) {


            // Casts each element to Item, so the Vector must contain only Item objects.
            for (int i = vecItems.size() - 1; i >= 0; i--) {

                Item item = (Item)vecItems.elementAt(i);
            }
        }
    }

    public void setVecItems(Vector vecItems) {

        this.vecItems = vecItems;
    }


}
