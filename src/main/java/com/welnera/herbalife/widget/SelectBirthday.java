/*
 * Date picker popup whose year and month wheels both call updateDays on change. updateDays resizes
 * the day wheel and refreshes the year, month and day fields that getResult formats. The day wheel
 * is set up by hand after the other two because its adapter depends on their values.
 */
package com.welnera.herbalife.widget;

import android.app.Activity;

import com.example.widget.NumericWheelAdapter;
import com.example.widget.OnWheelChangedListener;
import com.example.widget.WheelView;
import com.welnera.herbalife.R;

import java.util.Calendar;

/**
 * Popup with three wheels: year (1900 to this year), month and day, the days following the chosen
 * month. The date goes in as "yyyy-M-d" or "yyyy-MM-dd" and comes out of getResult as
 * "yyyy-MM-dd".
 */
public class SelectBirthday extends PickerPopup {

    private static final int MIN_YEAR = 1900;

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private int year, month, day;
    /**
     * The length the day adapter was last built for; it starts at 0, so the first updateDays call
     * always installs an adapter.
     */
    private int daysInMonth;

    /**
     * An empty date or one that cannot be read opens the wheels at 1990-01-01.
     */
    public SelectBirthday(Activity context, String date, String title) {
        super(context, R.layout.popup_three_picker, title);
        try {
            // A null date also lands in the catch, through the exception from split.
            String[] dates = date.split("-");
            year = Integer.parseInt(dates[0].trim());
            month = Integer.parseInt(dates[1].trim());
            day = Integer.parseInt(dates[2].trim());
        } catch (Exception e) {
            year = 1990;
            month = 1;
            day = 1;
        }
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // updateDays overwrites day from the day wheel, which still sits at item 0, so the parsed
        // day is kept here first.
        int startDay = day;
        wv_day = (WheelView) mMenuView.findViewById(R.id.wv_value_three);
        // Item indexes are offsets from the range start: 1990 is item 90 and March is item 2.
        wv_year = wheel(R.id.wv_value_one, adapter(MIN_YEAR, Calendar.getInstance().get(Calendar.YEAR), null),
                "年", year - MIN_YEAR, listener);
        wv_month = wheel(R.id.wv_value_two, adapter(1, 12, "%02d"), "月", month - 1, listener);
        // The day wheel is set to the start month's length before the start day is selected
        updateDays();
        wv_day.setCurrentItem(startDay - 1);
        wv_day.addChangingListener(listener);
        // Runs again so that day reflects the item the day wheel accepted.
        updateDays();
    }

    private NumericWheelAdapter adapter(int min, int max, String format) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(mContext, min, max, format);
        adapter.setTextSize(20);
        return adapter;
    }

    /**
     * Reads the three wheels back and gives the day wheel as many days as the chosen month has; a
     * day past the month's end moves to its last day.
     */
    private void updateDays() {
        year = MIN_YEAR + wv_year.getCurrentItem();
        month = wv_month.getCurrentItem() + 1;
        Calendar calendar = Calendar.getInstance();
        // clear resets every field so no leftover time or day from the current moment can shift
        // the month; getActualMaximum then gives 29 for February 2000 and 28 for February 1900.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (maxDays != daysInMonth) {
            daysInMonth = maxDays;
            NumericWheelAdapter dayAdapter = adapter(1, maxDays, "%02d");
            dayAdapter.setTextType("日");
            wv_day.setViewAdapter(dayAdapter);
        }
        day = wv_day.getCurrentItem() + 1;
    }

    public String getResult() {
        // Month and day are zero-padded: 1990, 3, 7 gives "1990-03-07".
        return String.format("%d-%02d-%02d", year, month, day);
    }
}
