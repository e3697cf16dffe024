/*
 * Turns an alarm broadcast into a reminder notification when the user's saved reminder settings
 * match the current moment. The reminder flag, repeat mode, time and weekday list are all read
 * from user preferences on each broadcast. When repeat is on, it fires only on the listed weekdays
 * and stays enabled. When repeat is off, it fires once and then clears the flag, so later
 * broadcasts do nothing until the flag is set again.
 */
package com.welnera.herbalife.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnera.herbalife.R;
import com.welnera.herbalife.util.AlarmUtils;
import com.welnera.herbalife.util.NotificationTip;
import com.welnera.herbalife.util.PreferencesUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.alarm.demo.action".equals(intent.getAction())) {
		      // 判断是否开启闹钟
			  boolean isOpen = PreferencesUtils.User.getBoolean("NOTIFICATION", false);
			  if(isOpen) {
				  boolean isWeek = PreferencesUtils.User.getBoolean("NOTIFICATION_WEEK", false);
				  // 闹钟时间
				  String notify_time = PreferencesUtils.User.getString("NOTIFICATION_TIME", "8:00");
				  if(isWeek){
					  //闹钟重复日期
					  String notification_repeated = PreferencesUtils.User.getString("NOTIFICATION_REPEATED", "1,2,3,4,5,6,7");
					  // value格式：1,2,3,4,5,6,7
					   String[] myWeekday = notification_repeated.split(",");  // 截取7天
					   // The list holds the raw split strings, so an entry is matched only if it
					   // is exactly the digit, such as "3"; an entry like " 3" never matches.
					   List<String> list = Arrays.asList(myWeekday);  
					   if (list.contains(String.valueOf(getWeek()))) { //包含当天
						   // This is a plain text comparison, so the stored time must be in the
						   // same format as AlarmUtils.getTime returns for the current millis;
						   // otherwise it never fires.
						   if(notify_time.equals(AlarmUtils.getTime(System.currentTimeMillis()))) {
							   NotificationTip tip = new NotificationTip();
							   tip.showNotification(context, -1, context.getText(R.string.app_name).toString(), context.getText(R.string.notification_test).toString());
						   }
					   }
				  }else {
					  if(notify_time.equals(AlarmUtils.getTime(System.currentTimeMillis()))) {
						   NotificationTip tip = new NotificationTip();
						   tip.showNotification(context, -1, context.getText(R.string.app_name).toString(), context.getText(R.string.notification_test).toString());
						   tip = new NotificationTip();
						   tip.showNotification(context, -1, context.getText(R.string.app_name).toString(), context.getText(R.string.notification_test).toString());
						   // 单次闹钟，提醒后关闭
						   PreferencesUtils.User.putBoolean("NOTIFICATION", false);
					   }
				  }
			  }
		}
	}
	
	/**
	 * 获取今天的星期
	 * @return
	 */
	public int getWeek() {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1 through Saturday as 7, while the stored list uses Monday =
		// 1 through Sunday = 7. For example, Monday (2) becomes 1, Saturday (7) becomes 6 and
		// Sunday (1) becomes 7.
		return day != Calendar.SUNDAY ? --day:7;
	}
}
