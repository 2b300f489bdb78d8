/*
 * Keeps one shared, eagerly created list of EFLayer objects in the order they were added. Callers
 * reach it through getInstance and then add, read, remove or clear entries by index.
 */
package com.rennolix.efw.game;

import java.util.Vector;

public class GameObjectHolder {

    private final static GameObjectHolder INSTANCE = new GameObjectHolder();
    private Vector gameObjects;

    public static GameObjectHolder getInstance() {
        return INSTANCE;
    }

    private GameObjectHolder() {
        super();
        gameObjects = new Vector();
    }

    public void addGameObject(EFLayer gameObject) {
        gameObjects.addElement(gameObject);
    }

    public EFLayer getGameObject(int index) {
        return (EFLayer) gameObjects.elementAt(index);
    }

    public int getObjectCount() {
        return gameObjects.size();
    }

    /**
     * Removing an entry shifts every later element down one place, so any index a caller held
     * beyond this point now names a different object.
     */
    public void removeGameObject(int index) {
        gameObjects.removeElementAt(index);
    }

    public void clearAll() {
        gameObjects.removeAllElements();
    }

    public boolean isEmpty() {
        return gameObjects.isEmpty();
    }
}
