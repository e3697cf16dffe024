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
 * Popup with one wheel of whole units from min to max. The caller reads the choice through
 * getResult once confirm fires.
 */
public class SelectLength extends PopupWindow implements OnClickListener {

    private Activity mContext;
    private View mMenuView;
    private OnClickListener listener_confirm;

    private ViewFlipper viewfipper;
    private WheelView wv_value_one;
    private Button btn_submit, btn_cancel;
    private TextView tv_title;
    private int minValue;
    private int length;

    /**
     * start is a value, not an index. A start outside min..max selects the nearest end.
     */
    public SelectLength(Activity context, int start, String title, String unit, int min, int max, String format) {
        super(context);
        this.mContext = context;
        this.minValue = min;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_two_picker, null);

        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        wv_value_one = (WheelView) mMenuView.findViewById(R.id.wv_value_one);
        // Whole units only, so the decimal wheel is not shown
        mMenuView.findViewById(R.id.wv_value_two).setVisibility(View.GONE);
        btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        tv_title = (TextView) mMenuView.findViewById(R.id.title);

        tv_title.setText(title);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max, format);
        adapter.setTextSize(24);
        adapter.setTextType(unit);
        wv_value_one.setViewAdapter(adapter);
        wv_value_one.setCurrentItem(start - min);
        wv_value_one.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                length = newValue;
            }
        });
        length = wv_value_one.getCurrentItem();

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

    /** The chosen value as a whole number, e.g. "170". */
    public String getResult() {
        return String.valueOf(minValue + length);
    }
}
