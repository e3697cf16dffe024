/*
 * Makes a new TextView for every row asked for, with none of the reuse of a recycled convertView
 * that the library's adapter does.
 */
package com.example.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the android-wheel widget's NumericWheelAdapter (the modified copy with setTextType):
 * the numbers minValue..maxValue, each written through format and followed by the text type (a
 * unit such as "kg").
 */
public class NumericWheelAdapter {

    private Context context;
    private int minValue;
    private int maxValue;
    private String format;
    private int textSize = 24;
    private String textType;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    public void setTextType(String type) {
        this.textType = type;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(Color.parseColor("#585858"));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setSingleLine();
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        String text = format != null ? String.format(format, value) : Integer.toString(value);
        return textType != null ? text + textType : text;
    }

    int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /** A row of the wheel: a text view styled by configureTextView and showing getItemText. */
    TextView getItem(int index) {
        TextView view = new TextView(context);
        configureTextView(view);
        view.setText(getItemText(index));
        return view;
    }
}
