/*
 * Builds the settings screen, whose rows each open another screen or start a request when clicked,
 * and shows the stored measurement-reminder settings, an unread-message dot and a formatted hot
 * line. initView looks up the views and passes them to registerClickListener, and onClick tells
 * the clicks apart by view id. initData then fills the views from the logged-in user,
 * PreferencesUtils.User and STApp. The manage-account and logout requests share httpListener,
 * whose callbacks finish each flow: logout goes back to LoginActivity, and the coach lookup opens
 * one of two coach screens. Checking the reminder box stores the flag and arms a repeating alarm
 * through setAlarmTime.
 */
package com.welnera.herbalife.activity.user;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.NotifyMeasureActivity;
import com.welnera.herbalife.activity.account.DeleteAccountActivity;
import com.welnera.herbalife.activity.account.LoginActivity;
import com.welnera.herbalife.activity.account.ResetPasswordActivity;
import com.welnera.herbalife.activity.coach.CoachLoginActivity;
import com.welnera.herbalife.activity.coach.CustomerLogoutActivity;
import com.welnera.herbalife.activity.coach.ManageCustomerListActivity;
import com.welnera.herbalife.activity.display.HistoryListActivity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.GetCoachInterface;
import com.welnera.herbalife.web.interfaces.LogoutInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

/**
 * 设置界面
 * 
 */
public class SettingsActivity extends BaseActivity {

	private View cAboutLayout;// 关于我们的位置
	private View cNotifyMeasureLayout;// 提醒测量的位置
	private View cManageAccountLayout;// 管理账户的位置
	private View cModifySelfDataLayout;// 修改个人数据的位置
	private View cEditPasswordLayout;// 修改密码的位置
	private View cMessageLayout;// 消息
	private View cHotLineLayout;
	private View cDeleteAccountLayout;// 删除账号
	private View cHelpLayout;// 使用帮助
	private View cHistoryLayout;// 历史记录
	private View cFamilyLayout;// 家庭管理
	private View cFeedbackLayout;//反馈意见

	private Button cLogout;// 退出按钮
	private CheckBox cb_notify;
	private TextView tv_notify_week;
	private TextView tv_notify_time;
	private ImageView cMessageRed;

	/**
	 * Shows mShowHotLine, the dashed form that initData builds.
	 */
	private TextView cHotLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setLeftTitleEnable(false);
		setTitle(R.string.settings_title);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		super.initView();

		cAboutLayout = findViewById(R.id.ll_settings_about);
		cNotifyMeasureLayout = findViewById(R.id.ll_settings_notify_measure);
		cManageAccountLayout = findViewById(R.id.ll_settings_manage_account);
		cModifySelfDataLayout = findViewById(R.id.ll_settings_modify_self_data);
		cEditPasswordLayout = findViewById(R.id.ll_settings_reset_password);
		cMessageLayout = findViewById(R.id.ll_settings_message);
		cHotLineLayout = findViewById(R.id.ll_settings_400_phone);
		cDeleteAccountLayout = findViewById(R.id.ll_settings_delete_account);
		cHelpLayout = findViewById(R.id.ll_settings_help);
		cHistoryLayout = findViewById(R.id.ll_settings_history);
		cFamilyLayout = findViewById(R.id.ll_settings_family);
		cFeedbackLayout = findViewById(R.id.ll_settings_feedback);
		cLogout = (Button) findViewById(R.id.btn_settings_logout);
		cb_notify = (CheckBox) findViewById(R.id.cb_settings_notify);
		tv_notify_week = (TextView) findViewById(R.id.tv_settings_measure_week);
		tv_notify_time = (TextView) findViewById(R.id.tv_settings_measure_time);
		cMessageRed = (ImageView) findViewById(R.id.ll_settings_message_red);
		cHotLine = (TextView) findViewById(R.id.ll_settings_hot_line);

