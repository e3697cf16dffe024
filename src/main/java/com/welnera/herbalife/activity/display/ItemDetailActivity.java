/*
 * Shows one body-composition index for a user: a description and a colored range bar with the
 * measured value and, when the trend is enabled, a history graph paged by week, month, quarter or
 * year. initView reads the index key, scale id, end date, user id and trend flag from the
 * launching intent and builds a scrollable row of index tabs. onCreate and each tab tap send a
 * detail request and, if the trend is shown, a graph request. Both replies land in the shared
 * httpListener, which fills the bar or graph and closes the loading dialog only once every pending
 * request has answered. Arrow and period buttons change mEndDate and mTimeType and refetch only
 * the graph, and the share icon requests a share URL that the popup menu then sends to the chosen
 * target.
 */
package com.welnera.herbalife.activity.display;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.coach.GuestActivity5;
import com.welnera.herbalife.model.HealthGraphPoint;
import com.welnera.herbalife.model.ItemDetail;
import com.welnera.herbalife.web.interfaces.GetGraphInterface;
import com.welnera.herbalife.web.interfaces.GetItemDetailInterface;
import com.welnera.herbalife.web.interfaces.ShareInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.HistoryGraph;
import com.welnera.herbalife.widget.ShareMenuPopupWindow;
import com.welnera.herbalife.widget.StandardLine;
import com.welnera.library.math.DateMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 历史折线详情
 */
public class ItemDetailActivity extends BaseActivity {

	/**
	 * Period codes passed unchanged to GetGraphInterface, ShareInterface and HistoryGraph; onClick
	 * compares mTimeType against them to pick the matching DateMath step.
	 */
	public static final int TIME_WEEKEND= 4;
	public static final int TIME_MONTH= 3;
	public static final int TIME_QUARTER= 2;
	public static final int TIME_YEAR= 1;
	
	/**
	 * Maps each titleEN key to its titleCN label; filled in onCreate and read by changeTitle to
	 * find the tab whose text matches the selected key.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Parallel with titleEN: entry i of each names the same index, and code relies on positions,
	 * e.g. 5, 10 and 11 mark the indexes drawn as whole numbers.
	 */
	public static String[] titleCN = { "体重", "BMI", "体脂率", "体脂肪", "去脂体重",
			"内脏脂肪指数", "身体水分率", "身体水分", "肌肉量", "骨量", "基础代谢", "身体年龄" };
	/**
	 * Keys sent to the server as the query index; tab taps and getCount translate between these
	 * and titleCN by shared position.
	 */
	public static String[] titleEN = { "weight", "bmi", "bodyfatrate",
			"bodyfat", "fatfreemass", "visceralfatindex", "watercontentrate",
			"watercontent", "musclemass", "bonemass", "basalmetabolicrate",
			"physicalage" };

	private LinearLayout detail_layout;
	private LinearLayout graph_layout;
	private Button nextView;// 下一步

	private LinearLayout cListLayout;
	private HorizontalScrollView cListScroll;

	// 详情
	private StandardLine standardLine;
	private TextView cDes;
	private Button cOpenDes;

	// 趋势图
	private HistoryGraph historyGraph;

	// 时间
	private ImageButton cGraphLeft;
	private ImageButton cGraphRight;

	private Button cTimeWeekend;
	private Button cTimeMonth;
	private Button cTimeQuarter;
	private Button cTimeYear;

	// 数据相关
	private String mQueryIndex = titleEN[0];
	/**
	 * initView turns a missing or empty extra into an empty string, so requests receive an empty
	 * string rather than null.
	 */
	private String mScaleId = "";
	/**
	 * Forwarded to GuestActivity5 by the next button; the intent may leave it null, hence the null
	 * check there.
	 */
	private String phone = "";

	/**
	 * End of the graph window as a DateMath date string; defaults to today in initView, moved by
	 * the arrows, and clamped to today when the right arrow would pass it.
	 */
	private String mEndDate;
	private HealthGraphPoint mHealthGraphPoint;
	/**
	 * Taken from the intent, or from the selected user when the extra is missing or 0.
	 */
	private int mUserId;
	private int mTimeType = TIME_WEEKEND;
	/**
	 * Set in initView from the intent, true when the extra is absent; decides whether graph
	 * requests are sent and which layout parts show.
	 */
	private boolean isShowTrend = false;

