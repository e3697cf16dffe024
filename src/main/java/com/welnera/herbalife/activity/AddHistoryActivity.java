/*
 * Lets the user enter six body circumference measurements in centimetres and upload them as a new
 * record. It loads the user from the id in the launching intent, fetches the latest saved
 * measurements through GetWeiDuInterface, and a Handler copies them into six float fields and into
 * labels shown as "<value> cm" or "无数据". Tapping a row opens a SelectLengthHasPoint picker seeded
 * from its label or a per-measurement default, and confirming updates both the label and the
 * field. The save button sends the six fields through AddWeiDuInterface, and the shared
 * httpListener handles fetch and upload results, closing the screen once an upload answers.
 */
package com.welnera.herbalife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.model.WeiDuHistoryEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.AddWeiDuInterface;
import com.welnera.herbalife.web.interfaces.GetWeiDuInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.SelectLengthHasPoint;

public class AddHistoryActivity extends BaseActivity {
	/** 腰围（厘米） */
	float yaowei;
	/** 腰围页面布局 */
	private View addhistory_yaowei;
	/** 腰围值 */
	private TextView addhistory_yaowei_value;
	/** 臀围页面布局 */
	private View addhistory_tunwei;
	/** 臀围值 */
	private TextView addhistory_tunwei_value;
	/** 臀围（厘米） */
	float tunwei;
	/** 胸围(厘米) */
	float xiongwei;
	/** 胸围页面布局 */
	private View addhistory_xiongwei;
	/** 胸围值 */
	private TextView addhistory_xiongwei_value;
	/** 臂围（厘米） */
	float biwei;
	/** 臂围页面布局 */
	private View addhistory_shoubiwei;
	/** 臂围值 */
	private TextView addhistory_shoubiwei_value;
	/** 大腿围(厘米) */
	float datuiwei;
	/** 大腿围页面布局 */
	private View addhistory_datuiwei;
	/** 大腿围值 */
	private TextView addhistory_datuiwei_value;
	/** 小腿围(厘米) */
	float xiaotuiwei;
	/** 小腿围页面布局 */
	private View addhistory_xiaotuiwei;
	/** 小腿围值 */
	private TextView addhistory_xiaotuiwei_value;

