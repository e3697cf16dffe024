/*
 * Shows a plain text screen whose body and title come from the INTENT_EXTRA_TEXT and
 * INTENT_EXTRA_TITLE extras of the launching intent.
 */
package com.welnera.herbalife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnera.herbalife.R;

/**
 * 文字内容展示
 * 
 */
public class ContentActivity extends BaseActivity {

	private TextView tv_content;

	public static final String INTENT_EXTRA_TEXT = "INTENT_EXTRA_TEXT";
	public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_content);

	}

	@Override
	protected void initView() {

		tv_content = (TextView) findViewById(R.id.tv_content_main);

		super.initView();
	}

	@Override
	protected void initData() {
		// Reapplied on every resume. A missing extra yields null, which leaves the text or the
		// title blank.
		if (intent != null) {
			String text = intent.getStringExtra(INTENT_EXTRA_TEXT);
			tv_content.setText(text);

			String title = intent.getStringExtra(INTENT_EXTRA_TITLE);
			setTitle(title);
		}

		super.initData();
	}

	@Override
	public void onClick(View v) {
		
	}
}
