package com.rennolix.platform.patterns.observer;

/**
 * update passes no data, so observers fetch any new state themselves.
 */
public interface IObserver {
    
    /** Called while update of observer chosen object
     */
    public void update();
}
