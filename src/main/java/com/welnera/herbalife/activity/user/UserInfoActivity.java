/*
 * Shows one user's profile and the two newest entries of two histories: scale records (weight and
 * body-fat rate) and measurement records with xiongwei and yaowei values. initView reads the user
 * id from the launching intent, shows any cached profile from HerbalifeDbService, and computes
 * today's weekday and day strings. onCreate then sends three network requests, and their results
 * come back through httpListener. Profile results go through handler message 0, which fills the
 * read-only fields, and a worker thread writes them back to the database. List results are merged
 * into list and list_weidu without duplicates, and they set the visibility and text of two fixed
 * rows per history.
 */
package com.welnera.herbalife.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.AddHistoryActivity;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.display.HistoryListActivity;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.model.ScaleListEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.model.WeiDuHistoryEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.web.interfaces.GetOneListInterface;
import com.welnera.herbalife.web.interfaces.GetWeiDuListInterface;
import com.welnera.herbalife.web.interfaces.RefreshUserInfoInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.library.widght.circle.CircleImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseActivity for initView, initData, the intent field, click registration, and the
 * message and dialog helpers. onClick handles the three views registered in initView.
 */
public class UserInfoActivity extends BaseActivity {
	private ScrollView scrollView;
	private CircleImageView headView;
	private View view_history_more,view_history_1,view_history_2;
	private View view_weidu_history_more,view_weidu_history_1,view_weidu_history_2;
	private EditText et_name;
	private TextView tv_age,tv_gender,tv_height;
	private View ll_weidu_addnew;
	/**
	 * Today's weekday string and formatted day string, set in initView. Each history entry is
	 * compared against them to decide whether it is labelled as today. They must be set before any
	 * list callback runs, because equals is called on them.
	 */
	private String week=null,day=null;
	/**
	 * Read from the intent extra "intent_extra_user_id" in initView, with 0 as the default. It is
	 * passed to every request and to the activities opened from onClick.
	 */
	private int userId;
	/**
	 * Profile shown by handler message 0. It starts as the cached database copy, which may be
	 * null, and refreshUserInfoSuccess replaces it with the server result.
	 */
	private UserInfoEntity user;
	/**
	 * Collects measurement entries across callbacks. isWeiDuListed keeps out entries with an equal
	 * time, and only indices 0 and 1 are ever displayed.
	 */
	private List<WeiDuHistoryEntity>list_weidu=new ArrayList<WeiDuHistoryEntity>();
	/**
	 * Same role for scale records, with duplicates detected by created value through isBodyListed.
	 */
	private ArrayList<ScaleListEntity> list=new ArrayList<ScaleListEntity>();
	/**
	 * The three requests use userId, so they carry the intent's value only if initView has already
	 * run. Each request reports back through the shared httpListener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);	
		setTitle("个人资料");
		setRightTitleEnable(false, "");
		RefreshUserInfoInterface refreshUserInfoInterface=new RefreshUserInfoInterface(this, httpListener);
		refreshUserInfoInterface.request(userId);
		GetOneListInterface getOneListInterface=new GetOneListInterface(this, httpListener);
		// Both list requests pass 1 and 2 to their interface. In any case, the success callbacks
		// look at no more than the first two returned entries.
		getOneListInterface.request(userId, 1, 2);
		GetWeiDuListInterface getWeiDuListInterface=new GetWeiDuListInterface(this, httpListener);
		getWeiDuListInterface.request(userId, 1, 2);
	}
	/**
	 * Opens HistoryListActivity with history type 1 for the scale-record "more" link and type 2
	 * for the measurement one. The add button opens AddHistoryActivity instead. Every intent
	 * carries userId under "intent_extra_user_id".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_userinfo_history_more:
			Intent intent=new Intent(this,HistoryListActivity.class);
			intent.putExtra("intent_extra_user_id", userId);
			intent.putExtra("intent_history_type", 1);
			startActivity(intent);
			break;
			
		case R.id.tv_userinfo_weidu_history_more:
			Intent intent_more=new Intent(this,HistoryListActivity.class);
			intent_more.putExtra("intent_extra_user_id", userId);
			intent_more.putExtra("intent_history_type", 2);
			startActivity(intent_more);
			break;
			
		case R.id.btn_userinfo_weidu_addnew:
			 Intent intent_write = new Intent(this, AddHistoryActivity.class);
			 intent_write.putExtra("intent_extra_user_id",userId);
			 startActivity(intent_write);
			break;

		default:
			break;
		}
	}

	/**
	 * Binds views, loads the cached profile and prepares today's strings. Message 0 is posted
	 * rather than setting the text here, so the fields are filled on a later pass of the main
	 * looper, after this method returns.
	 */
	@Override
	protected void initView() {
		scrollView=(ScrollView)findViewById(R.id.ll_userinfo_scrollview);
		headView=(CircleImageView)findViewById(R.id.iv_userinfo_headimg);
		view_history_more=findViewById(R.id.tv_userinfo_history_more);
		view_history_1=findViewById(R.id.ll_userinfo_history_1);
		view_history_2=findViewById(R.id.ll_userinfo_history_2);
		view_weidu_history_more=findViewById(R.id.tv_userinfo_weidu_history_more);
		view_weidu_history_1=findViewById(R.id.ll_userinfo_weidu_history_1);
		view_weidu_history_2=findViewById(R.id.ll_userinfo_weidu_history_2);
		et_name=(EditText)findViewById(R.id.et_userinfo_name_value);
		tv_age=(TextView)findViewById(R.id.tv_userinfo_age_value);
		tv_gender=(TextView)findViewById(R.id.tv_userinfo_gender_value);
		tv_height=(TextView)findViewById(R.id.tv_userinfo_height_value);
		ll_weidu_addnew=findViewById(R.id.btn_userinfo_weidu_addnew);
        // If the extra is missing, the value is 0, and 0 is then used for the database lookup and
        // all requests.
        userId=intent.getIntExtra("intent_extra_user_id", 0);
		user=HerbalifeDbService.getInstance().loadUserInfoEntity(userId);
		// A cached profile is shown at once, before the network refresh replaces it.
		if(user!=null){
			handler.sendEmptyMessage(0);
		}
		ll_weidu_addnew.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_red_selected));
		// The name field is disabled and all four values use the hint colour, so the profile can
		// only be viewed on this screen.
		et_name.setTextColor(getResources().getColor(R.color.text_color_hint));
		et_name.setEnabled(false);
		tv_age.setTextColor(getResources().getColor(R.color.text_color_hint));
		tv_gender.setTextColor(getResources().getColor(R.color.text_color_hint));
		tv_height.setTextColor(getResources().getColor(R.color.text_color_hint));
		// Computed once only, so a screen left open past midnight keeps comparing entries against
		// the day it was opened.
		week = DateUtil.getWeekString(System.currentTimeMillis(), this);
		day = DateUtil
				.formatMMDDdian(DateUtil.formatDate(System.currentTimeMillis(),
						DateUtil.mmdd));
		// The head image is loaded here only from the cached profile; refreshUserInfoSuccess does
		// not reload it.
		if(user!=null){
			UniversalImageLoader.getImageLoader().displayImage(user.getHeadimg(), headView);
		}
		registerClickListener(view_history_more,view_weidu_history_more,ll_weidu_addnew);
	}

	/**
	 * Posts message 2, so the scroll reset runs after layout work already queued on the looper.
	 */
	@Override
	protected void initData() {
		handler.sendEmptyMessage(2);
	}

	/**
	 * Created as a field without a Looper argument, so it is bound to the thread that constructs
	 * the activity, normally the main thread. Every message below changes views on that thread.
	 * Codes: 0 fills the profile fields from user, 1 reports an upload result, 2 scrolls to the
	 * top.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				// user must be non-null here; both places that send message 0 set it first.
				et_name.setText(user.getUsername());
				// If age parsing fails, the stack trace is printed and the age field keeps its
				// previous text.
				try {
					tv_age.setText(DateUtil.getAgeFromBirthDate(user.getBirthdate()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Gender code 1 shows male; any other value shows female.
				tv_gender.setText(1==user.getGender()?"男":"女");
				// Height is rounded half up to whole centimetres; for example, 170.5 becomes 171
				// and 170.4 becomes 170.
				int height=new BigDecimal(user.getHeight()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				tv_height.setText(height+" cm");
			}else if(msg.what==1){
				// arg1 0 means success, with msg.obj holding the new image location. 2 means a
				// network error, and any other value means the upload failed.
				if(msg.arg1==0){
					UniversalImageLoader.getImageLoader().displayImage(msg.obj.toString(), headView);
					showExceptionMessage("上传成功");
				}else if(msg.arg1==2){
					showExceptionMessage("网络异常，请重试");
				}else{
					showExceptionMessage("上传失败");
				}
			}else if(msg.what==2){
				// ScrollView clamps the negative offset, so this lands at the very top.
				scrollView.scrollTo(0, -100);	
			}
		}
	};
	
	/**
	 * Shared by all three request objects. It covers success and failure for the profile, the
	 * measurement list and the scale list.
	 */
	HttpListener httpListener = new HttpListener() {
		@Override
		public void refreshUserInfoSuccess(final UserInfoEntity userInfoEntity) {
			// Assigned before message 0 is posted, so the handler reads the fresh profile.
			user = userInfoEntity;
			handler.sendEmptyMessage(0);
			// The database write runs on a new thread, away from the callback's thread, and the UI
			// update does not wait for it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					HerbalifeDbService.getInstance().saveUserInfoEntity(
							userInfoEntity);
				}
			}).start();
		}

		@Override
		public void refreshUserInfoFail(int code, String error) {
			showExceptionMessage(error);
		}

		// Hides the loading dialog and merges at most two new entries into list_weidu, then
		// renders the rows. With one entry, row 1 is shown and row 2 is hidden. With two or more,
		// both rows are filled from indices 0 and 1. With none, both rows stay as they were.
		@Override
		public void getWeiDuListSuccess(int allSize, int curPage,
				List<WeiDuHistoryEntity> weiDuHistoryEntities) {
			dismissLoadingDialog();
			// Only the first one or two entries of the returned page are considered. For example,
			// a page of five adds indices 0 and 1, unless their time already appears in
			// list_weidu.
			if (weiDuHistoryEntities.size() != 0) {
				if (weiDuHistoryEntities.size() == 1) {
					for (int i = 0; i < 1; i++) {
						WeiDuHistoryEntity entity = weiDuHistoryEntities.get(i);
						if (!isWeiDuListed(entity)) {
							list_weidu.add(entity);
						}
					}
				}
				if (weiDuHistoryEntities.size() >= 2) {
					for (int i = 0; i < 2; i++) {
						WeiDuHistoryEntity entity = weiDuHistoryEntities.get(i);
						if (!isWeiDuListed(entity)) {
							list_weidu.add(entity);
						}
					}
				}
			}
			String item_week;
			String item_day;
			if (list_weidu.size() != 0) {
				if (list_weidu.size() == 1) {
					view_weidu_history_1.setVisibility(View.VISIBLE);
					// The string returned by DateUtil.getTime is parsed as a long and used as
					// epoch milliseconds, just as System.currentTimeMillis is in initView. A
					// non-numeric value throws NumberFormatException here.
					item_week = DateUtil.getWeekString(
							Long.parseLong(DateUtil.getTime(list_weidu.get(0)
									.getTime())), UserInfoActivity.this);
					item_day = DateUtil
							.formatMMDDdian(DateUtil.formatDate(Long
									.parseLong(DateUtil.getTime(list_weidu.get(
											0).getTime())), DateUtil.mmdd));
					// The label reads "today" only when both the weekday and the day strings match
					// those computed in initView; otherwise the weekday is shown.
					if (week.equals(item_week) && day.equals(item_day)) {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_date))
								.setText("今天");
					} else {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_date))
								.setText(item_week);
					}

					((TextView) view_weidu_history_1
							.findViewById(R.id.tv_userinfo_weidu_history_item_time))
							.setText(item_day
									+ "\t\t"
									+ DateUtil.formatDate(Long.parseLong(DateUtil.getTime(list_weidu.get(0).getTime())), DateUtil.hm));

					// A stored 0 is treated as no measurement and shown as "no data" rather than
					// "0.0cm". Float concatenation gives text such as "85.5cm".
					float xiongwei = list_weidu.get(0).getXiongwei();
					if (xiongwei == 0) {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_xiongwei))
								.setText("无数据");
					} else {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_xiongwei))
								.setText(xiongwei + "cm");
					}

					float yaowei = list_weidu.get(0).getYaowei();
					if (yaowei == 0) {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_yaowei))
								.setText("无数据");
					} else {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_yaowei))
								.setText(yaowei + "cm");
					}
					// Row 2 is hidden so that an entry from an earlier render does not stay
					// visible.
					view_weidu_history_2.setVisibility(View.GONE);
				} else {
					// Two or more entries: row 1 repeats the single-entry rendering for index 0,
					// then row 2 is filled the same way from index 1.
					view_weidu_history_1.setVisibility(View.VISIBLE);
					item_week = DateUtil.getWeekString(
							Long.parseLong(DateUtil.getTime(list_weidu.get(0)
									.getTime())), UserInfoActivity.this);
					item_day = DateUtil
							.formatMMDDdian(DateUtil.formatDate(Long
									.parseLong(DateUtil.getTime(list_weidu.get(
											0).getTime())), DateUtil.mmdd));
					if (week.equals(item_week) && day.equals(item_day)) {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_date))
								.setText("今天");
					} else {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_date))
								.setText(item_week);
					}

					((TextView) view_weidu_history_1
							.findViewById(R.id.tv_userinfo_weidu_history_item_time))
							.setText(item_day
									+ "\t\t"
									+ DateUtil.formatDate(Long.parseLong(DateUtil.getTime(list_weidu.get(0).getTime())), DateUtil.hm));

					float xiongwei = list_weidu.get(0).getXiongwei();
					if (xiongwei == 0) {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_xiongwei))
								.setText("无数据");
					} else {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_xiongwei))
								.setText(xiongwei + "cm");
					}

					float yaowei = list_weidu.get(0).getYaowei();
					if (yaowei == 0) {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_yaowei))
								.setText("无数据");
					} else {
						((TextView) view_weidu_history_1
								.findViewById(R.id.tv_userinfo_weidu_history_item_yaowei))
								.setText(yaowei + "cm");
					}

					view_weidu_history_2.setVisibility(View.VISIBLE);
					item_week = DateUtil.getWeekString(
							Long.parseLong(DateUtil.getTime(list_weidu.get(1)
									.getTime())), UserInfoActivity.this);
					item_day = DateUtil
							.formatMMDDdian(DateUtil.formatDate(Long
									.parseLong(DateUtil.getTime(list_weidu.get(
											1).getTime())), DateUtil.mmdd));
					if (week.equals(item_week) && day.equals(item_day)) {
						((TextView) view_weidu_history_2
								.findViewById(R.id.tv_userinfo_weidu_history_item_date))
								.setText("今天");
					} else {
						((TextView) view_weidu_history_2
								.findViewById(R.id.tv_userinfo_weidu_history_item_date))
								.setText(item_week);
					}
					
					((TextView) view_weidu_history_2
							.findViewById(R.id.tv_userinfo_weidu_history_item_time))
							.setText(item_day
									+ "\t\t"
									+ DateUtil.formatDate(Long.parseLong(DateUtil.getTime(list_weidu.get(1).getTime())), DateUtil.hm));

					float xiongwei1 = list_weidu.get(1).getXiongwei();
					if (xiongwei1 == 0) {
						((TextView) view_weidu_history_2
								.findViewById(R.id.tv_userinfo_weidu_history_item_xiongwei))
								.setText("无数据");
					} else {
						((TextView) view_weidu_history_2
								.findViewById(R.id.tv_userinfo_weidu_history_item_xiongwei))
								.setText(xiongwei1 + "cm");
					}

					float yaowei1 = list_weidu.get(1).getYaowei();
					if (yaowei1 == 0) {
						((TextView) view_weidu_history_2
								.findViewById(R.id.tv_userinfo_weidu_history_item_yaowei))
								.setText("无数据");
					} else {
						((TextView) view_weidu_history_2
								.findViewById(R.id.tv_userinfo_weidu_history_item_yaowei))
								.setText(yaowei1 + "cm");
					}

				}
			}
			// Scrolls back to the top after the rows change height.
			handler.sendEmptyMessage(2);
		}

		@Override
		public void getWeiDuListFail(int code, String error) {
			dismissLoadingDialog();
			showExceptionMessage(error);
		}

		// Mirrors getWeiDuListSuccess for scale records, using created instead of time to detect
		// duplicates. It shows weight in kg and body-fat rate in percent, and it neither dismisses
		// the loading dialog nor scrolls.
		@Override
		public void getOneListSuccess(int totalCount, int pageIndex,
				List<ScaleListEntity> scaleListEntities) {
			if (scaleListEntities.size() != 0) {
				if (scaleListEntities.size() == 1) {
					for (int i = 0; i < 1; i++) {
						ScaleListEntity entity = scaleListEntities.get(i);
						if (!isBodyListed(entity)) {
							list.add(entity);
						}
					}
				}
				// At most the first two entries are merged in each callback.
				if (scaleListEntities.size() >= 2) {
					for (int i = 0; i < 2; i++) {
						ScaleListEntity entity = scaleListEntities.get(i);
						if (!isBodyListed(entity)) {
							list.add(entity);
						}
					}
				}

			}
			String item_week;
			String item_day;
			if (list.size() != 0) {
				if (list.size() == 1) {
					view_history_1.setVisibility(View.VISIBLE);
					item_week = DateUtil.getWeekString(
							Long.parseLong(DateUtil.getTime(list.get(0)
									.getCreated())), UserInfoActivity.this);
					item_day = DateUtil.formatMMDDdian(DateUtil.formatDate(
							Long.parseLong(DateUtil.getTime(list.get(0)
									.getCreated())), DateUtil.mmdd));
					if (week.equals(item_week) && day.equals(item_day)) {
						((TextView) view_history_1
								.findViewById(R.id.tv_userinfo_history_item_date))
								.setText("今天");
					} else {
						((TextView) view_history_1
								.findViewById(R.id.tv_userinfo_history_item_date))
								.setText(item_week);
					}
					((TextView) view_history_1
							.findViewById(R.id.tv_userinfo_history_item_time))
							.setText(item_day
									+ "\t\t"
									+ DateUtil.formatDate(
											Long.parseLong(DateUtil
													.getTime(list.get(0)
															.getCreated())),
											DateUtil.hm));
					((TextView) view_history_1
							.findViewById(R.id.tv_userinfo_history_item_weight))
							.setText(list.get(0).getWeight() + "kg");
					((TextView) view_history_1
							.findViewById(R.id.tv_userinfo_history_item_tizhilv))
							.setText(list.get(0).getBodyfatrate() + "%");
					// Row 2 is hidden when only one record is held, so an entry from an earlier
					// render does not linger.
					view_history_2.setVisibility(View.GONE);
				} else {
					view_history_1.setVisibility(View.VISIBLE);
					item_week = DateUtil.getWeekString(
							Long.parseLong(DateUtil.getTime(list.get(0)
									.getCreated())), UserInfoActivity.this);
					item_day = DateUtil.formatMMDDdian(DateUtil.formatDate(
							Long.parseLong(DateUtil.getTime(list.get(0)
									.getCreated())), DateUtil.mmdd));
					if (week.equals(item_week) && day.equals(item_day)) {
						((TextView) view_history_1
								.findViewById(R.id.tv_userinfo_history_item_date))
								.setText("今天");
					} else {
						((TextView) view_history_1
								.findViewById(R.id.tv_userinfo_history_item_date))
								.setText(item_week);
					}

					((TextView) view_history_1
							.findViewById(R.id.tv_userinfo_history_item_time))
							.setText(item_day
									+ "\t\t"
									+ DateUtil.formatDate(
											Long.parseLong(DateUtil
													.getTime(list.get(0)
															.getCreated())),
											DateUtil.hm));
					((TextView) view_history_1
							.findViewById(R.id.tv_userinfo_history_item_weight))
							.setText(list.get(0).getWeight() + "kg");
					((TextView) view_history_1
							.findViewById(R.id.tv_userinfo_history_item_tizhilv))
							.setText(list.get(0).getBodyfatrate() + "%");

					// Row 2 is filled from index 1 with the same date, weight and body-fat
					// formatting as row 1.
					view_history_2.setVisibility(View.VISIBLE);
					item_week = DateUtil.getWeekString(
							Long.parseLong(DateUtil.getTime(list.get(1)
									.getCreated())), UserInfoActivity.this);
					item_day = DateUtil.formatMMDDdian(DateUtil.formatDate(
							Long.parseLong(DateUtil.getTime(list.get(1)
									.getCreated())), DateUtil.mmdd));
					if (week.equals(item_week) && day.equals(item_day)) {
						((TextView) view_history_2
								.findViewById(R.id.tv_userinfo_history_item_date))
								.setText("今天");
					} else {
						((TextView) view_history_2
								.findViewById(R.id.tv_userinfo_history_item_date))
								.setText(item_week);
					}

					((TextView) view_history_2
							.findViewById(R.id.tv_userinfo_history_item_time))
							.setText(item_day
									+ "\t\t"
									+ DateUtil.formatDate(
											Long.parseLong(DateUtil
													.getTime(list.get(1)
															.getCreated())),
											DateUtil.hm));
					((TextView) view_history_2
							.findViewById(R.id.tv_userinfo_history_item_weight))
							.setText(list.get(1).getWeight() + "kg");
					((TextView) view_history_2
							.findViewById(R.id.tv_userinfo_history_item_tizhilv))
							.setText(list.get(1).getBodyfatrate() + "%");
				}
			}
		}

		@Override
		public void getOneListFail(int code, String error) {
			showExceptionMessage(error);
		}
	};
	
	/**
	 * Linear scan that returns true when any entry in list has a created value equal to wde's; an
	 * empty list returns false. It is called before each add, so list never holds two entries with
	 * equal created values.
	 */
	public boolean isBodyListed(ScaleListEntity wde) {
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				if ((list.get(i).getCreated()).equals(wde.getCreated())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Same check for list_weidu, comparing time values, so no two displayed measurement rows share
	 * a time.
	 */
	public boolean isWeiDuListed(WeiDuHistoryEntity wde) {
		if (list_weidu.size() != 0) {
			for (int i = 0; i < list_weidu.size(); i++) {
				if ((list_weidu.get(i).getTime()).equals(wde.getTime())) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

}
