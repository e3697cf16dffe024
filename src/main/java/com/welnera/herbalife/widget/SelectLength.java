/*
 * Single-wheel number picker popup. The wheel shows min..max, and the listener stores the selected
 * item index, which getResult turns back into a value.
 */
package com.welnera.herbalife.widget;

import android.app.Activity;
import android.view.View;

import com.example.widget.NumericWheelAdapter;
import com.example.widget.OnWheelChangedListener;
import com.example.widget.WheelView;
import com.welnera.herbalife.R;

/**
 * Popup with one wheel of whole units from min to max. The caller reads the choice through
 * getResult once confirm fires.
 */
public class SelectLength extends PickerPopup {

    private int minValue;
    /**
     * An item index, not a value: with min 100, the value 170 is item 70.
     */
    private int length;

    /**
     * start is a value, not an index. A start outside min..max selects the nearest end.
     */
    public SelectLength(Activity context, int start, String title, String unit, int min, int max, String format) {
        super(context, R.layout.popup_two_picker, title);
        this.minValue = min;
        // Whole units only, so the decimal wheel is not shown
        mMenuView.findViewById(R.id.wv_value_two).setVisibility(View.GONE);
        // The stored index is read back from the wheel, so it is whatever item the wheel accepted
        // for start - min.
        length = wheel(R.id.wv_value_one, new NumericWheelAdapter(context, min, max, format), unit, start - min,
                new OnWheelChangedListener() {
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        length = newValue;
                    }
                }).getCurrentItem();
    }

    /** The chosen value as a whole number, e.g. "170". */
    public String getResult() {
        return String.valueOf(minValue + length);
    }
}
