package com.rennolix.efw.manager;

import java.util.Vector;

/**
 * Holds the Actions of each event code (1..6, see IActionListener) and runs them in the order
 * they were added.
 */
public class ActionListener implements IActionListener {

    private Vector[] actions = new Vector[7];

    /**
     * An unknown code (0) is kept but never run.
     */
    public void addAction(int actionType, Action action) {
        if (actions[actionType] == null) {
            actions[actionType] = new Vector();
        }
        actions[actionType].addElement(action);
    }

    /**
     * Actions added while the event runs (ROUTEACTION) run from the next event on.
     */
    private void run(int actionType) {
        Vector list = actions[actionType];
        if (list == null) {
            return;
        }
        int count = list.size();
        for (int i = 0; i < count; i++) {
            ((Action) list.elementAt(i)).doAction();
        }
    }

    public void actionPerformed() {
        run(1);
    }

    public void onSelected() {
        run(2);
    }

    public void onDeselected() {
        run(3);
    }

    public void onValueChange(String newValue) {
        run(4);
    }

    public void onShown() {
        run(5);
    }

    public void onClose() {
        run(6);
    }

    public void onAnimationTimeChange() {
    }
}
