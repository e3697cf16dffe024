/*
 * Shows a popup of seven weekday toggle buttons and returns the chosen day numbers 1 to 7 joined
 * by commas. Each button's state lives in its view tag: 1 means selected, and 0 or no tag means
 * not selected. The constructor marks the days given in marks. Each click flips a button's tag and
 * background through performButton, and getResult reads the seven tags in order. showAtLocation
 * dims the host activity until the popup is dismissed, and cancel or submit calls the caller's
 * listener before the popup closes.
 */
package com.welnera.herbalife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

import com.welnera.herbalife.R;
import com.welnera.herbalife.util.log.LogManager;

public class SelectWeeksRepeated extends PopupWindow implements OnClickListener{
	 
    /**
     * The host activity, whose window alpha is lowered while the popup shows.
     */
    private Activity mContext;
    private View mMenuView;
    private OnClickListener listener_cancel;
    private OnClickListener listener_confirm;

    private ViewFlipper viewFlipper;
    private Button btn_submit, btn_cancel;
    private Button cb_1, cb_2, cb_3, cb_4, cb_5, cb_6, cb_7;
    private TextView tv_title;
    private String[] dateType;
    private int minValue;
    /**
     * Day numbers to preselect. updateDays reads them once during construction, and they may be
     * null.
     */
    private int[] marks;
    
    public SelectWeeksRepeated(Activity context,  int[] marks,String title) {
        super(context);
        this.mContext = context;
        this.marks = marks;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_weeks_repeated_picker, null);

        viewFlipper = new ViewFlipper(context);
        viewFlipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
       
        tv_title = (TextView) mMenuView.findViewById(R.id.title);
        cb_1 = (Button) mMenuView.findViewById(R.id.btn_week_1);
        cb_2 = (Button) mMenuView.findViewById(R.id.btn_week_2);
        cb_3 = (Button) mMenuView.findViewById(R.id.btn_week_3);
        cb_4 = (Button) mMenuView.findViewById(R.id.btn_week_4);
        cb_5 = (Button) mMenuView.findViewById(R.id.btn_week_5);
        cb_6 = (Button) mMenuView.findViewById(R.id.btn_week_6);
        cb_7 = (Button) mMenuView.findViewById(R.id.btn_week_7);
        
        tv_title.setText(title);
        
        btn_submit.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        
        // All seven buttons share one listener. performButton picks the new state from the clicked
        // button's own tag.
        cb_1.setOnClickListener(cbListener);
        cb_2.setOnClickListener(cbListener);
        cb_3.setOnClickListener(cbListener);
        cb_4.setOnClickListener(cbListener);
        cb_5.setOnClickListener(cbListener);
        cb_6.setOnClickListener(cbListener);
        cb_7.setOnClickListener(cbListener);

        // This must run after the buttons are looked up, because it sets their tags and
        // backgrounds.
        updateDays();

        viewFlipper.addView(mMenuView);
        // The flipper holds one view and has a 6000000 ms interval, so the content stays put while
        // open.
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

    
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * buttons are wired to it.
     */
    OnClickListener cbListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			performButton((Button) v);
		}
	};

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
	 * The dismiss listener that restores full opacity is set here, and it replaces one from an
	 * earlier call. Only this way of showing dims the activity.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        viewFlipper.startFlipping();
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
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
     * Toggles the selection state of a weekday button; tag 1 means selected.
     */
    public void performButton(Button cb) {
		// Tags are stored as ints and read back through toString, so any tag other than 1,
		// including none, counts as unselected and the click selects it. Selected buttons get
		// pic_week_0 and unselected ones pic_week_1. Example: an untagged button becomes tag 1
		// with pic_week_0, and a second click returns it to 0 with pic_week_1.
		if(cb.getTag()!=null && 1==Integer.parseInt(cb.getTag().toString())){
			cb.setBackgroundResource(R.drawable.pic_week_1);
			cb.setTag(0);
		}else{
			cb.setBackgroundResource(R.drawable.pic_week_0);
			cb.setTag(1);
		}
	}

    /**
     * Marks the buttons of the initially given weekdays as selected.
     */
    private void updateDays(){
    	// A null marks leaves every button untagged, which counts as unselected. Values outside
    	// 1..7 match no branch and are skipped, and a repeated day just sets the same state again.
    	if(marks!=null){
	    	for(int week : marks){
	    		if(week == 1){
	    			cb_1.setBackgroundResource(R.drawable.pic_week_0);
	    			cb_1.setTag(1);
	    		}else if(week == 2){
	    			cb_2.setBackgroundResource(R.drawable.pic_week_0);
	    			cb_2.setTag(1);
	    		}else if(week == 3){
	    			cb_3.setBackgroundResource(R.drawable.pic_week_0);
	    			cb_3.setTag(1);
	    		}else if(week == 4){
	    			cb_4.setBackgroundResource(R.drawable.pic_week_0);
	    			cb_4.setTag(1);
	    		}else if(week == 5){
	    			cb_5.setBackgroundResource(R.drawable.pic_week_0);
	    			cb_5.setTag(1);
	    		}else if(week == 6){
	    			cb_6.setBackgroundResource(R.drawable.pic_week_0);
	    			cb_6.setTag(1);
	    		}else if(week == 7){
	    			cb_7.setBackgroundResource(R.drawable.pic_week_0);
	    			cb_7.setTag(1);
	    		}
	    	}
    	}
    }
    

	/**
	 * Calls the matching caller listener, if set, before dismissing, so a confirm listener can
	 * still read getResult. Any other id just dismisses.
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
	
	/**
	 * Builds the list in day order from the tags at call time. Days 1 to 6 get a trailing comma
	 * and day 7 does not. So picking 2 and 7 gives "2,7", picking 1 and 3 gives "1,3,", and
	 * picking nothing gives an empty string.
	 */
	public String getResult(){
		StringBuffer sb = new StringBuffer();
		if(cb_1.getTag()!=null && 1==Integer.parseInt(cb_1.getTag().toString())){
			sb.append("1,");
		}
		if(cb_2.getTag()!=null && 1==Integer.parseInt(cb_2.getTag().toString())){
			sb.append("2,");
		}
		if(cb_3.getTag()!=null && 1==Integer.parseInt(cb_3.getTag().toString())){
			sb.append("3,");
		}
		if(cb_4.getTag()!=null && 1==Integer.parseInt(cb_4.getTag().toString())){
			sb.append("4,");
		}
		if(cb_5.getTag()!=null && 1==Integer.parseInt(cb_5.getTag().toString())){
			sb.append("5,");
		}
		if(cb_6.getTag()!=null && 1==Integer.parseInt(cb_6.getTag().toString())){
			sb.append("6,");
		}
		if(cb_7.getTag()!=null && 1==Integer.parseInt(cb_7.getTag().toString())){
			sb.append("7");
		}
		LogManager.getLogger().d("SelectWeedsRepeated", "result is :"+sb.toString());
		return sb.toString();
	}
	
}