		// The flag is stored on every change, including changes made in code such as setChecked in
		// initData. Only checking arms the alarm, which starts one second from now so the first
		// broadcast fires almost at once.
		cb_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					PreferencesUtils.User.putBoolean("NOTIFICATION", true);
					// Starts 1000 ms after the current wall-clock time; setAlarmTime then repeats
					// it every minute.
					setAlarmTime(System.currentTimeMillis() + 1000);
				} else {
					PreferencesUtils.User.putBoolean("NOTIFICATION", false);
				}
			}
		});

		// Each view passed here has a matching case in onClick, which tells them apart by view id.
		registerClickListener(cHelpLayout, cAboutLayout, cNotifyMeasureLayout, cManageAccountLayout, cHistoryLayout,
				cFamilyLayout, cModifySelfDataLayout, cLogout, cEditPasswordLayout, cMessageLayout, cHotLineLayout, cDeleteAccountLayout, cFeedbackLayout);
	}
	
	/**
	 * Stays empty until initData formats a hot line; onClick shows the call dialog only when it is
	 * non-empty.
	 */
	private String mShowHotLine = "";
	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {

		// Any exception thrown in this block is printed and swallowed, leaving the remaining views
		// as they were, and super.initData still runs after it.
		try {
			if (STApp.getApp().getLoginUser() != null) {
				// User type 1 hides family management; onClick uses the same value to open the
				// customer list instead of looking up a coach.
				if (STApp.getApp().getLoginUser().getUsertype() == 1) {
					cFamilyLayout.setVisibility(View.GONE);
				} else {
					cFamilyLayout.setVisibility(View.VISIBLE);
				}

				// The defaults apply when nothing is stored: reminders off, every day of the week,
				// at 8:00. If the stored flag is true and the listener from initView is already
				// attached, this call fires it, which stores the flag again and re-arms the alarm.
				cb_notify.setChecked(PreferencesUtils.User.getBoolean("NOTIFICATION", false));
				// changeNumToString turns the stored day list into labels; the default of seven
				// days shows as 每天.
				tv_notify_week.setText(changeNumToString(PreferencesUtils.User.getString("NOTIFICATION_REPEATED", "1,2,3,4,5,6,7")));
				tv_notify_time.setText(PreferencesUtils.User.getString("NOTIFICATION_TIME", "8:00"));
	
				boolean hasMessage = PreferencesUtils.User.getBoolean("user_has_hot_message", false);
				if(hasMessage) {
					cMessageRed.setVisibility(View.VISIBLE);
				} else {
					cMessageRed.setVisibility(View.GONE);
				}
					
				// Splits the hot line into groups of three, three and four characters, so
				// 0123456789 becomes 012-345-6789; any characters after the tenth are dropped.
				if (!TextUtils.isEmpty(STApp.getApp().getHotLine())) {
					mShowHotLine = STApp.getApp().getHotLine().substring(0, 3) + "-" + STApp.getApp().getHotLine().substring(3, 6) + "-"
							+ STApp.getApp().getHotLine().substring(6, 10);
				}

				cHotLine.setText(mShowHotLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.initData();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {

		// Shared by the cases that only set a target class; the other cases build their own
		// intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_settings_modify_self_data:
			intent.setClass(SettingsActivity.this, OwnUserInfoActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_settings_reset_password:
			intent.setClass(SettingsActivity.this, ResetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_settings_family:
			startActivity(new Intent(this,ManageHomeMemberListActivity.class));
			break;
		case R.id.ll_settings_manage_account:
			// Type 1 users go straight to the customer list. Anyone else triggers a coach lookup
			// whose answer arrives in httpListener, in getCoachSuccess or getCoachInfoFail.
			if (STApp.getApp().getLoginUser().getUsertype() == 1) {
				intent.setClass(SettingsActivity.this, ManageCustomerListActivity.class);
				startActivity(intent);
			} else {
				GetCoachInterface getCoachInterface = new GetCoachInterface(this, httpListener);
				getCoachInterface.request();
			}
			
			break;
		case R.id.ll_settings_history:
			Intent intentHistory = new Intent(this, HistoryListActivity.class);
			// HistoryListActivity receives the logged-in user's id and a history type of 1.
			intentHistory.putExtra("intent_extra_user_id", STApp.getApp().getLoginUser().getId());
			intentHistory.putExtra("intent_history_type", 1);
			startActivity(intentHistory);
			break;
		case R.id.ll_settings_notify_measure:
			intent.setClass(SettingsActivity.this, NotifyMeasureActivity.class);
			startActivity(intent);
			break;

		case R.id.ll_settings_message:
			startActivity(new Intent(SettingsActivity.this, MessageActivity.class));
			break;

		case R.id.ll_settings_400_phone:
			// With no formatted number the click does nothing.
			if (!TextUtils.isEmpty(mShowHotLine)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.whiteDialog);
				builder.setMessage("       " + mShowHotLine + "      ");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Dials the unformatted hot line, not the dashed text shown in the dialog.
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + STApp.getApp().getHotLine()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);

					}
				});
				builder.create().show();
			}

			break;
		case R.id.ll_settings_feedback:
			startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
			break;
		case R.id.ll_settings_help:
			startActivity(new Intent(SettingsActivity.this, HelpActivity.class));
			break;

		case R.id.ll_settings_delete_account:
			startActivity(new Intent(this,DeleteAccountActivity.class));
			break;

		case R.id.ll_settings_about:
			startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
			break;

		case R.id.btn_settings_logout:
			// The confirm button shows a loading dialog and sends the logout request. The result
			// comes back through httpListener, whose logout callbacks dismiss that loading dialog.
			showAlertDialog("确定要退出？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 点击确定输入逻辑

					showLoadingDialog(getText(R.string.net_commit).toString());
					LogoutInterface logoutInterface = new LogoutInterface(SettingsActivity.this, httpListener);
					logoutInterface.request();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissAlertDialog();
				}
			});

			break;

		}

	}

	/**
	 * Created with the activity and handed to both GetCoachInterface and LogoutInterface, so the
	 * callbacks below finish both request flows started in onClick.
	 */
	HttpListener httpListener = new HttpListener() {

		@Override
		public void logoutSuccess() {
			dismissLoadingDialog();
			dismissAlertDialog();
			Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);

			// LoginActivity is started with islogout set to true, after both dialogs opened for
			// the logout have been dismissed.
			intent.putExtra("islogout", true);
			startActivityFinishCurrent(intent);
		}

		@Override
		public void logoutFail(int status, String message) {
			dismissLoadingDialog();
			showExceptionMessage(message);
		}

		@Override
		public void getCoachSuccess(boolean isHas, UserInfoEntity userInfoEntity) {
			if (isHas) {
				// The coach entity is stored on STApp as the activity parameter object before
				// CustomerLogoutActivity starts, instead of being put in the intent.
				STApp.getApp().setActivityParameterObject(userInfoEntity);
				startActivity(new Intent(SettingsActivity.this, CustomerLogoutActivity.class));
			} else {
				startActivity(new Intent(SettingsActivity.this, CoachLoginActivity.class));
			}

		}

		@Override
		public void getCoachInfoFail(int status, String message) {
			showExceptionMessage(message);
		}
	};

	/**
	 * Parses a comma-separated day list such as 1,3,5 into {1, 3, 5}. Null or empty input returns
	 * null, and a part that is not an integer throws NumberFormatException.
	 */
	private int[] changeStringToInt(String str) {
		int[] mWeek = null;
		if (TextUtils.isEmpty(str)) {
			return mWeek;
		}
		String[] arr = str.split(",");
		mWeek = new int[arr.length];
		for (int i = 0; i < arr.length; i++) {
			mWeek[i] = Integer.parseInt(arr[i]);
		}
		return mWeek;
	}

	private String changeNumToString(String str) {
		if (str == null)
			return null;
		String[] arr = str.split(",");
		// Exactly seven comma-separated parts count as every day, whatever their values.
		if (arr.length == 7) {
			return "每天";
		}
		// Replaces one digit at a time in order. No weekday label contains a digit, so later
		// passes never rewrite an earlier label, and 1,3,5 becomes 周一,周三,周五 with the commas kept.
		str = str.replaceAll("1", "周一");
		str = str.replaceAll("2", "周二");
		str = str.replaceAll("3", "周三");
		str = str.replaceAll("4", "周四");
		str = str.replaceAll("5", "周五");
		str = str.replaceAll("6", "周六");
		str = str.replaceAll("7", "周日");

		return str;
	}

	private void setAlarmTime(long timeInMillis) {
		AlarmManager am;
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("android.alarm.demo.action");
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
		// action, so arming the alarm again replaces the previous alarm instead of adding a second
		// one.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// RTC_WAKEUP takes a wall-clock start time and can wake the device; the repeat interval of
		// 60 * 1000 ms is one minute.
		am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis, 60 * 1000, sender);
	}

}
