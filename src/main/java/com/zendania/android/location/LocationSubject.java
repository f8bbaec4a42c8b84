package com.zendania.android.location;

/**
 * Observer localisation interfaces
 * 
 */
public interface LocationSubject {
    /**
     * Register an observer
     * 
     * @param observer
     */
    public void registerObserver(LocationObserver observer);

    /**
     * Remove an observer
     * 
     * @param observer
     */
    public void unRegisterObserver(LocationObserver observer);

}
