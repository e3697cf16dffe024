/*
 * Time picker popup that parses the initial time and opens the hour and minute wheels on it. One
 * listener shared by both wheels rereads both whenever either changes.
 */
package com.welnera.herbalife.widget;

import android.app.Activity;

import com.example.widget.NumericWheelAdapter;
import com.example.widget.OnWheelChangedListener;
import com.example.widget.WheelView;
import com.welnera.herbalife.R;

/**
 * Popup with two wheels: the hour 0..23 and the minute 0..59. The time goes in and comes out of
 * getResult as "H:mm", e.g. "8:00".
 */
public class SelectTime extends PickerPopup {

    private WheelView wv_value_one;
    private WheelView wv_value_two;
    private int hour, minute;

    /**
     * A time that cannot be read opens the wheels at 8:00.
     */
    public SelectTime(Activity context, String time, String title, String unit) {
        super(context, R.layout.popup_two_picker, title);
        try {
            String[] times = time.split(":");
            // A null time, or one without a colon, ends in the catch; "7:5" parses to 7 and 5.
            hour = Integer.parseInt(times[0].trim());
            minute = Integer.parseInt(times[1].trim());
        } catch (Exception e) {
            hour = 8;
            minute = 0;
        }
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                hour = wv_value_one.getCurrentItem();
                minute = wv_value_two.getCurrentItem();
            }
        };
        // The adapters start at 0, so an item index equals the hour or minute it shows.
        wv_value_one = wheel(R.id.wv_value_one, new NumericWheelAdapter(context, 0, 23, null), unit, hour, listener);
        wv_value_two = wheel(R.id.wv_value_two, new NumericWheelAdapter(context, 0, 59, ":%02d"), null, minute, listener);
        // Read back so the fields match the items the wheels accepted, not the raw parsed numbers.
        hour = wv_value_one.getCurrentItem();
        minute = wv_value_two.getCurrentItem();
    }

    /** The chosen time, the hour unpadded and the minute in two digits, e.g. "7:05". */
    public String getResult() {
        return hour + ":" + String.format("%02d", minute);
    }
}
