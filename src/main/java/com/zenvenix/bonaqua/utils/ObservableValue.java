/*
 * An Observable whose triggerObservers marks it changed and notifies every registered observer
 * with no argument.
 */
package com.zenvenix.bonaqua.utils;

import java.util.Observable;

public class ObservableValue extends Observable {
    public static ObservableValue instance;
    public static final String TAG = ObservableValue.class.getSimpleName();

    public ObservableValue(){

    }
    public void triggerObservers(){
        setChanged();
        notifyObservers();
    }
}
