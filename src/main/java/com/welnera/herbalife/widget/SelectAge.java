/*
 * Reuses SelectLength unchanged: start is the age itself, so with min 1 a start of 30 selects item
 * 29.
 */
package com.welnera.herbalife.widget;

import android.app.Activity;

/**
 * Popup with one wheel of whole years from min to max; getResult gives the chosen age, e.g. "30".
 */
public class SelectAge extends SelectLength {

    public SelectAge(Activity context, int start, String title, String unit, int min, int max, String format) {
        super(context, start, title, unit, min, max, format);
    }
}
