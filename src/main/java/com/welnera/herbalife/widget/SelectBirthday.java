package com.welnera.herbalife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
public class SelectBirthday extends PopupWindow implements OnClickListener {

    private static final int MIN_YEAR = 1900;

    private Activity mContext;
    private View mMenuView;
    private OnClickListener listener_confirm;

    private ViewFlipper viewfipper;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private Button btn_submit, btn_cancel;
    private TextView tv_title;
    private int year, month, day;
    private int daysInMonth;

    /**
     * An empty date or one that cannot be read opens the wheels at 1990-01-01.
     */
    public SelectBirthday(Activity context, String date, String title) {
        super(context);
        this.mContext = context;
        try {
            String[] dates = date.split("-");
            year = Integer.parseInt(dates[0].trim());
            month = Integer.parseInt(dates[1].trim());
            day = Integer.parseInt(dates[2].trim());
        } catch (Exception e) {
            year = 1990;
            month = 1;
            day = 1;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_three_picker, null);

        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        wv_year = (WheelView) mMenuView.findViewById(R.id.wv_value_one);
        wv_month = (WheelView) mMenuView.findViewById(R.id.wv_value_two);
        wv_day = (WheelView) mMenuView.findViewById(R.id.wv_value_three);
        btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        tv_title = (TextView) mMenuView.findViewById(R.id.title);

        tv_title.setText(title);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };

        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, MIN_YEAR,
                Calendar.getInstance().get(Calendar.YEAR), null);
        yearAdapter.setTextSize(20);
        yearAdapter.setTextType("年");
        wv_year.setViewAdapter(yearAdapter);
        wv_year.setCurrentItem(year - MIN_YEAR);
        wv_year.addChangingListener(listener);

        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setTextSize(20);
        monthAdapter.setTextType("月");
        wv_month.setViewAdapter(monthAdapter);
        wv_month.setCurrentItem(month - 1);
        wv_month.addChangingListener(listener);

        // The day wheel is set to the start month's length before the start day is selected
        int startDay = day;
        updateDays();
        wv_day.setCurrentItem(startDay - 1);
        wv_day.addChangingListener(listener);
        updateDays();

        viewfipper.addView(mMenuView);
        viewfipper.setFlipInterval(6000000);

        this.setContentView(viewfipper);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.update();
    }

    /**
     * @param listener the confirm listener to set
     */
    public void setComfirmlListener(OnClickListener listener) {
        this.listener_confirm = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        viewfipper.startFlipping();
        // Dims the host activity while the popup is up; dismissing restores it
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mContext.getWindow().setAttributes(lp);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Reads the three wheels back and gives the day wheel as many days as the chosen month has; a
     * day past the month's end moves to its last day.
     */
    private void updateDays() {
        year = MIN_YEAR + wv_year.getCurrentItem();
        month = wv_month.getCurrentItem() + 1;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (maxDays != daysInMonth) {
            daysInMonth = maxDays;
            NumericWheelAdapter dayAdapter = new NumericWheelAdapter(mContext, 1, maxDays, "%02d");
            dayAdapter.setTextSize(20);
            dayAdapter.setTextType("日");
            wv_day.setViewAdapter(dayAdapter);
        }
        day = wv_day.getCurrentItem() + 1;
    }

    /**
     * Either button dismisses the popup; only confirm tells the listener.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.submit && listener_confirm != null) {
            listener_confirm.onClick(btn_submit);
        }
        this.dismiss();
    }

    public String getResult() {
        return String.format("%d-%02d-%02d", year, month, day);
    }
}
