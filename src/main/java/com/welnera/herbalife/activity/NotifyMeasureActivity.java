/*
 * Edits and saves the measurement reminder. The day list and time are read from user preferences
 * into labels and changed through two bottom popups. On the title save button they are written
 * back. A repeating alarm is registered when days are set, and a single alarm when the day list is
 * empty.
 */
package com.welnera.herbalife.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.util.AlarmUtils;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.widget.SelectTime;
import com.welnera.herbalife.widget.SelectWeeksRepeated;

/**
 * 体测提醒功能类
 * 
 * 
 */
public class NotifyMeasureActivity extends BaseActivity {
	private TextView tv_time, tv_repeated;
	private View ll_repeated, ll_time;
	/**
	 * str_week_result holds comma-separated day numbers 1 to 7, and arr_result holds the same
	 * values parsed; the two are kept in step for the day popup.
	 */
	String str_week_result, str_time_result;
	int[] arr_result;

	SelectWeeksRepeated weeks;
	SelectTime time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_measure);
		setTitle(getString(R.string.settings_notify_measure));
		setRightTitleEnable(true, "保存");
	}

	@Override
	protected void initView() {
		tv_time = (TextView) findViewById(R.id.tv_notify_measure_time);
		tv_repeated = (TextView) findViewById(R.id.tv_notify_measure_repeated);
		ll_repeated = findViewById(R.id.ll_notify_measure_repeated);
		ll_time = findViewById(R.id.ll_notify_measure_time);

		registerClickListener(ll_time, ll_repeated);
		super.initView();
	};

	@Override
	protected void initData() {
		// Defaults are every day at 8:00.
		str_week_result = PreferencesUtils.User.getString(
				"NOTIFICATION_REPEATED", "1,2,3,4,5,6,7");
		str_time_result = PreferencesUtils.User.getString(
				"NOTIFICATION_TIME", "8:00");
		arr_result = changeStringToInt(str_week_result);
		tv_repeated.setText(changeNumToString(str_week_result));
		tv_time.setText(str_time_result);
	}

	private int[] changeStringToInt(String str) {
		int[] ints;
		// Empty or null input gives null; a part that is not an integer throws
		// NumberFormatException.
		if (TextUtils.isEmpty(str)) {
			ints = null;
		} else {
			String[] strs = str.split(",");
			ints = new int[strs.length];
			for (int i = 0; i < strs.length; i++) {
				ints[i] = Integer.parseInt(strs[i]);
			}
		}
		return ints;
	}

	private String changeNumToString(String str) {
		String repeated = null;
		if (str == null)
			return null;
		String[] array = str.split(",");
		// Seven entries show as daily. Otherwise each digit becomes a weekday label, e.g. "1,3,5"
		// becomes "周一,周三,周五". The labels contain no digits, so later replacements never touch
		// earlier ones.
		if (array.length == 7)
			repeated = "每天";
		else {
			repeated = str.replaceAll("1", "周一")
					.replaceAll("2", "周二").replaceAll("3", "周三")
					.replaceAll("4", "周四").replaceAll("5", "周五")
					.replaceAll("6", "周六").replaceAll("7", "周日");
		}

		return repeated;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_notify_measure_time:
			// The popup starts from the current time text. Its confirm handler writes the result
			// back to the field and the label.
			time = new SelectTime(this, str_time_result, "时间", "");
			time.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					str_time_result = time.getResult();
					tv_time.setText(str_time_result);
				}
			});
			time.showAtLocation((View) findViewById(R.id.linearlayout_base),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_notify_measure_repeated:
			weeks = new SelectWeeksRepeated(this, arr_result, "重复");
			weeks.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					str_week_result = weeks.getResult();
					arr_result = changeStringToInt(str_week_result);
					tv_repeated.setText(changeNumToString(str_week_result));
				}
			});
			weeks.showAtLocation((View) findViewById(R.id.linearlayout_base),
					Gravity.BOTTOM, 0, 0);
			break;
		}
	}

	@Override
	protected void onTitleRightPressed() {
		PreferencesUtils.User.putBoolean("NOTIFICATION", true);
		String time = tv_time.getText().toString();
		if(!TextUtils.isEmpty(time))
			PreferencesUtils.User.putString("NOTIFICATION_TIME", time);
		if (!TextUtils.isEmpty(str_week_result))
			PreferencesUtils.User.putString("NOTIFICATION_REPEATED",
					str_week_result);
		else{
			PreferencesUtils.User.putString("NOTIFICATION_REPEATED","");
		}
		
		// With the 8:00 default, time is never empty below, so exactly one of the two alarm
		// branches runs. "8:00" splits into hour 8 and minute 0.
		if(TextUtils.isEmpty(time)) time = "8:00";
		String[] times = time.split(":");
		int hour = Integer.parseInt(times[0]);
		int minute = Integer.parseInt(times[1]);
		
		int setTime=AlarmUtils.getMillis(str_time_result);
		int currentTime=AlarmUtils.getMillis((AlarmUtils.getTime(System
				.currentTimeMillis())));
		// Both sides of each time comparison below register the alarm with the same arguments, so
		// the outcome depends only on whether days are set. 0 is passed as the first AlarmUtils
		// argument.
		int jiange = 0;
		if (!TextUtils.isEmpty(time)
				&& !TextUtils.isEmpty(str_week_result)) {
			// 重复定时
				if (setTime < currentTime) {
					AlarmUtils.registerRepeatingAlarm(this, jiange, hour,
							minute);
				} else {
					AlarmUtils.registerRepeatingAlarm(this, jiange, hour,
							minute);
				}
				PreferencesUtils.User.putBoolean("NOTIFICATION_WEEK",
						true);
		} else if (!TextUtils.isEmpty(time)&&TextUtils.isEmpty(str_week_result)) {
			if (setTime < currentTime) {
				AlarmUtils.registerSingleAlarm(this, jiange, hour, minute);
			} else {
				AlarmUtils.registerSingleAlarm(this, jiange, hour, minute);
			}

			// NOTIFICATION_WEEK records which alarm kind was registered.
			PreferencesUtils.User.putBoolean("NOTIFICATION_WEEK", false);
		}
		finish();
		super.onTitleRightPressed();
	}
}
