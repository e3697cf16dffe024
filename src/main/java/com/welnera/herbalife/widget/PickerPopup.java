/*
 * Base class for the bottom picker popups. The constructor inflates a layout and wires its cancel
 * button, and also its title and submit button when a title is given, then wraps the layout in a
 * ViewFlipper as content. Subclasses set up wheels through wheel and expose the choice through
 * their own getResult. showAtLocation dims the activity window and arms a dismiss listener that
 * undoes the dimming, and onClick forwards submit to the confirm listener before dismissing.
 */
package com.welnera.herbalife.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.widget.NumericWheelAdapter;
import com.example.widget.OnWheelChangedListener;
import com.example.widget.WheelView;
import com.welnera.herbalife.R;

/**
 * The bottom popup the pickers share, in the way of SelectWeight: it inflates the picker's layout,
 * dims the host activity while shown, and any button dismisses it; only confirm (submit) tells the
 * listener.
 */
public abstract class PickerPopup extends PopupWindow implements OnClickListener {

    protected Activity mContext;
    /**
     * The inflated layout; subclasses look up their wheels and buttons in it.
     */
    protected View mMenuView;
    private OnClickListener listener_confirm;
    private ViewFlipper viewFlipper;

    public PickerPopup(Activity context, int layout, String title) {
        super(context);
        this.mContext = context;
        mMenuView = LayoutInflater.from(context).inflate(layout, null);

        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A null title skips the title and leaves submit unwired, so only cancel and the
        // subclass's own buttons react, and the layout then needs no title or submit view.
        if (title != null) {
            ((TextView) mMenuView.findViewById(R.id.title)).setText(title);
            mMenuView.findViewById(R.id.submit).setOnClickListener(this);
        }
        mMenuView.findViewById(R.id.cancel).setOnClickListener(this);

        viewFlipper.addView(mMenuView);
        viewFlipper.setFlipInterval(6000000);

        this.setContentView(viewFlipper);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable together with a background drawable lets a tap outside or the back key dismiss
        // the popup.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.update();
    }

    /** Sets up the wheel with the given id: its adapter with the unit, the start item and the change listener. */
    protected WheelView wheel(int id, NumericWheelAdapter adapter, String unit, int current, OnWheelChangedListener listener) {
        // current is an item index, not a value, so subclasses subtract the range's minimum first.
        WheelView wheel = (WheelView) mMenuView.findViewById(id);
        adapter.setTextType(unit);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(current);
        wheel.addChangingListener(listener);
        return wheel;
    }

    /**
     * @param listener the confirm listener to set
     */
    public void setConfirmListener(OnClickListener listener) {
        this.listener_confirm = listener;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        viewFlipper.startFlipping();
        // Dims the host activity while the popup is up; dismissing restores it
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mContext.getWindow().setAttributes(lp);
        // This is set on each show, so it replaces any dismiss listener a caller installed
        // earlier.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().setAttributes(lp);
            }
        });
    }

    public void onClick(View v) {
        // The listener runs while the popup is still showing, so it can read the subclass's
        // getResult; every other clicked view only dismisses.
        if (v.getId() == R.id.submit && listener_confirm != null) {
            listener_confirm.onClick(v);
        }
        this.dismiss();
    }
}
