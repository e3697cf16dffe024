/*
 * Shows a body-assessment screen for one guest measurement. On creation it requests descriptive
 * text for the scale record in scaleId, using the guest user's height, gender and birthdate. The
 * success callback stores the reply in mGuestDesEntity, selects the first metric and passes the
 * shaping-weight data to the line chart. initView builds one clickable tab per entry of titleCN; a
 * tap shows that metric's description in the bottom text view and highlights the tab through
 * changeBottomTitle. The buttons either open weight entry for the selected user or move on to
 * GuestActivity5 with the same scaleId.
 */
package com.welnera.herbalife.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.edit.WeightManagerActivity;
import com.welnera.herbalife.model.GuestDesEntity;
import com.welnera.herbalife.web.interfaces.BodyEstimateInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.DrawLineLayout;

public class GuestActivity4 extends BaseActivity {

	private Button btn_input_weight;
	private Button btn_next;
	private String scaleId;
	private DrawLineLayout cSlimmingLine;

	private LinearLayout ll_scale_detail_main;
	private TextView tv_history_bottom;
	private LinearLayout sv;
	/**
	 * Tab labels, in a fixed order: requestChartData maps index 0 to getWeight through index 11 to
	 * getPhysicalage, and changeBottomTitle finds the active tab by comparing these same strings
	 * with each tab's text, so a rename or reorder must keep both in step.
	 */
	private String[] titleCN = { "体重", "BMI", "体脂率", "体脂肪", "去脂体重", "内脏脂肪指数", "身体水分率", "身体水分", "肌肉量", "骨量", "基础代谢", "身体年龄" };
	/**
	 * Stays null until bodyEstimateSuccess runs, so tab taps before that do nothing.
	 */
	private GuestDesEntity mGuestDesEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_guest4_slimming);
		setTitle("身体评估");
		requestWindowNoTitle(false);
		setLeftTitleEnable(true);
		// Scale record id, forwarded unchanged to the description request and to GuestActivity5.
		scaleId = getIntent().getStringExtra("intent_extra_scale_id");
		requestDescData();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_slimming_input_weight: {
			// With no selected user there is no one to enter a weight for.
			if (STApp.getApp().getSelectedUser() == null) {
				break;
			}
			Intent goInputWeight = new Intent(this, WeightManagerActivity.class);
			goInputWeight.putExtra("intent_extra_user_id", STApp.getApp().getSelectedUser().getId());
			startActivity(goInputWeight);
			break;
		}
		case R.id.btn_guest2_next: {
			Intent goNext = new Intent(this, GuestActivity5.class);
			goNext.putExtra("intent_extra_scale_id", scaleId);
			startActivity(goNext);
			break;
		}
		}
	}

	@Override
	protected void initView() {
		btn_input_weight = (Button) findViewById(R.id.btn_slimming_input_weight);
		cSlimmingLine = (DrawLineLayout) findViewById(R.id.ll_slimming_line);
		tv_history_bottom = (TextView) findViewById(R.id.tv_history_bottom);
		ll_scale_detail_main = (LinearLayout) findViewById(R.id.ll_scale_slimming_main);
		ll_scale_detail_main.addView(getLayoutInflater().inflate(R.layout.layout_guest2_bottom, null));

		btn_next = (Button) findViewById(R.id.btn_guest2_next);
		registerClickListener(btn_input_weight, btn_next);

		sv = (LinearLayout) findViewById(R.id.sv_history_chart_titles);
		// Each listener captures its own title, so a tap passes the label text, not a position, to
		// requestChartData.
		for (final String title : titleCN) {
			View v = LayoutInflater.from(this).inflate(R.layout.item_history_bottom_title, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_history_bottom_title);
			tv.setText(title);
			View vLine = v.findViewById(R.id.view_history_bottom_title);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestChartData(title);
				}
			});
			sv.addView(v);
		}
	}

	private void requestChartData(String queryIndex) {
		// no description data yet (request pending or failed)
		if (mGuestDesEntity == null) {
			return;
		}
		// Stays empty when the label matches none of the titles, which clears the text view.
		String desStr = "";
		if (queryIndex.equals(titleCN[0])) {
			// Doubling every <br /> leaves a blank line between paragraphs once Html.fromHtml
			// renders it, e.g. "a<br />b" becomes "a<br /><br />b".
			desStr = mGuestDesEntity.getWeight().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[1])) {
			desStr = mGuestDesEntity.getBmi().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[2])) {
			desStr = mGuestDesEntity.getBodyfatrate().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[3])) {
			desStr = mGuestDesEntity.getBodyfat().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[4])) {
			desStr = mGuestDesEntity.getFatfreemass().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[5])) {
			desStr = mGuestDesEntity.getVisceralfatindex().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[6])) {
			desStr = mGuestDesEntity.getWatercontentrate().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[7])) {
			desStr = mGuestDesEntity.getWatercontent().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[8])) {
			desStr = mGuestDesEntity.getMusclemass().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[9])) {
			desStr = mGuestDesEntity.getBonemass().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[10])) {
			desStr = mGuestDesEntity.getBasalmetabolicrate().replace("<br />", "<br /><br />");
		} else if (queryIndex.equals(titleCN[11])) {
			desStr = mGuestDesEntity.getPhysicalage().replace("<br />", "<br /><br />");
		}

		tv_history_bottom.setText(Html.fromHtml(desStr));
		changeBottomTitle(queryIndex);
	}

	private void changeBottomTitle(String queryIndex) {
		// An empty label leaves every tab as it is.
		if (!TextUtils.isEmpty(queryIndex)) {
			for (int i = 0; i < sv.getChildCount(); i++) {
				View view = sv.getChildAt(i);
				TextView tv = (TextView) view.findViewById(R.id.tv_history_bottom_title);
				// The matching tab turns green and shows its underline view; every other tab gets
				// the normal colour and an INVISIBLE underline, which still takes up space so the
				// tabs do not shift.
				if (queryIndex.equals(tv.getText().toString())) {
					tv.setTextColor(getResources().getColor(R.color.text_color_history_green));
					view.findViewById(R.id.view_history_bottom_title).setVisibility(View.VISIBLE);
				} else {
					tv.setTextColor(getResources().getColor(R.color.history_chart_text_color));
					view.findViewById(R.id.view_history_bottom_title).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	//返回数据
	HttpListener httpListener = new HttpListener() {
		@Override
		public void bodyEstimateSuccess(GuestDesEntity guestDesEntity) {
			dismissLoadingDialog();
			mGuestDesEntity = guestDesEntity;
			// Selecting the first title (weight) fills the description and highlights its tab as
			// soon as data arrives.
			requestChartData(titleCN[0]);
			cSlimmingLine.setData(guestDesEntity.getShapingweight());
			// invalidate forces the chart to redraw with the new data.
			cSlimmingLine.invalidate();

		}

		@Override
		public void bodyEstimateFail(int responseCode, String message) {
			dismissLoadingDialog();
			showExceptionMessage(message);
		}
	};

	/**
	 * 请求 身体和成因描述
	 */
	private void requestDescData() {
		showLoadingDialog("请稍候...");
		BodyEstimateInterface bodyEstimateInterface = new BodyEstimateInterface(GuestActivity4.this, httpListener);
		// Height and gender are sent as strings; all three values come from the guest user, not
		// from the selected user.
		bodyEstimateInterface.request(scaleId, String.valueOf(STApp.getApp().getGuestUser().getHeight()),
				String.valueOf(STApp.getApp().getGuestUser().getGender()), STApp.getApp().getGuestUser().getBirthdate());
	}

	@Override
	protected void initData() {
		// Next is enabled here only when a user is selected; otherwise it keeps whatever state the
		// layout gives it.
		if (STApp.getApp().getSelectedUser() != null) {
			btn_next.setEnabled(true);
		}
	}

}
