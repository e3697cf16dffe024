/*
 * Posts a system notification with a title and text, choosing by type where a tap leads and which
 * id it uses. Type 1 opens MessageActivity under a new id from the shared counter, so successive
 * messages stay as separate entries; any other type, -1 included, opens LaunchActivity under one
 * fixed id, so each post replaces the previous one. Every branch adds default lights, vibration,
 * the default notification sound and auto-cancel on tap.
 */
package com.welnera.herbalife.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.LaunchActivity;
import com.welnera.herbalife.activity.user.MessageActivity;

public class NotificationTip {
	
	/**
	 * Static, so shared by every instance; it is incremented before each type-1 post, so the first
	 * uses 2267 and later ones get fresh ids.
	 */
	private static int  notificationCode = 2266;//通知栏的标识
	/**
	 * Fixed id for launch-page notifications, so reposting replaces the one shown; every branch
	 * also uses it as the PendingIntent request code, and non-message branches show it as the
	 * notification number.
	 */
	private static final int  NOTIFICATION_TEST = 15856113;//通知栏的标识

	/**
	 * 显示通知栏信息
	 * @param type, 1 打开消息页，-1 及其它 打开启动页
	 * @param topTip 通知标题
	 * @param centerTip 详细描述
	 */
	public void showNotification(Context context, int type, String topTip,String centerTip) {
		// 取得系统的通知管理器服务
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		  if(type == -1) {
			Intent notificationIntent = new Intent(
					context, LaunchActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(
					context, NOTIFICATION_TEST, notificationIntent, 0);
			Notification notification = new Notification.Builder(
					context).setSmallIcon(R.drawable.push)
					// 顶部提示语
					.setTicker(centerTip)
					// 详细描述
					.setContentTitle(topTip).setContentText(centerTip)
					.setContentIntent(contentIntent)// 点击通知，启动该activity
					.setNumber(NOTIFICATION_TEST).build();
	
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_VIBRATE;
	
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(NOTIFICATION_TEST, notification);// 创建！按照ID；
			}else  if (type == 1) {
				//自增1；
				notificationCode++;

				Intent notificationIntent = new Intent(context,
						MessageActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, NOTIFICATION_TEST, notificationIntent, 0);
	
				Notification notification = new Notification.Builder(context)
						.setSmallIcon(R.drawable.push)
						.setTicker(centerTip)//顶部提示语
						.setContentTitle(topTip)
						.setContentText(centerTip)//详细描述
						.setContentIntent(contentIntent)//点击通知，启动该activity
						.setNumber(notificationCode).build();
	
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.defaults |= Notification.DEFAULT_VIBRATE;
	
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				// Posting under the freshly incremented counter keeps earlier message
				// notifications visible; the same value is also shown as the number.
				mNotificationManager.notify(notificationCode, notification);
				//创建！按照ID；
		} else {
			Intent notificationIntent = new Intent(
					context, LaunchActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(
					context, NOTIFICATION_TEST, notificationIntent, 0);
			Notification notification = new Notification.Builder(
					context).setSmallIcon(R.drawable.push)
					.setTicker(centerTip).setContentTitle(topTip)
					.setContentText(centerTip)
					.setContentIntent(contentIntent)
					.setNumber(NOTIFICATION_TEST).build();
		
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.defaults |= Notification.DEFAULT_VIBRATE;

			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			mNotificationManager.notify(NOTIFICATION_TEST, notification);
		}
	}
}
