/*
 * Wraps a Vector of players as PhysicObject, casting each element on the way out, and adds lookup
 * and removal by the unique id each object reports.
 */
package com.rennolix.platform.domain;

import java.util.Vector;

public class PlayersObjList {
	Vector playersObjList;

	public PlayersObjList () {
		this.playersObjList = new Vector();
	}
	public void addElement (PhysicObject element) {
		this.playersObjList.addElement(element);
	}
	public void removeElement (PhysicObject element) {
		this.playersObjList.removeElement(element);
	}
	public void removeElementAt (int index){
		this.playersObjList.removeElementAt(index);
	}
        /**
         * Removes only the first element with this id; nothing happens if no element has it.
         */
        public void removeElementByUniqueID(int uniqueId) {
	        for (int i = 0; i < this.playersObjList.size(); i++) {
                        if (((PhysicObject)this.playersObjList.elementAt(i)).getUniqueId() == uniqueId) {
                            this.playersObjList.removeElementAt(i);
                            break;
                        }
                    }
            }
        /**
         * Returns the first element with this id, or null if none has it.
         */
        public PhysicObject retrieveElementByUniqueId(int uniqueId) {
		PhysicObject found = null;
		for (int i = 0; i < this.playersObjList.size(); i++) {
                        if (((PhysicObject)this.playersObjList.elementAt(i)).getUniqueId() == uniqueId) {
                            found = (PhysicObject)this.playersObjList.elementAt(i);
                            break;
                        }
                    }
		return found;
	}
	public boolean isEmpty (){
		if (this.playersObjList.isEmpty()) {
			return true;
		}
		return false;
	}
	public PhysicObject elementAt(int index) {
		return (PhysicObject)this.playersObjList.elementAt(index);
	}
	/**
	 * Unlike addElement this takes any Object, and elementAt casts it back to PhysicObject.
	 */
	public void insertElementAt(Object obj, int index) {
		this.playersObjList.insertElementAt(obj, index);
	}
	public void removeAllElements() {
		this.playersObjList.removeAllElements();
	}
	public int size() {
		return this.playersObjList.size();
	}
}
