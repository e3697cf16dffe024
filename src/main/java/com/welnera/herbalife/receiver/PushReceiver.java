/*
 * Handles push broadcasts by the integer "action" extra. Code 10001 carries a JSON payload with
 * Type, Title and Message. If no activity is on the app's stack, it is shown as a system
 * notification. Otherwise an unread-message flag is set for the running UI. Code 10002 carries a
 * push client id, which is sent to the server only when it differs from the saved one and a user
 * is logged in. The saved id is updated only in the success callback, so a failed bind is tried
 * again the next time the same id arrives.
 */
package com.welnera.herbalife.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnera.herbalife.STApp;
import com.welnera.herbalife.util.NotificationTip;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.BindPushIdInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				String data = new String(payload);
				try {
					JSONObject jsonObject = new JSONObject(data);

					int type = jsonObject.getInt("Type");
					String title = jsonObject.getString("Title");
					String message = jsonObject.getString("Message");

					// An empty or missing activity stack is the test for the app running in the
					// background.
					if (STApp.getApp().getActivityStackManager() == null
							|| STApp.getApp().getActivityStackManager()
									.getActivityStackSize() == 0) {
						// 在后台
						NotificationTip tip = new NotificationTip();
						tip.showNotification(context, type, title, message);
					} else {
						// 在前台, 红点提示
						PreferencesUtils.User.putBoolean(
								"user_has_hot_message", true);
						// The flag is saved to preferences first, so it outlives a main activity
						// that is not currently alive.
						if (STApp.getApp().getMainActivity() != null) {
							STApp.getApp().getMainActivity()
									.setSettingHasMessage(true);
						}
					}
				} catch (JSONException e) {
				}
				// This logging runs whether or not the JSON parsed, so malformed payloads are
				// recorded too.
				STApp.getApp().getLogFile().writeLog("data:" + data);
				STApp.getApp()
						.getLogFile()
						.writeLog(
								"data:"
										+ STApp.getApp()
												.getActivityStackManager()
												.getActivityStackSize());
			}
			break;
		case 10002:
			String cid = bundle.getString("clientid");
			if (!TextUtils.isEmpty(cid)) {
				if (!cid.equals(PreferencesUtils.User.getString(
						"user_push_client_id", ""))) {
					// Leaving here without saving the id means it is still treated as new after a
					// later login.
					if (!STApp.getApp().isLogin()) {
						return;
					}
					BindPushIdInterface bindPushIdInterface = new BindPushIdInterface(
							context, httpListener);
					bindPushIdInterface.request(cid);
					STApp.getApp().getLogFile().writeLog("cid:" + cid);
				}
			}
			break;
		}
	}

	HttpListener httpListener = new HttpListener() {

		@Override
		public void bindPushIdSuccess(String cid) {
			// Saving only on success makes the comparison on the next 10002 skip ids the server
			// already holds.
			PreferencesUtils.User.putString("user_push_client_id", cid);
		}

		@Override
		public void bindPushIdFail(int what, String msg) {
		}
	};
}
