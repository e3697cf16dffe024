/*
 * Shows a popup with two number wheels for a weight: whole units from min to max and one tenths
 * digit from 0 to 9. It returns the chosen value as text. The constructor splits the start value
 * into a wheel offset and a digit, carrying a rounded-up tenth into the whole part, and then
 * positions both wheels. A shared change listener copies the wheel positions into wholeIndex and
 * decimalDigit, which getResult adds back onto minValue. showAtLocation dims the host activity
 * until dismissal, and cancel or submit call the caller's listeners before the popup closes.
 */
package com.welnera.herbalife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.welnera.herbalife.util.log.LogManager;

import java.util.Calendar;

public class SelectWeight extends PopupWindow implements OnClickListener{
	 
    /**
     * The host activity, whose window alpha is lowered while the popup shows.
     */
    private Activity mContext;
    private View mMenuView;
    private OnClickListener listener_cancel;
    private OnClickListener listener_confirm;

    private ViewFlipper viewFlipper;
    private WheelView wv_value_two;
    private WheelView wv_value_one;
    private Button btn_submit, btn_cancel;
    private TextView tv_title;
    private String[] dateType;
    private int minValue;
	/**
	 * Offset of the selected whole unit from minValue, seeded by the constructor and refreshed by
	 * updateValues.
	 */
	private int wholeIndex;
	/**
	 * Selected tenths digit, kept within the decimal wheel's 0..9 range.
	 */
	private int decimalDigit;
	
    
    public SelectWeight(Activity context,float start, String title, String unit,int min,int max,String format) {
        super(context);
        this.mContext = context;
        // The cast applies to start before min is subtracted, so this is the index on the
        // whole-unit wheel. Example: start 65.5 with min 30 gives index 35.
        this.wholeIndex = (int) start-min;
        // Removes the whole part, scales what is left to tenths and rounds away float error.
        // Example: 65.5 - 35 - 30 leaves 0.5, and times 10 this gives 5.
        this.decimalDigit = Math.round((start-wholeIndex-min)*10);
        // 65.96 rounds up to 66.0, so the carry goes to the whole-unit wheel.
        if (decimalDigit == 10) {
            // With min 30 the offset moves from 35 to 36 and the digit becomes 0, which the
            // decimal wheel can show.
            wholeIndex++;
            decimalDigit = 0;
        }
        // Kept so getResult can turn the wheel offset back into a weight.
        this.minValue = min;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_two_picker, null);

        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        wv_value_one = (WheelView) mMenuView.findViewById(R.id.wv_value_one);
        wv_value_two = (WheelView) mMenuView.findViewById(R.id.wv_value_two);
        btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
       
        tv_title = (TextView) mMenuView.findViewById(R.id.title);
        
        tv_title.setText(title);
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        
        Calendar.getInstance();

        // A change on either wheel rereads both positions, so the fields follow what the wheels
        // show.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateValues(wv_value_one, wv_value_two);
            }

        };


        // This wheel spans min..max, so its item index is an offset from min. That matches
        // wholeIndex.
        oneAdapter = new DateNumericAdapter(context, min, max, format,wholeIndex);
        oneAdapter.setTextType(unit);
        wv_value_one.setViewAdapter(oneAdapter);
        wv_value_one.setCurrentItem(wholeIndex);
        wv_value_one.addChangingListener(listener);

        // Wheel for the single decimal place
        twoAdapter = new DateNumericAdapter(context, 0, 9, ".%1$s", decimalDigit);

        // The ".%1$s" pattern puts a dot before the digit. This suffix is fixed, while the first
        // wheel's suffix comes from unit.
        twoAdapter.setTextType("kg");
        wv_value_two.setViewAdapter(twoAdapter);
        wv_value_two.setCurrentItem(decimalDigit);
        wv_value_two.addChangingListener(listener);
        
        // The listener was attached only after setCurrentItem, so this direct call syncs the
        // fields with the starting positions, including any carry.
        updateValues(wv_value_one, wv_value_two);

        viewFlipper.addView(mMenuView);
        // The flipper holds one view and has a 6000000 ms interval, so flipping never swaps the
        // content while open.
        viewFlipper.setFlipInterval(6000000);
        
        this.setContentView(viewFlipper);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input. The transparent background leaves only the inflated
        // layout visible.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.update();
    }

	private DateNumericAdapter oneAdapter;
	private DateNumericAdapter twoAdapter;

    /**
	 * @param listener the cancel listener to set
	 */
	public void setCancelListener(OnClickListener listener) {
		this.listener_cancel = listener;
	}

    /**
	 * @param listener the confirm listener to set
	 */
	public void setConfirmListener(OnClickListener listener) {
		this.listener_confirm = listener;
	}

	/**
	 * The dismiss listener that undoes the dimming is registered here, and each call replaces any
	 * earlier one. Showing the popup by another method neither dims nor restores the window.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        viewFlipper.startFlipping();
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        // 0.3 darkens the activity behind the popup, and onDismiss sets it back to 1.
        lp.alpha = 0.3f;

        mContext.getWindow().setAttributes(lp);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                    WindowManager.LayoutParams lp = mContext.getWindow()
                            .getAttributes();
                    lp.alpha = 1f;
                    mContext.getWindow().setAttributes(lp);

            }
        });
    }

    
    /**
     * Stores the currently selected indices of both wheels.
     */
    private void updateValues(WheelView wv_one, WheelView wv_two) {
    	// These are indices, not values: item 0 on the first wheel stands for minValue.
    	wholeIndex = wv_one.getCurrentItem() ;
    	decimalDigit = wv_two.getCurrentItem() ;
    	LogManager.getLogger().d("SelectLength", "length updating = "+wholeIndex); 
    	LogManager.getLogger().d("SelectLength", "length updating = "+decimalDigit); 
    }
    

	/**
	 * Each button reports to the caller before dismissing, so a confirm listener can still read
	 * getResult. Any other id just dismisses.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			if(listener_cancel != null){
				listener_cancel.onClick(btn_cancel);
			}
			break;
		case R.id.submit:
			if(listener_confirm != null){
				listener_confirm.onClick(btn_submit);
			}
			break;
		}
		this.dismiss();
	}
	
	public String getResult(){
		// Adds the tenths back as a float. Example: min 30, wholeIndex 36 and decimalDigit 0 give
		// 30 + 36 + 0.0, returned as "66.0".
		return String.valueOf(minValue+wholeIndex+decimalDigit/10f);
	}
	
    /**
     * Adapter for numeric wheels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of last requested item
        int currentItem;
        // Initially selected value
        int currentValue;

        /**
         * Forwards the range and format to NumericWheelAdapter and fixes the text size at 24.
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue,
        		String format, int current) {
            super(context, minValue, maxValue, format);
            this.currentValue = current;
            setTextSize(24);
        }

        @Override
        protected void configureTextView(TextView view) {
            // Runs after the base setup, so the sans-serif face replaces any typeface the base
            // applied.
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Records the requested index, then returns the base text unchanged.
            currentItem = index;
            return super.getItemText(index);
        }
    }
      

}
