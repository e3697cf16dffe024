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

/**
 * Popup with two wheels: the hour 0..23 and the minute 0..59. The time goes in and comes out of
 * getResult as "H:mm", e.g. "8:00".
 */
public class SelectTime extends PopupWindow implements OnClickListener {

    private Activity mContext;
    private View mMenuView;
    private OnClickListener listener_confirm;

    private ViewFlipper viewfipper;
    private WheelView wv_value_one;
    private WheelView wv_value_two;
    private Button btn_submit, btn_cancel;
    private TextView tv_title;
    private int hour, minute;

    /**
     * A time that cannot be read opens the wheels at 8:00.
     */
    public SelectTime(Activity context, String time, String title, String unit) {
        super(context);
        this.mContext = context;
        try {
            String[] times = time.split(":");
            hour = Integer.parseInt(times[0].trim());
            minute = Integer.parseInt(times[1].trim());
        } catch (Exception e) {
            hour = 8;
            minute = 0;
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_two_picker, null);

        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        wv_value_one = (WheelView) mMenuView.findViewById(R.id.wv_value_one);
        wv_value_two = (WheelView) mMenuView.findViewById(R.id.wv_value_two);
        btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        tv_title = (TextView) mMenuView.findViewById(R.id.title);

        tv_title.setText(title);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                hour = wv_value_one.getCurrentItem();
                minute = wv_value_two.getCurrentItem();
            }
        };

        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 23, null);
        hourAdapter.setTextSize(24);
        hourAdapter.setTextType(unit);
        wv_value_one.setViewAdapter(hourAdapter);
        wv_value_one.setCurrentItem(hour);
        wv_value_one.addChangingListener(listener);

        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 59, ":%02d");
        minuteAdapter.setTextSize(24);
        wv_value_two.setViewAdapter(minuteAdapter);
        wv_value_two.setCurrentItem(minute);
        wv_value_two.addChangingListener(listener);

        hour = wv_value_one.getCurrentItem();
        minute = wv_value_two.getCurrentItem();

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
     * Either button dismisses the popup; only confirm tells the listener.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.submit && listener_confirm != null) {
            listener_confirm.onClick(btn_submit);
        }
        this.dismiss();
    }

    /** The chosen time, the hour unpadded and the minute in two digits, e.g. "7:05". */
    public String getResult() {
        return hour + ":" + String.format("%02d", minute);
    }
}
