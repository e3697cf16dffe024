/*
 * Shows the ztestlayout screen and looks up its LinearLayout and ChartView into fields. Nothing
 * else here uses them, and clicks do nothing.
 */
package com.welnera.herbalife.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welnera.herbalife.R;
import com.welnera.herbalife.widget.ChartView;

public class TestActivity extends BaseActivity {
	ChartView line;
	LinearLayout ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ztestlayout);
		
		ll = (LinearLayout) findViewById(R.id.ll_test);
		line=(ChartView)findViewById(R.id.test_slimming_weight_line_scale);
	}

	@Override
	public void onClick(View v) {
		
	}

}
