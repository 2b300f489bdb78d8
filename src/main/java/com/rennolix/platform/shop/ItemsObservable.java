/*
 * Shares one current item id with two flags, active and selected, and pushes each change to every
 * registered Item. selectedItem and activeItem each set the id, clear the other flag and notify.
 * Observers then read the state back through the getters.
 */
package com.rennolix.platform.shop;

import com.rennolix.platform.patterns.observer.IObservable;
import com.rennolix.platform.patterns.observer.IObserver;

import java.util.Vector;

public class ItemsObservable implements IObservable {

    private static final ItemsObservable instance = new ItemsObservable();
    private Vector observers = new Vector();

    private int currItemId;
    private boolean isSelected;
    private boolean isActive;

    public static ItemsObservable getInstance() {
        return instance;
    }

    public void registerObserver(IObserver newObserver) {
        observers.addElement(newObserver);
    }

    public void removeObserver(IObserver deleteObserver) {
        observers.removeElement(deleteObserver);
    }

    public void removeAllObservers() {
        observers.removeAllElements();
    }

    public void notifyObservers() {

        // Walks the observers backward from the last one registered to the first.
        for (int i = observers.size() - 1; i >= 0; i--) {
            ((IObserver) observers.elementAt(i)).update();
        }
    }

    public void selectedChanged() {
        notifyObservers();
    }

    public void selectedItem(int id_, boolean isSelected_) {

        /* Seçilen eleman kimliğini tutar.
        */
        currItemId = id_;
        isSelected  = isSelected_;

        // Clearing the active flag keeps selection and activation mutually exclusive in what
        // observers read.
        isActive = false;

        selectedChanged();
    }

    public void activeItem(int id_,boolean isActive_) {

        // Replaces any earlier id, so only the latest target reacts.
        currItemId 	= id_;
        isActive    = isActive_;
        isSelected  = false;

        selectedChanged();

    }

    public int getItemId() {
        return currItemId;
    }

    public boolean isSelectedItem() {
        return isSelected;
    }

    public boolean isActiveItem() {
        return isActive;
    }
}
