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
 * Popup with one wheel holding 女 and 男. The caller reads the choice through getResult once
 * confirm fires: 1 is 男, 0 is 女.
 */
public class SelectGender extends PopupWindow implements OnClickListener {

    private Activity mContext;
    private View mMenuView;
    private OnClickListener listener_confirm;

    private ViewFlipper viewfipper;
    private WheelView wv_value_one;
    private Button btn_submit, btn_cancel;
    private TextView tv_title;
    private int gender;

    public SelectGender(Activity context, int gender, String title) {
        super(context);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_two_picker, null);

        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        wv_value_one = (WheelView) mMenuView.findViewById(R.id.wv_value_one);
        mMenuView.findViewById(R.id.wv_value_two).setVisibility(View.GONE);
        btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        tv_title = (TextView) mMenuView.findViewById(R.id.title);

        tv_title.setText(title);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Item index is the gender value itself: 0 女, 1 男
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, 0, 1, null) {
            @Override
            public CharSequence getItemText(int index) {
                return index == 1 ? "男" : "女";
            }
        };
        adapter.setTextSize(24);
        wv_value_one.setViewAdapter(adapter);
        wv_value_one.setCurrentItem(gender);
        wv_value_one.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                SelectGender.this.gender = newValue;
            }
        });
        this.gender = wv_value_one.getCurrentItem();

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

    public int getResult() {
        return gender;
    }
}