	/**
	 * Starting values for the picker when a label reads "无数据" or parses to 0, for example a chest
	 * row showing "无数据" opens the picker at 90.
	 */
	private static final int YAO_WEI_DEFAULT = 90;
	private static final int TUN_WEI_DEFAULT = 100;
	private static final int XIONG_WEI_DEFAULT = 90;
	private static final int SHOUBI_WEI_DEFAULT = 30;
	private static final int DATUI_WEI_DEFAULT = 50;
	private static final int XIAOTUI_WEI_DEFAULT = 40;
	/** 当前用户信息实体 */
	UserInfoEntity user;
	/**
	 * Read from the intent extra with default 0; an id of 0 blocks the upload in checkInfoUpload.
	 */
	int userid;
	String str_to_compare;
	private WeiDuHistoryEntity entity;
	/**
	 * Holds the most recently opened picker; each confirm listener reads its result through this
	 * field rather than a local, so it relies on the field still pointing at the picker that was
	 * shown.
	 */
	SelectLengthHasPoint length;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_history);
		setTitle("添加记录");
		setRightTitleEnable(true, "保存");
	}

	/**
	 * 初次打开界面刷新view数据
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 初次刷新界面
				if (entity != null) {
					// The fields are filled before the labels so an upload right after loading
					// sends the fetched values, not zeros.
					yaowei = entity.getYaowei();
					tunwei = entity.getTunwei();
					biwei = entity.getBiwei();
					datuiwei = entity.getDatuiwei();
					xiaotuiwei = entity.getXiaotuiwei();
					xiongwei = entity.getXiongwei();
					// This local shadows the field but holds the same value, so the label and the
					// field agree.
					float yaowei = entity.getYaowei();
					// A zero value is treated as "no data": gray "无数据" instead of a green " cm"
					// label, which getWeiDuValue later reads back as 0.
					if (yaowei != 0.0f) {
						addhistory_yaowei_value.setText(yaowei + " cm");
						addhistory_yaowei_value.setTextColor(getResources()
								.getColor(R.color.text_color_history_green));
					} else {
						addhistory_yaowei_value.setText("无数据");
						addhistory_yaowei_value.setTextColor(getResources()
								.getColor(R.color.text_gray));
					}
					float tunwei = entity.getTunwei();
					if (tunwei != 0.0f) {
						addhistory_tunwei_value.setText(tunwei + " cm");
						addhistory_tunwei_value.setTextColor(getResources()
								.getColor(R.color.text_color_history_green));
					} else {
						addhistory_tunwei_value.setText("无数据");
						addhistory_tunwei_value.setTextColor(getResources()
								.getColor(R.color.text_gray));
					}
					float xiongwei = entity.getXiongwei();
					if (xiongwei != 0.0f) {
						addhistory_xiongwei_value.setText(xiongwei + " cm");
						addhistory_xiongwei_value.setTextColor(getResources()
								.getColor(R.color.text_color_history_green));
					} else {
						addhistory_xiongwei_value.setText("无数据");
						addhistory_xiongwei_value.setTextColor(getResources()
								.getColor(R.color.text_gray));
					}
					float biwei = entity.getBiwei();
					if (biwei != 0.0f) {
						addhistory_shoubiwei_value.setText(biwei + " cm");
						addhistory_shoubiwei_value.setTextColor(getResources()
								.getColor(R.color.text_color_history_green));
					} else {
						addhistory_shoubiwei_value.setText("无数据");
						addhistory_shoubiwei_value.setTextColor(getResources()
								.getColor(R.color.text_gray));
					}
					float datuiwei = entity.getDatuiwei();
					if (datuiwei != 0.0f) {
						addhistory_datuiwei_value.setText(datuiwei + " cm");
						addhistory_datuiwei_value.setTextColor(getResources()
								.getColor(R.color.text_color_history_green));
					} else {
						addhistory_datuiwei_value.setText("无数据");
						addhistory_datuiwei_value.setTextColor(getResources()
								.getColor(R.color.text_gray));
					}
					float xiaotuiwei = entity.getXiaotuiwei();
					if (xiaotuiwei != 0.0f) {
						addhistory_xiaotuiwei_value
								.setText(xiaotuiwei + " cm");
						addhistory_xiaotuiwei_value
								.setTextColor(getResources().getColor(
										R.color.text_color_history_green));
					} else {
						addhistory_xiaotuiwei_value.setText("无数据");
						addhistory_xiaotuiwei_value.setTextColor(getResources()
								.getColor(R.color.text_gray));
					}

				} else {
					// With no entity only the texts are reset; colours and the float fields keep
					// whatever they already held.
					addhistory_yaowei_value.setText("无数据");
					addhistory_tunwei_value.setText("无数据");
					addhistory_xiongwei_value.setText("无数据");
					addhistory_shoubiwei_value.setText("无数据");
					addhistory_datuiwei_value.setText("无数据");
					addhistory_xiaotuiwei_value.setText("无数据");
				}
			} else if (msg.what == 1) {
				if (msg.arg1 == 0) {
					showExceptionMessage("上传成功");
				}else if(msg.arg1 ==2){
					showExceptionMessage("网络异常，请重试");
				}else {
					showExceptionMessage("上传失败");
				}
			}
		}
	};

	@Override
	protected void initView() {

		addhistory_yaowei = findViewById(R.id.addhistory_yaowei);
		addhistory_tunwei = findViewById(R.id.addhistory_tunwei);
		addhistory_xiongwei = findViewById(R.id.addhistory_xiongwei);
		addhistory_shoubiwei = findViewById(R.id.addhistory_shoubiwei);
		addhistory_datuiwei = findViewById(R.id.addhistory_datuiwei);
		addhistory_xiaotuiwei = findViewById(R.id.addhistory_xiaotuiwei);

		addhistory_yaowei_value = (TextView) findViewById(R.id.addhistory_yaowei_value);
		addhistory_tunwei_value = (TextView) findViewById(R.id.addhistory_tunwei_value);
		addhistory_xiongwei_value = (TextView) findViewById(R.id.addhistory_xiongwei_value);
		addhistory_shoubiwei_value = (TextView) findViewById(R.id.addhistory_shoubiwei_value);
		addhistory_datuiwei_value = (TextView) findViewById(R.id.addhistory_datuiwei_value);
		addhistory_xiaotuiwei_value = (TextView) findViewById(R.id.addhistory_xiaotuiwei_value);
		// All six rows share this activity's onClick, which dispatches on view id.
		registerClickListener(addhistory_yaowei, addhistory_tunwei,
				addhistory_xiongwei, addhistory_shoubiwei,
				addhistory_datuiwei, addhistory_xiaotuiwei);
		super.initView();
	}

	@Override
	protected void initData() {
		// Loads the user first, so refreshDataFromModel posts what 0 while entity is still null
		// and every label starts as "无数据" until the fetch answers.
		if (intent != null) {
			userid = intent.getIntExtra("intent_extra_user_id",
					0);
			user = HerbalifeDbService.getInstance().loadUserInfoEntity(userid);
			if (user != null) {
				refreshDataFromModel(user);
			}
			boolean isShowGuide = PreferencesUtils.Client.getBoolean(
					"is_showed_weidu_new_guide", false);
			// On the first visit the guide screen is started instead of the fetch, so the labels
			// stay "无数据" and the fields stay 0 unless the user picks values.
			if (!isShowGuide) {
				startActivity(new Intent(this, GuideWeiduActivity.class));
			} else {
				requestData(10, 1);
			}
		}
	}

	/**
	 * 请求历史数据
	 * 
	 */
	private void requestData(int size, int page) {
		showLoadingDialog("获取数据中");
		GetWeiDuInterface getWeiDuInterface = new GetWeiDuInterface(this,
				httpListener);
		getWeiDuInterface.request(userid);
	}

	/**
	 * 根据model的修改值刷新界面
	 * 
	 * @param user
	 *            当前用户信息
	 */
	private void refreshDataFromModel(UserInfoEntity user) {
		this.user = user;
		// Stores the user's string form as str_to_compare, then posts what 0 so the labels are
		// redrawn through the handler.
		str_to_compare = user.getString();
		handler.sendEmptyMessage(0);
	}

	/**
	 * Returns arg0.equals(arg1); throws NullPointerException if arg0 is null.
	 */
	public boolean checkString(String arg0, String arg1) {
		if (arg0.equals(arg1)) {
			return true;
		}
		return false;
	}

	/**
	 * Reverses the label format by dropping the last two characters and parsing the rest. "90.0
	 * cm" becomes "90.0 ", which Float.parseFloat accepts because it trims whitespace; "90.0cm"
	 * from a confirm listener becomes "90.0". "无数据" gives 0. Any other text that is not a number
	 * throws NumberFormatException.
	 */
	public float getWeiDuValue(TextView v) {
		float value;
		String temp = v.getText().toString();
		if (temp.equals("无数据")) {
			value = 0;
		} else {
			value = Float.parseFloat(temp.substring(0, temp.length() - 2));
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addhistory_xiongwei:
			// Seeds the picker with the value currently shown, so a reopened picker starts from
			// the last confirmed value rather than the default.
			float xiongwei = getWeiDuValue(addhistory_xiongwei_value);
			if (xiongwei == 0) {
				xiongwei = XIONG_WEI_DEFAULT;
			}
			length = new SelectLengthHasPoint(this, xiongwei, "胸围","", 50, 200,
					null);
			// On confirm, the result is parsed twice: once for the label (written without a space,
			// as "cm") and once for the field that is uploaded, so both stay in step.
			length.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ConfirmListener
					addhistory_xiongwei_value
							.setText(Float.parseFloat(length.getResult())
									+ "cm");
					addhistory_xiongwei_value.setTextColor(getResources()
							.getColor(R.color.text_color_history_green));
					AddHistoryActivity.this.xiongwei = Float.parseFloat(length.getResult());
				}
			});
			// The picker is anchored to the bottom of the base layout of the activity.
			length.showAtLocation((View) findViewById(R.id.linearlayout_base),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.addhistory_yaowei:
			float yaowei = getWeiDuValue(addhistory_yaowei_value);
			if (yaowei == 0) {
				yaowei = YAO_WEI_DEFAULT;
			}
			length = new SelectLengthHasPoint(this, yaowei, "腰围", "", 40, 200,
					null);
			length.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ConfirmListener
					addhistory_yaowei_value
							.setText(Float.parseFloat(length.getResult())
									+ "cm");
					addhistory_yaowei_value.setTextColor(getResources()
							.getColor(R.color.text_color_history_green));
					AddHistoryActivity.this.yaowei = Float.parseFloat(length.getResult());
				}
			});
			length.showAtLocation((View) findViewById(R.id.linearlayout_base),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.addhistory_tunwei:
			float tunwei = getWeiDuValue(addhistory_tunwei_value);
			if (tunwei == 0) {
				tunwei = TUN_WEI_DEFAULT;
			}
			length = new SelectLengthHasPoint(this, tunwei, "臀围", "", 50, 250,
					null);
			length.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ConfirmListener
					addhistory_tunwei_value
							.setText(Float.parseFloat(length.getResult())
									+ "cm");
					addhistory_tunwei_value.setTextColor(getResources()
							.getColor(R.color.text_color_history_green));
					AddHistoryActivity.this.tunwei = Float.parseFloat(length.getResult());
				}
			});
			length.showAtLocation((View) findViewById(R.id.linearlayout_base),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.addhistory_shoubiwei:
			float shoubiwei = getWeiDuValue(addhistory_shoubiwei_value);
			if (shoubiwei == 0) {
				shoubiwei = SHOUBI_WEI_DEFAULT;
			}
			length = new SelectLengthHasPoint(this, shoubiwei, getText(
					R.string.userinfo_shoubiwei).toString(), "", 10, 70,
					null);
			length.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ConfirmListener
					addhistory_shoubiwei_value.setText(Float
							.parseFloat(length.getResult()) + "cm");
					addhistory_shoubiwei_value.setTextColor(getResources()
							.getColor(R.color.text_color_history_green));
					// No local named biwei is in scope here, so this assigns the arm field
					// directly.
					biwei = Float.parseFloat(length.getResult());
				}
			});
			length.showAtLocation((View) findViewById(R.id.linearlayout_base),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.addhistory_datuiwei:
			float datuiwei = getWeiDuValue(addhistory_datuiwei_value);
			if (datuiwei == 0) {
				datuiwei = DATUI_WEI_DEFAULT;
			}
			length = new SelectLengthHasPoint(this, datuiwei, "大腿围", "", 10, 90,
					null);
			length.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ConfirmListener
					addhistory_datuiwei_value
							.setText(Float.parseFloat(length.getResult())
									+ "cm");
					addhistory_datuiwei_value.setTextColor(getResources()
							.getColor(R.color.text_color_history_green));
					AddHistoryActivity.this.datuiwei = Float.parseFloat(length.getResult());
				}
			});
			length.showAtLocation((View) findViewById(R.id.linearlayout_base),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.addhistory_xiaotuiwei:
			float xiaotuiwei = getWeiDuValue(addhistory_xiaotuiwei_value);
			if (xiaotuiwei == 0) {
				xiaotuiwei = XIAOTUI_WEI_DEFAULT;
			}
			length = new SelectLengthHasPoint(this, xiaotuiwei, "小腿围", "", 10,
					70, null);
			length.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// ConfirmListener
					addhistory_xiaotuiwei_value
							.setText(Float.parseFloat(length.getResult())
									+ "cm");
					addhistory_xiaotuiwei_value.setTextColor(getResources()
							.getColor(R.color.text_color_history_green));
					AddHistoryActivity.this.xiaotuiwei = Float.parseFloat(length.getResult());
				}
			});
			length.showAtLocation((View) findViewById(R.id.linearlayout_base),
					Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	/**
	 * 点击保存修改
	 */
	@Override
	protected void onTitleRightPressed() {
		checkInfoUpload();
		super.onTitleRightPressed();
	}

	private void checkInfoUpload() {
		// Both the intent id and a user row loaded from the local database are required; otherwise
		// nothing is sent and no dialog is shown.
		if (userid != 0) {
			if (user != null) {
				showLoadingDialog("提交中");
				AddWeiDuInterface addWeiDuInterface = new AddWeiDuInterface(
						this, httpListener);
				// Sends the current field values, not the label texts, in the order waist, hip,
				// chest, arm, thigh, calf.
				addWeiDuInterface.request(userid, yaowei, tunwei, xiongwei,
						biwei, datuiwei, xiaotuiwei);
			}
		}
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * One listener serves both the fetch and the upload, so the same object receives either result
	 * depending on which request was made.
	 */
	HttpListener httpListener = new HttpListener() {

		@Override
		public void getWeiDuSuccess(WeiDuHistoryEntity entity) {
			dismissLoadingDialog();
			// A null result still posts what 0 but keeps any entity already stored, so the labels
			// redraw from the previous data, or as "无数据" if there is none.
			if (entity == null) {
				handler.sendEmptyMessage(0);
			} else {
				AddHistoryActivity.this.entity = entity;
				handler.sendEmptyMessage(0);
			}

		}

		@Override
		public void getWeiDuFail(int error_code, String error_msg) {
			// A failed fetch leaves entity and the labels as they were, with no message to the
			// user.
			dismissLoadingDialog();
		}

		@Override
		public void addWeiDuSuccess() {
			showExceptionMessage("提交成功");
			// The screen closes right after a successful upload, so the user returns to the caller
			// with the record saved.
			finish();
		}

		@Override
		public void addWeiDuFail(int error_code, String error_msg) {
			// The server's error message is shown, and the screen still closes, so values that
			// were picked but not uploaded are lost.
			dismissLoadingDialog();
			showExceptionMessage(error_msg);
			finish();
		}

	};
}
