package com.example.widget;

/**
 * Stand-in for the android-wheel widget's OnWheelChangedListener: told each time the current item
 * of a WheelView changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
