/*
 * Shows a user's history of six body circumference measures as a line chart, one measure and one
 * time granularity at a time. initView builds a scrollable row of measure titles; a click on a
 * title picks that measure with a fixed value range. initData reads the starting selection and end
 * date from the launching intent, sends the first request and scrolls the title row to the chosen
 * measure. The period buttons and the previous/next arrows work out a date window and call
 * requestChartData, which sends it with the selected user's id through
 * GetWeiDuTrendChartInterface. Both callbacks of httpListener end in showSelection, which moves
 * the title mark and the disabled period button to mQueryIndex and mTimeGranularity.
 */
package com.welnera.herbalife.activity.display;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.model.DimensionGraph;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.web.interfaces.GetWeiDuTrendChartInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.WeiDuChartView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class WeiDuHistoryChatActivity extends BaseActivity {
	private WeiDuChartView chartView;
	private Button btn_bar_week, btn_bar_month, btn_bar_season, btn_bar_year;

	private TextView  tv_danwei;
	private ImageView left_pre,right_next;

	/**
	 * Paired by position with titleEN and with the map keys; getCount relies on this order.
	 */
	private String[] titleCN = { "胸围", "腰围", "臀围", "上臂围", "大腿围", "小腿围" };
	private String[] titleEN = { "LenBust", "LenWaist", "LenHip",
			"LenArm", "LenThigh", "LenCalf" };
	private HorizontalScrollView hsv;
	private LinearLayout sv;
	/**
	 * Upper and lower bound passed to chartView.setdata with each response. They start from the
	 * int extras "max" and "min" and are replaced by the measure's fixed range on a title click.
	 */
	private float intent_max;
	private float intent_min;

	/**
	 * Maps each query key to its title text, so changeBottomTitle can find the row to mark by
	 * comparing text.
	 */
	HashMap<String, String> map = new HashMap<String, String>();

	private Calendar curr = Calendar.getInstance();
	/**
	 * Step count passed to the DateUtil window helpers. It stays 1, so quarter windows use 1 * 3 =
	 * 3 month steps.
	 */
	private int index = 1;

	/**
	 * Selection that the period buttons and arrows read. requestChartData (when start or end is
	 * empty) and showSelection copy the pending mQueryIndex and mTimeGranularity back into these
	 * fields.
	 */
	private String type_data = "LenBust";
	private String type_time = "week";
	private String mTimeGranularity; // week month quarter year
	private String mQueryIndex; // LenBust LenWaist LenHip LenArm LenThigh LenCalf
	/**
	 * Anchor end date of the window: the "endTime" extra, or today formatted by
	 * DateUtil.formatYYMMDD. Only setEndTime changes it afterwards.
	 */
	String end;

	/**
	 * Position of the selected measure in titleEN, set by getCount. Multiplied by the width of one
	 * title item, it gives the scroll offset.
	 */
	private int count;
	private int width;
	/**
	 * Cursor moved by the arrows. It is reset to end whenever a title or period button is chosen,
	 * so the arrows step from the last chosen anchor.
	 */
	String pre_next_end;

	/**
	 * Message 0 scrolls hsv so the selected title sits at the left edge; e.g. width 120 and count
	 * 2 (LenHip) give offset 240. Sending it through the handler runs the scroll after initData
	 * returns.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					hsv.scrollTo(width*count, 0);
					break;
				default:
					break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weidu_history_chart);
		setTitle("围度历史数据");
		setLeftTitleEnable(true);

		map.put("LenBust", "胸围");
		map.put("LenWaist", "腰围");
		map.put("LenHip", "臀围");
		map.put("LenArm", "上臂围");
		map.put("LenThigh", "大腿围");
		map.put("LenCalf", "小腿围");
	}

	@Override
	protected void initView() {

		btn_bar_week = (Button) findViewById(R.id.btn_weidu_chart_week);
		btn_bar_month = (Button) findViewById(R.id.btn_weidu_chart_month);
		btn_bar_season = (Button) findViewById(R.id.btn_weidu_chart_season);
		btn_bar_year = (Button) findViewById(R.id.btn_weidu_chart_year);

		tv_danwei = (TextView) findViewById(R.id.tv_weidu_chart_danwei);

		left_pre = (ImageView) findViewById(R.id.btn_weidu_chart_pre);
		right_next = (ImageView) findViewById(R.id.btn_weidu_chart_next);

		chartView = (WeiDuChartView) findViewById(R.id.test_weidu_slimming_weight_line_scale);
		hsv = (HorizontalScrollView) findViewById(R.id.hsv_weidu);
		sv = (LinearLayout) findViewById(R.id.sv_weidu_history_chart_titles);

		// One inflated row per title. Each click maps its title to a query key and value range,
		// always resets granularity to week and requests a window ending at end.
		for (String title : titleCN) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.item_history_bottom_title, null);
			TextView tv = (TextView) v
					.findViewById(R.id.tv_history_bottom_title);
			tv.setText(title);
			v.findViewById(R.id.view_history_bottom_title);
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pre_next_end = end;
					if (title.equals("胸围")) {
						intent_max = 200;
						intent_min = 50;
						mTimeGranularity = "week";
						mQueryIndex = "LenBust";
						requestChartData("", end);
					} else if (title.equals("腰围")) {
						intent_max = 200;
						intent_min = 40;
						mTimeGranularity = "week";
						mQueryIndex = "LenWaist";
						requestChartData("", end);
					} else if (title.equals("臀围")) {
						intent_max = 250;
						intent_min = 50;
						mTimeGranularity = "week";
						mQueryIndex = "LenHip";
						requestChartData("", end);
					} else if (title.equals("上臂围")) {
						intent_max = 70;
						intent_min = 10;
						mTimeGranularity = "week";
						mQueryIndex = "LenArm";
						requestChartData("", end);
					} else if (title.equals("大腿围")) {
						intent_max = 90;
						intent_min = 10;
						mTimeGranularity = "week";
						mQueryIndex = "LenThigh";
						requestChartData("", end);
					} else if (title.equals("小腿围")) {
						intent_max = 70;
						intent_min = 10;
						mTimeGranularity = "week";
						mQueryIndex = "LenCalf";
						requestChartData("", end);
					}

				}
			});
			sv.addView(v);

			// Only the first item is measured, with unspecified specs. Its width is used for every
			// item when computing the scroll offset.
			if (width == 0) {
				int w = View
						.MeasureSpec
						.makeMeasureSpec(
								0,
								android.view.View.MeasureSpec.UNSPECIFIED);
				int h = android.view.View.MeasureSpec
						.makeMeasureSpec(
								0,
								android.view.View.MeasureSpec.UNSPECIFIED);
				v.measure(w, h);

				width = v.getMeasuredWidth();
			}

		}
		// The four period buttons and the two arrows route to this activity's onClick.
		registerClickListener(btn_bar_week, btn_bar_month, btn_bar_season,
				btn_bar_year,left_pre,right_next);

		super.initView();
	}

	public void setEndTime(String end) {
		this.end = end;
	}

	/**
	 *
	 * @param start
	 *            2012-10-1
	 * @param end
	 *            2012-10-31
	 */
	private void requestChartData(final String start, final String end) {
		// An empty start (every caller except the period buttons passes "") is derived from end:
		// one step back for week, month and year, or three month steps for quarter. For example,
		// quarter gives DateUtil.getQY(end, 3). An unknown granularity leaves start empty.
		showLoadingDialog("请稍候...");
		String last_start = start;
		if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
			type_data = mQueryIndex;
			type_time = mTimeGranularity;
			if ("week".equals(mTimeGranularity)) {
				last_start = DateUtil.getQZ(end, 1);
			} else if ("month".equals(mTimeGranularity)) {
				last_start = DateUtil.getQY(end, 1);
			} else if ("quarter".equals(mTimeGranularity)) {
				last_start = DateUtil.getQY(end, 3);
			} else if ("year".equals(mTimeGranularity)) {
				last_start = DateUtil.getQN(end, 1);
			}
		}
		// A new interface object is made for each call, and each reports to the shared
		// httpListener.
		GetWeiDuTrendChartInterface getWeiDuTrendChartInterface = new GetWeiDuTrendChartInterface(
				WeiDuHistoryChatActivity.this, httpListener);
		getWeiDuTrendChartInterface.request(STApp
				.getApp().getSelectedUser().getId(), mTimeGranularity, mQueryIndex, last_start ,end);
	}

	private String getDanwei(String queryIndex) {
		String dw = "单位 ";
		return dw += "(cm)";
	}

	/**
	 * 切换底部标题
	 *
	 * @param queryIndex
	 */
	private void changeBottomTitle(String queryIndex) {
		// Shows the indicator of the matching title and hides the rest. An empty key leaves all
		// indicators as they are.
		if (!TextUtils.isEmpty(queryIndex)) {
			for (int i = 0; i < sv.getChildCount(); i++) {
				View view = sv.getChildAt(i);
				TextView tv = (TextView) view
						.findViewById(R.id.tv_history_bottom_title);
				// queryIndex must be one of the six map keys; any other non-empty value makes
				// map.get return null and the call on it throw.
				if (map.get(queryIndex).equals(tv.getText().toString())) {
					view.findViewById(R.id.view_history_bottom_title)
							.setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.view_history_bottom_title)
							.setVisibility(View.INVISIBLE);
				}
			}
		}

	}
	@Override
	protected void initData() {
		// Extras may override the first measure and granularity. When they are absent, the LenBust
		// and week defaults stay.
		if (intent != null) {
			if (intent.hasExtra("intent_extra_type_time")) {
				type_time = intent.getStringExtra("intent_extra_type_time");
			}
			if (intent.hasExtra("intent_extra_type_data")) {
				type_data = intent.getStringExtra("intent_extra_type_data");
			}
		}
		// Marks LenBust first. The later changeBottomTitle(type_data) call moves the mark to the
		// chosen measure.
		changeBottomTitle("LenBust");

		end = intent.getStringExtra("endTime");// 当前点击bar的时间
		if (end == null) {
			end = DateUtil.formatYYMMDD(curr.getTime());
		}
		// getIntExtra defaults to 0, so without these extras the range is 0..0 until a title is
		// clicked.
		intent_max = intent.getIntExtra("max", 0);
		intent_min = intent.getIntExtra("min", 0);
		pre_next_end = end;

		mTimeGranularity = type_time;
		mQueryIndex = type_data;
		requestChartData("", end);
		getCount(type_data);
		mHandler.sendEmptyMessage(0);
		changeBottomTitle(type_data);
		// Disables the week button whatever type_time is. showSelection sets the right button once
		// the reply or the failure arrives.
		changeButtonState(0);
		super.initData();
	}

	/**
	 * 设置button状态
	 *
	 * @param index
	 */
	private void changeButtonState(int index) {
		// The disabled button marks the current granularity: 0 week, 1 month, 2 quarter, 3 year.
		// Any other index changes nothing.
		switch (index) {
		case 0:

			btn_bar_week.setEnabled(false);
			btn_bar_month.setEnabled(true);
			btn_bar_season.setEnabled(true);
			btn_bar_year.setEnabled(true);
			break;
		case 1:
			btn_bar_week.setEnabled(true);
			btn_bar_month.setEnabled(false);
			btn_bar_season.setEnabled(true);
			btn_bar_year.setEnabled(true);
			break;
		case 2:
			btn_bar_week.setEnabled(true);
			btn_bar_month.setEnabled(true);
			btn_bar_season.setEnabled(false);
			btn_bar_year.setEnabled(true);
			break;
		case 3:
			btn_bar_week.setEnabled(true);
			btn_bar_month.setEnabled(true);
			btn_bar_season.setEnabled(true);
			btn_bar_year.setEnabled(false);
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {

		// Each period button resets the arrow cursor to end and passes an explicit start, so
		// requestChartData keeps the button's own window instead of deriving one.
		switch (v.getId()) {
		case R.id.btn_weidu_chart_week:
			pre_next_end = end;
			changeButtonState(0);
			String start = DateUtil.getQZ(end, index);
			type_time = "week";
			mTimeGranularity = type_time;
			mQueryIndex = type_data;
			requestChartData(start, end);
			break;
		case R.id.btn_weidu_chart_month:
			pre_next_end = end;
			start = DateUtil.getQY(end, index);
			type_time = "month";
			mTimeGranularity = type_time;
			mQueryIndex = type_data;
			requestChartData(start, end);
			break;
		case R.id.btn_weidu_chart_season:
			pre_next_end = end;
			start = DateUtil.getQY(end, index * 3);
			type_time = "quarter";
			mTimeGranularity = type_time;
			mQueryIndex = type_data;
			requestChartData(start, end);
			break;
		case R.id.btn_weidu_chart_year:
			pre_next_end = end;
			start = DateUtil.getQN(end, index);
			type_time = "year";
			mTimeGranularity = type_time;
			mQueryIndex = type_data;
			requestChartData(start, end);
			break;
		case R.id.btn_weidu_chart_pre:
			String last = null;
			// Previous moves the cursor one granularity step back and requests with it as end;
			// requestChartData then derives the start one more step back. Week first passes the
			// cursor through DateUtil.getQD_ONE before DateUtil.getQZ.
			if("week".equals(type_time)){
				last = DateUtil.getQZ(DateUtil.getQD_ONE(pre_next_end, 1), 1);
				pre_next_end = last;
			}else if("month".equals(type_time)){
				last = DateUtil.getQY(pre_next_end, 1);
				pre_next_end = last;
			}else if("quarter".equals(type_time)){
				last = DateUtil.getQY(pre_next_end, index * 3);
				pre_next_end = last;
			}else if("year".equals(type_time)){
				last = DateUtil.getQN(pre_next_end, index);
				pre_next_end = last;
			}
			mTimeGranularity = type_time;
			mQueryIndex = type_data;
			requestChartData("", last);
			break;
		case R.id.btn_weidu_chart_next:
			String next = null;
			// Next mirrors Previous with negative counts; e.g. quarter uses -3 month steps and
			// week uses -1.
			if("week".equals(type_time)){
				next = DateUtil.getQZ(DateUtil.getQD_ONE(pre_next_end, 1), -1);
				pre_next_end = next;
			}else if("month".equals(type_time)){
				next = DateUtil.getQY(pre_next_end, -1);
				pre_next_end = next;
			}else if("quarter".equals(type_time)){
				next = DateUtil.getQY(pre_next_end, -3);
				pre_next_end = next;
			}else if("year".equals(type_time)){
				next = DateUtil.getQN(pre_next_end, -1);
				pre_next_end = next;
			}
			mTimeGranularity = type_time;
			mQueryIndex = type_data;
			requestChartData("", next);
			break;
		}
	}

	/**
	 * get slected index
	 *
	 * @param queryIndex
	 * @return
	 */
	public int getCount(String queryIndex) {
		// Loops over titleCN.length but compares titleEN entries; both arrays hold six items. When
		// nothing matches it returns 0 and leaves count unchanged.
		for (int i = 0; i < titleCN.length; i++) {
			if (titleEN[i].equals(queryIndex)) {
				count = i;
				return i;
			}
		}
		return 0;
	}

	/**
	 * Both callbacks dismiss the dialog opened in requestChartData before they update any views.
	 */
	HttpListener httpListener = new HttpListener() {

		@Override
		public void getWeiDuTrendChartSuccess(List<DimensionGraph> data) {
			dismissLoadingDialog();
			// The served points (0 is a gap) go to the chart on the measure's fixed range, and the
			// title indicator and buttons follow the selection, as on failure
			float[] points = new float[data.size()];
			String[] labels = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				points[i] = data.get(i).getValue();
				// The label format follows mTimeGranularity as set for the latest request: year
				// uses formatYYMMline, every other granularity formatMMDDline.
				labels[i] = "year".equals(mTimeGranularity) ? DateUtil.formatYYMMline(data.get(i).getDate())
						: DateUtil.formatMMDDline(data.get(i).getDate());
			}
			chartView.clear(false);
			chartView.setdata(points, labels, intent_max, intent_min);
			showSelection();
		}

		@Override
		public void getWeiDuTrendChartFail(int resultCode, String message) {
			dismissLoadingDialog();
			showExceptionMessage(message);
			showSelection();
		}

	};

	/** Brings the title indicator and the period buttons in line with the selection asked for. */
	private void showSelection() {
		// Keeps type_data on the measure of the last request, so later button and arrow clicks
		// query the same measure.
		type_data = mQueryIndex;
		changeBottomTitle(mQueryIndex);
		if ("week".equals(mTimeGranularity)) {
			changeButtonState(0);
		} else if ("month".equals(mTimeGranularity)) {
			changeButtonState(1);
		} else if ("quarter".equals(mTimeGranularity)) {
			changeButtonState(2);
		} else if ("year".equals(mTimeGranularity)) {
			changeButtonState(3);
		}
	}

}