	/**
	 * 网络调用状态 两个页面均调用完毕后再进行提示框关闭操作
	 */
	private boolean isDetailFinish = false;
	/**
	 * Starts true so that, without a trend, the detail reply alone can close the dialog; set false
	 * just before each graph request that must be waited for.
	 */
	private boolean isTrendFinish = true;

	// 分享
	private int mShareType;
	private ShareMenuPopupWindow popup_share_menu;

	/**
	 * Builds the key-to-label map before setContentView, then shows the loading dialog and fires
	 * the detail request, plus the graph request when the trend is on. The requests read mUserId,
	 * mScaleId, mQueryIndex and mEndDate as they stand at this point, so they carry intent values
	 * only if initView has run by then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (int i = 0; i < titleCN.length; i++) {
			map.put(titleEN[i], titleCN[i]);
		}
		setContentView(R.layout.activity_item_detail);
		setTitle("历史数据");
		setLeftTitleEnable(true);
		
		// 加载网络
		showLoadingDialog(getText(R.string.net_get).toString());
		GetItemDetailInterface getItemDetailInterface = new GetItemDetailInterface(
				this, httpListener);
		getItemDetailInterface.request(mUserId, mScaleId, mQueryIndex);

		if (isShowTrend) {
			// Reset before sending so dismissAllLoadingDialog waits for the graph reply too.
			isTrendFinish = false;
			GetGraphInterface getGraphInterface = new GetGraphInterface(this,
					httpListener);
			getGraphInterface.request(mUserId, mEndDate, mTimeType, mQueryIndex);
		}

	}

	/**
	 * Finds the views, inflates one tab per titleCN label, wires the share menu, then reads the
	 * intent extras and lays out trend or non-trend mode before handing over to the base class.
	 */
	@Override
	protected void initView() {
		cListLayout = (LinearLayout) findViewById(R.id.activity_item_detail_list_layout);
		cListScroll = (HorizontalScrollView) findViewById(R.id.activity_item_detail_list_scroll);
		standardLine = (StandardLine) findViewById(R.id.activity_item_detail_line);
		cDes = (TextView) findViewById(R.id.activity_item_detail_des);
		cOpenDes = (Button) findViewById(R.id.activity_item_detail_des_open);
		graph_layout = (LinearLayout) findViewById(R.id.activity_item_detail_graph_layout);
		historyGraph = (HistoryGraph) findViewById(R.id.activity_item_detail_graph);
		detail_layout = (LinearLayout) findViewById(R.id.activity_item_detail_layout);
		cTimeWeekend = (Button) findViewById(R.id.activity_item_detail_time_weekend);
		cTimeMonth = (Button) findViewById(R.id.activity_item_detail_time_month);
		cTimeQuarter = (Button) findViewById(R.id.activity_item_detail_time_quarter);
		cTimeYear = (Button) findViewById(R.id.activity_item_detail_time_year);
		cGraphLeft = (ImageButton) findViewById(R.id.activity_item_detail_graph_left);
		cGraphRight = (ImageButton) findViewById(R.id.activity_item_detail_graph_right);

		// Each tab's listener captures its Chinese label and maps it back to a key by position,
		// e.g. tapping the third tab sets mQueryIndex to titleEN[2].
		for (final String title : titleCN) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.item_history_bottom_title, null);
			TextView tv = (TextView) v.findViewById(R.id.tv_history_bottom_title);
			tv.setText(title);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < titleCN.length; i++) {
						if (title.equals(titleCN[i])) {
							mQueryIndex = titleEN[i];
							break;
						}
					}
					showLoadingDialog(getText(R.string.net_get).toString());

					changeTitle(mQueryIndex);

					// Only the detail flag is reset here; isTrendFinish is reset below only if a
					// graph request is actually sent.
					isDetailFinish = false;
					GetItemDetailInterface getItemDetailInterface = new GetItemDetailInterface(
							ItemDetailActivity.this, httpListener);
					getItemDetailInterface.request(mUserId, mScaleId,
							mQueryIndex);

					if (isShowTrend) {
						isTrendFinish = false;
						GetGraphInterface getGraphInterface = new GetGraphInterface(
								ItemDetailActivity.this, httpListener);
						getGraphInterface.request(mUserId, mEndDate, mTimeType,
								mQueryIndex);
					}
				}
			});
			cListLayout.addView(v);
			// 计算宽度
			if (width == 0) {
				int w = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				v.measure(w, h);
				width = v.getMeasuredWidth();
			}
		}

		popup_share_menu = new ShareMenuPopupWindow(this, 0);
		// 来聚
		popup_share_menu.setOnShareToLaiJuListener(null);
		// 微信好友
		popup_share_menu.setOnShareToWeChatFriendListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each share target records its type, then fetches a share URL; shareSuccess uses
				// the stored type once the reply arrives.
				mShareType = ShareMenuPopupWindow.SHARE_TYPE_WECHAT_FRIEND;
				getShareURLWithScaleDetail();
			}
		});
		// 微信朋友圈
		popup_share_menu.setOnShareToWeChatTLListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareType = ShareMenuPopupWindow.SHARE_TYPE_WECHAT_TIMELINE;
				getShareURLWithScaleDetail();
			}
		});
		// 微博
		popup_share_menu.setOnShareToWeiboListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShareType = ShareMenuPopupWindow.SHARE_TYPE_WEIBO;
				getShareURLWithScaleDetail();
			}
		});

		// Extras override the field defaults; a missing type extra leaves mQueryIndex null, and
		// any exception is only printed so the screen still builds with what was read.
		try {
			if (intent != null) {
				mQueryIndex = intent.getStringExtra("intent_extra_type_data");
				mScaleId = intent.getStringExtra("intent_extra_scale_id");
				if (TextUtils.isEmpty(mScaleId)) {
					mScaleId = "";
				}
				mEndDate = intent.getStringExtra("intent_extra_end_data");
				isShowTrend = intent.getBooleanExtra(
						"intent_extra_show_trend", true);
				mUserId = intent.getIntExtra("intent_extra_user_id", 0);
				// 0 counts as no user given, so the app's selected user is used if there is one;
				// otherwise the id stays 0.
				if (mUserId == 0) {
					if (STApp.getApp().getSelectedUser() != null) {
						mUserId = STApp.getApp().getSelectedUser().getId();
					}
				}
				phone = intent.getStringExtra("intent_extra_phone");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (TextUtils.isEmpty(mEndDate)) {
			mEndDate = DateMath.getCurrentDate();
		}

		// Trend mode shows the graph and a three-line description with an expand button; otherwise
		// the graph is hidden, the full text shows, and a next button leads on to GuestActivity5.
		if (isShowTrend) {
			graph_layout.setVisibility(View.VISIBLE);
			cOpenDes.setVisibility(View.VISIBLE);
			cDes.setMaxLines(3);
		} else {
			graph_layout.setVisibility(View.GONE);
			cOpenDes.setVisibility(View.GONE);
			cDes.setMaxLines(Integer.MAX_VALUE);

			findViewById(R.id.activity_item_detail_next_layout).setVisibility(
					View.VISIBLE);
			nextView = (Button) findViewById(R.id.btn_guest2_next);
			nextView.setEnabled(true);
			registerClickListener(nextView);
		}
		// Also sets mTimeType to weekly, so the first graph window is a week.
		refreshTimeTypeView(TIME_WEEKEND);
		registerClickListener(cOpenDes, cTimeWeekend, cTimeMonth, cTimeQuarter,
				cTimeYear, cGraphLeft, cGraphRight);
		super.initView();
	}

	/**
	 * Selects the opening tab: getCount stores its position in count, the queued message 0 scrolls
	 * the tab row to width * count when the main thread handles it, and changeTitle highlights the
	 * tab.
	 */
	@Override
	protected void initData() {
		getCount(mQueryIndex);
		mHandler.sendEmptyMessage(0);
		changeTitle(mQueryIndex);

		setRightTitleEnable(true, R.drawable.icon_actionbar_share);
	}

	@Override
	protected void onTitleRightPressed() {
		popup_share_menu.showAtLocation(
				(View) findViewById(R.id.linearlayout_base),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shared by every request in this activity; the detail and graph callbacks set their finish
	 * flag before calling dismissAllLoadingDialog so the dialog closes only after the last pending
	 * reply.
	 */
	HttpListener httpListener = new HttpListener() {
		@Override
		public void getItemDetailSuccess(ItemDetail item) {
			isDetailFinish = true;
			dismissAllLoadingDialog();
			cDes.setText(Html.fromHtml(item.getIndexdescription()));

			boolean isInt = false;

			// Visceral fat index, basal metabolic rate and physical age (titleEN positions 5, 10,
			// 11) are drawn as whole numbers.
			if (mQueryIndex.equals(titleEN[5])
					|| mQueryIndex.equals(titleEN[10])
					|| mQueryIndex.equals(titleEN[11])) {
				isInt = true;
			}

			// The first and last range values become the bar's bounds and the inner values its
			// boundaries, with one color per segment. For four entries a, b, c, d: bounds a and d,
			// valueList [b, c], colorList holds the colors of a, b and c, giving three segments.
			// The list needs at least one entry, since entry 0 is read directly.
			List<Float> valueList = new ArrayList<Float>();
			List<String> colorList = new ArrayList<String>();

			for (int i = 0; i < item.getRange().size(); i++) {
				if (i != 0 && i != item.getRange().size() - 1) {
					valueList.add(item.getRange().get(i).getValue());
				}

				if (i != item.getRange().size() - 1) {
					colorList.add(item.getRange().get(i).getColor());
				}
			}

			standardLine.setData(item.getRange().get(0).getValue(), item
					.getRange().get(item.getRange().size() - 1).getValue(),
					item.getValue(), item.getUnit(), valueList, colorList, item
							.getColor(), isInt);
			standardLine.invalidate();
		}

		@Override
		public void getItemDetailFail(int code, String error) {
			isDetailFinish = true;
			dismissAllLoadingDialog();
			showExceptionMessage(error);
		}

		@Override
		public void getGraphSuccess(HealthGraphPoint item) {
			isTrendFinish = true;
			dismissAllLoadingDialog();
			mHealthGraphPoint = item;
			boolean isInt = false;

			if (mQueryIndex.equals(titleEN[5])
					|| mQueryIndex.equals(titleEN[10])
					|| mQueryIndex.equals(titleEN[11])) {
				isInt = true;
			}

			// The graph draws with the period that is current when the reply arrives.
			historyGraph.setData(mHealthGraphPoint, mTimeType, isInt);
			historyGraph.invalidate();
		}

		@Override
		public void getGraphFail(int code, String error) {
			isTrendFinish = true;
			dismissAllLoadingDialog();
			showExceptionMessage(error);
		}

		@Override
		public void shareSuccess(JSONObject jsonObject) {
			// Share requests do not use the finish flags, so the dialog is closed directly.
			dismissLoadingDialog();
			try {
				// Status 0 means data holds the url plus the daycount, weightchg, bfrchg and
				// bagechg values handed to the popup; any other status shows an error, and a
				// missing key is only printed.
				int status = jsonObject.getInt("status");
				if (status == 0) {
					JSONObject data = jsonObject.getJSONObject("data");
					int dayCount = data.getInt("daycount");
					double weightchg = data.getDouble("weightchg");
					double bfrchg = data.getDouble("bfrchg");
					double bagechg = data.getDouble("bagechg");
					popup_share_menu.share(mShareType,
							data.getString("url"), dayCount, weightchg, bfrchg, bagechg);
				} else {
					showExceptionMessage("分享失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void shareFail(int code, String error) {
			dismissLoadingDialog();
			showExceptionMessage(error);
		}
	};

	/**
	 * Returns the position of str in titleEN and stores it in count for the initial scroll; an
	 * unknown or null key returns 0 and leaves count unchanged. Both arrays hold twelve entries,
	 * so bounding by titleCN matches titleEN.
	 */
	public int getCount(String str) {
		int i;
		for (i = 0; i < titleCN.length; i++) {
			if (titleEN[i].equals(str)) {
				count = i;
				return count;
			}
		}
		return 0;
	}

	/**
	 * Tab position and measured tab width; their product is the scroll offset used by mHandler.
	 */
	int count;
	int width;
	/**
	 * Message 0 scrolls the tab row so the selected tab sits at the left edge; other messages are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cListScroll.scrollTo(width * count, 0);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_item_detail_des_open:// 展开或收起
			// The toggle state is read from the button text: "查看全文" means collapsed, so a tap
			// expands to unlimited lines; any other text collapses back to three.
			if (cOpenDes.getText().toString().equals("查看全文")) {
				cDes.setMaxLines(Integer.MAX_VALUE);
				Drawable drawable = getResources().getDrawable(
						R.drawable.item_detail_close);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				cOpenDes.setCompoundDrawables(null, null, drawable, null);
				cOpenDes.setText("收起");
			} else {
				cDes.setMaxLines(3);
				Drawable drawable = getResources().getDrawable(
						R.drawable.item_detail_open);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				cOpenDes.setCompoundDrawables(null, null, drawable, null);
				cOpenDes.setText("查看全文");
			}
			break;
		case R.id.activity_item_detail_graph_left:
			// Steps the window back one period of the current type; a later window now exists, so
			// the right arrow is shown again.
			if (mTimeType == TIME_WEEKEND) {
				mEndDate = DateMath.getWeekAgo(mEndDate);
			} else if (mTimeType == TIME_MONTH) {
				mEndDate = DateMath.getMonthAgo(mEndDate);
			} else if (mTimeType == TIME_QUARTER) {
				mEndDate = DateMath.getQuarterAgo(mEndDate);
			} else if (mTimeType == TIME_YEAR) {
				mEndDate = DateMath.getYearAgo(mEndDate);
			}
			cGraphRight.setVisibility(View.VISIBLE);
			goNet();
			break;
		case R.id.activity_item_detail_graph_right:
			if (mTimeType == TIME_WEEKEND) {
				mEndDate = DateMath.getWeekLater(mEndDate);
			} else if (mTimeType == TIME_MONTH) {
				mEndDate = DateMath.getMonthLater(mEndDate);
			} else if (mTimeType == TIME_QUARTER) {
				mEndDate = DateMath.getQuarterLater(mEndDate);
			} else if (mTimeType == TIME_YEAR) {
				mEndDate = DateMath.getYearLater(mEndDate);
			}
			// A forward step past today is clamped to today and the right arrow hidden, e.g. a
			// weekly step from three days ago lands on today rather than four days ahead.
			if (DateMath.isAfterToday(mEndDate)) {
				mEndDate = DateMath.getCurrentDate();
				cGraphRight.setVisibility(View.GONE);
			}
			goNet();
			break;
		// Changing the period keeps mEndDate, so the new window ends on the same date.
		case R.id.activity_item_detail_time_weekend:
			refreshTimeTypeView(TIME_WEEKEND);
			goNet();
			break;
		case R.id.activity_item_detail_time_month:
			refreshTimeTypeView(TIME_MONTH);
			mTimeType = TIME_MONTH;
			goNet();
			break;
		case R.id.activity_item_detail_time_quarter:
			refreshTimeTypeView(TIME_QUARTER);
			mTimeType = TIME_QUARTER;
			goNet();
			break;
		case R.id.activity_item_detail_time_year:
			refreshTimeTypeView(TIME_YEAR);
			mTimeType = TIME_YEAR;
			goNet();
			break;
		case R.id.btn_guest2_next: {
			Intent intent = new Intent(this, GuestActivity5.class);
			intent.putExtra("intent_extra_scale_id", mScaleId);
			// A null phone is sent as an empty string.
			intent.putExtra("intent_extra_phone", phone == null ? "" : phone);
			startActivity(intent);

			break;
		}

		default:
			break;
		}
	}

	/**
	 * Returns the unit label for a titleEN key by position; physical age and unknown keys give
	 * "none", and position 5 gives "kg".
	 */
	private String getUnit(String queryIndex) {
		String dw = "";
		if (titleEN[0].equals(queryIndex)) {
			return dw + "kg";
		} else if (titleEN[1].equals(queryIndex)) {
			return dw + "kg/m²";
		} else if (titleEN[2].equals(queryIndex)) {
			return dw + "%";
		} else if (titleEN[3].equals(queryIndex)) {
			return dw + "kg";
		} else if (titleEN[4].equals(queryIndex)) {
			return dw + "kg";
		} else if (titleEN[5].equals(queryIndex)) {
			return "kg";
		} else if (titleEN[6].equals(queryIndex)) {
			return dw + "%";
		} else if (titleEN[7].equals(queryIndex)) {
			return dw + "kg";
		} else if (titleEN[8].equals(queryIndex)) {
			return dw + "kg";
		} else if (titleEN[9].equals(queryIndex)) {
			return dw + "kg";
		} else if (titleEN[10].equals(queryIndex)) {
			return dw + "kcal/day";
		} else if (titleEN[11].equals(queryIndex)) {
			return "none";
		}
		return "none";
	}

	/**
	 * Sends only the graph request with the current user, end date, period and key; it shows no
	 * loading dialog and leaves the finish flags as they are.
	 */
	private void goNet() {
		GetGraphInterface getGraphInterface = new GetGraphInterface(this,
				httpListener);
		getGraphInterface.request(mUserId, mEndDate, mTimeType, mQueryIndex);
	}

	/**
	 * Colors green the tab whose label equals the Chinese title for queryIndex and shows its
	 * indicator; the rest turn grey with the indicator INVISIBLE, so tab widths do not shift. Null
	 * or empty keys do nothing; other keys must be in map, since the lookup result is
	 * dereferenced.
	 */
	private void changeTitle(String queryIndex) {
		if (!TextUtils.isEmpty(queryIndex)) {
			for (int i = 0; i < cListLayout.getChildCount(); i++) {
				View view = cListLayout.getChildAt(i);
				TextView tv = (TextView) view
						.findViewById(R.id.tv_history_bottom_title);
				if (map.get(queryIndex).equals(tv.getText().toString())) {
					tv.setTextColor(getResources().getColor(
							R.color.text_color_history_green));
					view.findViewById(R.id.view_history_bottom_title)
							.setVisibility(View.VISIBLE);
				} else {
					tv.setTextColor(getResources().getColor(
							R.color.history_chart_text_color));
					view.findViewById(R.id.view_history_bottom_title)
							.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Stores timeType, then gives the matching button white text on the selected shape and the
	 * other three grey text on white; an unknown type only updates mTimeType.
	 */
	private void refreshTimeTypeView(int timeType) {
		mTimeType = timeType;
		switch (mTimeType) {
		case TIME_WEEKEND:
			cTimeWeekend.setTextColor(getResources().getColor(R.color.white));
			cTimeWeekend
					.setBackgroundResource(R.drawable.shape_item_trend_time_type);

			cTimeMonth.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeMonth.setBackgroundColor(getResources().getColor(R.color.white));

			cTimeQuarter.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeQuarter.setBackgroundColor(getResources()
					.getColor(R.color.white));

			cTimeYear.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeYear.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case TIME_MONTH:
			cTimeWeekend.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeWeekend
					.setBackgroundColor(getResources().getColor(R.color.white));

			cTimeMonth.setTextColor(getResources().getColor(R.color.white));
			cTimeMonth.setBackgroundResource(R.drawable.shape_item_trend_time_type);

			cTimeQuarter.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeQuarter.setBackgroundColor(getResources()
					.getColor(R.color.white));

			cTimeYear.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeYear.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case TIME_QUARTER:
			cTimeWeekend.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeWeekend
					.setBackgroundColor(getResources().getColor(R.color.white));

			cTimeMonth.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeMonth.setBackgroundColor(getResources().getColor(R.color.white));

			cTimeQuarter.setTextColor(getResources().getColor(R.color.white));
			cTimeQuarter
					.setBackgroundResource(R.drawable.shape_item_trend_time_type);

			cTimeYear.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeYear.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case TIME_YEAR:
			cTimeWeekend.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeWeekend
					.setBackgroundColor(getResources().getColor(R.color.white));

			cTimeMonth.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeMonth.setBackgroundColor(getResources().getColor(R.color.white));

			cTimeQuarter.setTextColor(getResources().getColor(
					R.color.history_chart_text_color));
			cTimeQuarter.setBackgroundColor(getResources()
					.getColor(R.color.white));

			cTimeYear.setTextColor(getResources().getColor(R.color.white));
			cTimeYear.setBackgroundResource(R.drawable.shape_item_trend_time_type);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取分享的url
	 */
	private void getShareURLWithScaleDetail(){
		// The reply goes to shareSuccess or shareFail on httpListener, each of which closes this
		// dialog.
		showLoadingDialog("请稍候");
		ShareInterface shareTargetInterface = new ShareInterface(this,httpListener);
		shareTargetInterface.request(mScaleId,mEndDate, mTimeType, mQueryIndex);
	}

	/**
	 * 关闭ProgressDialog
	 */
	private void dismissAllLoadingDialog() {
		// Closes the dialog only when neither the detail nor the graph request is still pending.
		if (isDetailFinish && isTrendFinish) {
			dismissLoadingDialog();
		}
	}
}
