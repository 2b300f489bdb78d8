package com.rennolix.efw.controller;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Animations by id, stepped to an absolute world time in ms. Suspending sets the current
 * animations aside (the menu's, while a game runs) until restoreSuspended brings them back.
 */
public class AnimationHolder {

    private final static AnimationHolder INSTANCE = new AnimationHolder();
    private Hashtable animations;
    private Hashtable suspended;
    private int lastWorldTime;

    public static AnimationHolder getInstance() {
        return INSTANCE;
    }

    private AnimationHolder() {
        super();
        animations = new Hashtable();
        suspended = new Hashtable();
    }

    public void addAnimation(Animation animation) {
        animations.put(animation.getId(), animation);
    }

    /**
     * Null for an unknown id.
     */
    public Animation getAnimation(String id) {
        return (Animation) animations.get(id);
    }

    /**
     * Records the time and steps every enabled animation to it.
     */
    public void animate(int worldTime) {
        lastWorldTime = worldTime;
        Enumeration e = animations.elements();
        while (e.hasMoreElements()) {
            ((Animation) e.nextElement()).animate(worldTime);
        }
    }

    public int getLastWorldTime() {
        return lastWorldTime;
    }

    /**
     * Moves all animations aside; they are no longer found or stepped.
     */
    public void suspendAnimations() {
        Enumeration e = animations.keys();
        while (e.hasMoreElements()) {
            Object id = e.nextElement();
            suspended.put(id, animations.get(id));
        }
        animations.clear();
    }

    /**
     * Brings the suspended animations back.
     */
    public void restoreSuspended() {
        Enumeration e = suspended.keys();
        while (e.hasMoreElements()) {
            Object id = e.nextElement();
            animations.put(id, suspended.get(id));
        }
        suspended.clear();
    }

    /**
     * Removes the current animations; suspended ones stay suspended.
     */
    public void removeAllAnimations() {
        animations.clear();
    }
}
