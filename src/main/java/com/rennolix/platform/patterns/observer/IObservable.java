package com.rennolix.platform.patterns.observer;

/**
 * Subject side of the observer pattern, paired with IObserver.
 */
public interface IObservable {
    
    /** Used to registerObserver(observer)
     */
    public void registerObserver(IObserver observer);
    
    /** Used to removeObserver(observer)
     */
    public void removeObserver(IObserver observer);
    
    /** Called to removeAllObservers()
     */
    public void removeAllObservers();
    
    /**
     * Called to notifyObservers()
     */
    public void notifyObservers();
}
