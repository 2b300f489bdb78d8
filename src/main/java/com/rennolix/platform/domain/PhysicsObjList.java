/*
 * Wraps a Vector so only PhysicObject values can be added, and adds lookup and removal by unique
 * id on top of index-based access.
 */
package com.rennolix.platform.domain;

import java.util.Vector;

public class PhysicsObjList {

    private Vector PhysicsObjList;

    public PhysicsObjList() {
        PhysicsObjList = new Vector();
    }

    public void addElement(PhysicObject element) {
        PhysicsObjList.addElement(element);
    }

    public void removeElement(PhysicObject element) {
        PhysicsObjList.removeElement(element);
    }

    public void removeElementAt(int index) {
        PhysicsObjList.removeElementAt(index);
    }

    /**
     * Removes only the first entry with this id; later duplicates stay, and a missing id changes
     * nothing.
     */
    public void removeElementByUniqueID(int uniqueId) {

        for (int i = 0; i < PhysicsObjList.size(); i++) {
            if (((PhysicObject) PhysicsObjList.elementAt(i)).getUniqueId() == uniqueId) {
                PhysicsObjList.removeElementAt(i);
                break;
            }
        }
    }

    /**
     * Linear search that returns the first entry with the id, or null when none has it.
     */
    public PhysicObject retrieveElementByUniqueId(int uniqueId) {
    	PhysicObject found = null;

        for (int i = 0; i < PhysicsObjList.size(); i++) {

            if (((PhysicObject)PhysicsObjList.elementAt(i)).getUniqueId() == uniqueId) {
            	found=(PhysicObject)PhysicsObjList.elementAt(i);
                break;
            }
        }
        return found;
    }

    public boolean isEmpty() {
        if (PhysicsObjList.isEmpty()) {
            return true;
        }
        return false;
    }

    public PhysicObject elementAt(int index) {
        return (PhysicObject) PhysicsObjList.elementAt(index);
    }

    public void removeAllElements() {
        PhysicsObjList.removeAllElements();
    }

    public int size() {
        return PhysicsObjList.size();
    }
}
