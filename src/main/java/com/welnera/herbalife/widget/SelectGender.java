/*
 * Gender picker popup that reuses the two-wheel layout with its second wheel hidden. The wheel's
 * change listener keeps the gender field equal to the selected item.
 */
package com.welnera.herbalife.widget;

import android.app.Activity;
import android.view.View;

import com.example.widget.NumericWheelAdapter;
import com.example.widget.OnWheelChangedListener;
import com.example.widget.WheelView;
import com.welnera.herbalife.R;

/**
 * Popup with one wheel holding 女 and 男. The caller reads the choice through getResult once
 * confirm fires: 1 is 男, 0 is 女.
 */
public class SelectGender extends PickerPopup {

    private int gender;

    public SelectGender(Activity context, int gender, String title) {
        super(context, R.layout.popup_two_picker, title);
        mMenuView.findViewById(R.id.wv_value_two).setVisibility(View.GONE);
        // Item index is the gender value itself: 0 女, 1 男
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 0, 1, null) {
            @Override
            public CharSequence getItemText(int index) {
                return index == 1 ? "男" : "女";
            }
        };
        // The item is read back after it is set, so gender holds what the wheel actually selected
        // rather than the raw argument.
        this.gender = wheel(R.id.wv_value_one, adapter, null, gender, new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                SelectGender.this.gender = newValue;
            }
        }).getCurrentItem();
    }

    public int getResult() {
        return gender;
    }
}
