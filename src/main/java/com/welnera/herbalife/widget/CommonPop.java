/*
 * Builds a full-width popup shown from the bottom, with ok and cancel buttons around an area for
 * caller-supplied views. Every constructor calls init, which inflates common_popup as the content,
 * sets an animation style and makes the window focusable and outside-touchable. Callers add views
 * into the popup_content container with setView, register an OnPopwindowClick and then call show.
 * Both buttons dismiss the popup first and then call the matching listener method if one is set.
 */
package com.welnera.herbalife.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welnera.herbalife.R;

/**
 * 从底部弹出的通用弹出框
 * 
 */
@SuppressLint("NewApi")
public class CommonPop extends PopupWindow {
	/**
	 * Used by init to inflate the layout and by show, which casts it to Activity, so it must be an
	 * Activity for show to work.
	 */
	Context context;
	LinearLayout contentView;
	OnPopwindowClick onPopwindowClick;

	public CommonPop(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init();
	}

	public CommonPop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public CommonPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public CommonPop(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public CommonPop(int width, int height) {
		super(width, height);
		init();
	}

	/**
	 * The given view only supplies the context; init then sets the inflated layout as the content
	 * in its place.
	 */
	public CommonPop(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
		this.context = contentView.getContext();
		init();
	}

	public CommonPop(View contentView, int width, int height) {
		super(contentView, width, height);
		this.context = contentView.getContext();
		init();
	}

	public CommonPop(View contentView) {
		super(contentView);
		this.context = contentView.getContext();
		init();
	}

	private void init() {
		View popView = LayoutInflater.from(context).inflate(R.layout.common_popup, null);
		// 设置弹出窗体显示时的动画，从底部向上弹出
		setAnimationStyle(R.style.MyPopupWindow);
		setContentView(popView);
		setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new PaintDrawable());
		setTouchable(true);
		// Focusable lets the popup take key events such as back, and outside-touchable lets a
		// touch outside it dismiss the window.
		setFocusable(true);
		setOutsideTouchable(true);

		contentView = (LinearLayout) popView.findViewById(R.id.popup_content);
		// Back on key down dismisses the popup. Returning false leaves the event unconsumed for
		// other handlers.
		popView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {					
						dismiss();
					}
				}
				return false;
			}
		});

		popView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is already closed when the listener runs; with no listener, either
				// button only dismisses.
				dismiss();
				if (onPopwindowClick != null) {
					onPopwindowClick.cancelClick();
				}
			}
		});
		popView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (onPopwindowClick != null) 
					onPopwindowClick.okClick();
				}
		});
	}


	/**
	 * contentview添加view
	 */
	public void setView(View v) {
		// Views accumulate in popup_content across calls, and a view that already has a parent
		// cannot be added again.
		if (contentView != null) {
			contentView.addView(v);
		}
	}

	public void setOnClick(OnPopwindowClick onPopwindowClick) {
		this.onPopwindowClick = onPopwindowClick;
	}

	/**
	 * 设置显示样式：从下方弹出
	 */
	public void show() {
		// Combined with the MATCH_PARENT width set in init, this pins the window full width to the
		// bottom edge. The activity's window anchors it, as the popup's own view has none yet.
		this.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * popwindow的点击事件
	 * 
	 */
	public interface OnPopwindowClick {
		void cancelClick();
		void okClick();
	}
}
