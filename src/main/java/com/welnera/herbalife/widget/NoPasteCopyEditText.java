package com.welnera.herbalife.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoPasteCopyEditText extends EditText {
	
	public NoPasteCopyEditText(Context context) {
		super(context);
	}
	
	public NoPasteCopyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTextContextMenuItem(int id) {
		// Returning true reports paste, copy and cut as handled without doing them. Other menu items
		// go to EditText.
		switch (id) {
		case android.R.id.paste:
		case android.R.id.copy:
		case android.R.id.cut:
			return true;
		default:
			return super.onTextContextMenuItem(id);
		}
	}
	
}
