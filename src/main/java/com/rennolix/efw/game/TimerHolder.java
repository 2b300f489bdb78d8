/*
 * Keeps one shared list of java.util.Timer objects in the order they were added, reached through
 * getInstance. clearAll cancels each timer before dropping it from the list.
 */
package com.rennolix.efw.game;

import java.util.Timer;
import java.util.Vector;

public class TimerHolder {

    private final static TimerHolder INSTANCE = new TimerHolder();
    private Vector timers;

    public static TimerHolder getInstance() {
        return INSTANCE;
    }

    private TimerHolder() {
        super();
        timers = new Vector();
    }

    public void addTimer(Timer t) {
        timers.addElement(t);
    }

    public void removeTimer(int index) {
        timers.removeElementAt(index);
    }

    public void clearAll() {
        // Walking from the end down to zero keeps each remaining index valid while elements are
        // removed. With three timers, indices 2, 1 and 0 are cancelled and removed in turn.
        for (int i = timers.size() - 1; i >= 0; i--) {
            ((Timer) timers.elementAt(i)).cancel();
            removeTimer(i);
        }
    }

    public Timer getTimer(int index) {
        return (Timer) timers.elementAt(index);
    }

    public int getTimerCount() {
        return timers.size();
    }

    public boolean isEmpty() {
        return timers.isEmpty();
    }
}
