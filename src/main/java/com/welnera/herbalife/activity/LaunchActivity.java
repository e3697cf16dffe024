/*
 * Decides where the app opens. A first run goes to the guide, a logged-out user goes to login, and
 * otherwise the saved user is loaded locally and refreshed over the network. A 2 s polling
 * Runnable and the HttpListener callbacks share isTimeOut, isNetSuccess and anonymousPhone.
 * MainActivity or Register2Activity opens only when both flags are true, so whichever of the timer
 * and the callback finishes second does the navigation.
 */
package com.welnera.herbalife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.account.LoginActivity;
import com.welnera.herbalife.activity.account.Register2Activity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.RefreshUserInfoInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import java.util.ArrayList;

/**
 *  选择是否自动登录类
 *
 */
public class LaunchActivity extends BaseActivity {
	private final static int START_LOGIN = 0;

	private final static int START_MAIN = 1;

	private final static int START_GUIDE = 2;

	private boolean isTimeOut = false;// 是否超时
	
	private boolean isNetSuccess = false;// 网络请求是否成功

	private String anonymousPhone;// 匿名用户的手机号，有值时进完善资料页

	private int allTime = 0;// 启动页已等待的总时间

	/**
	 * Routes the delayed START_* messages. The login and guide targets finish this activity at
	 * once, while START_MAIN goes through gotoMain and its flag check.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == START_LOGIN) {
				startActivityFinishCurrent(new Intent(LaunchActivity.this,
						LoginActivity.class));
			} else if (msg.what == START_MAIN) {
				isTimeOut = true;
				gotoMain();
			} else if (msg.what == START_GUIDE) {
				startActivityFinishCurrent(new Intent(LaunchActivity.this,
						GuideActivity.class));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launcher icon is tapped while the app task already has activities, this new
		// instance finishes at once instead of running a second start-up.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			String action = mainIntent.getAction();
			if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_launch);
		requestWindowNoTitle(true);

		boolean auto = PreferencesUtils.Client.isCanLogin();// 判断当前是否是来自注销

		boolean isShowGuide = PreferencesUtils.Client.getBoolean(
				"is_showed_new_guide", false);

		PushManager.getInstance().initialize(this.getApplicationContext());

		if (!isShowGuide) {// 是否显示引导页
			handler.sendEmptyMessageDelayed(START_GUIDE, 1000);
		} else {// 不显示引导页
			// The login message fires 1 s later, and the early return skips all user loading.
			if (!auto) {// 如果手动注销，去登录页面重新登录
				handler.sendEmptyMessageDelayed(START_LOGIN, 1000);
				STApp.getApp().logout();
				return;
			}

			// 每2s检查一次网络请求结果，最多等待6s后进主界面
			allTime = 0;
			Runnable enterMain = new Runnable() {
				@Override
				public void run() {
					// Ticks come at 2, 4 and 6 s and re-post while the network is pending. A
					// finished network call seen at a tick sets isTimeOut and navigates. At the 8
					// s tick allTime is 8000, past the limit, so isTimeOut is set and gotoMain is
					// called whatever isNetSuccess holds.
					allTime = allTime + 2000;
					if (allTime <= 6000) {
						if (!isNetSuccess) {
							new Handler().postDelayed(this, 2000);
						} else {
							isTimeOut = true;
							gotoMain();
						}
					} else {
						isTimeOut = true;
						gotoMain();
					}
				}
			};
			handler.postDelayed(enterMain, 2000);

			int currentUserId = PreferencesUtils.Client.getInt("user_login_id");
			
			if (currentUserId == -1) {
				handler.sendEmptyMessageDelayed(START_LOGIN, 1000);
				STApp.getApp().logout();
				return;
			}
			
			// 获取当前用户的信息，本地-网络
			UserInfoEntity userInfoEntity = HerbalifeDbService.getInstance().loadUserInfoEntity(currentUserId);
			// The locally stored user is set first, so the app has a login user even if the
			// refresh fails.
			STApp.getApp().setLoginUser(userInfoEntity);// 将正确的数据保存到app中
			RefreshUserInfoInterface refreshUserInfoInterface = new RefreshUserInfoInterface(this, httpListener);
			refreshUserInfoInterface.request(currentUserId);
		}
	}

	HttpListener httpListener = new HttpListener() {

		@Override
		public void refreshUserInfoSuccess(UserInfoEntity userInfoEntity) {
			// The phone comes from the local record of the saved login id, replacing whatever the
			// server response carried.
			userInfoEntity.setPhone(HerbalifeDbService.getInstance().loadUserInfoEntity(PreferencesUtils.Client.getInt("user_login_id")).getPhone());
			// Example: the server answers at 3 s with an empty username. gotoEditInfo does nothing
			// yet because isTimeOut is false. The 4 s tick then sets it and calls gotoMain, which
			// forwards to gotoEditInfo.
			if (TextUtils.isEmpty(userInfoEntity.getUsername())) {// 匿名用户
				isNetSuccess = true;
				anonymousPhone = userInfoEntity.getPhone();
				gotoEditInfo(anonymousPhone);

			} else {
				STApp.getApp().setLoginUser(userInfoEntity);
				HerbalifeDbService.getInstance().saveUserInfoEntity(userInfoEntity);
				PreferencesUtils.Client.putInt("user_login_id", userInfoEntity.getId());
				bindPushId();
				isNetSuccess = true;
				gotoMain();
			}
		}

		@Override
		public void refreshUserInfoFail(int code, String error) {
			// A failed refresh still counts as finished, so the next tick opens MainActivity with
			// the locally loaded user.
			isNetSuccess = true;
			gotoMain();
		}
	};

	/**
	 * Called by both the timer and the callback. Whichever sets the second flag navigates.
	 * Resetting both flags stops a second start. An anonymous user is handed to gotoEditInfo.
	 */
	private void gotoMain() {
		if (anonymousPhone != null) {
			gotoEditInfo(anonymousPhone);
			return;
		}
		if (isNetSuccess && isTimeOut) {
			startActivityFinishCurrent(new Intent(LaunchActivity.this,
					MainActivity.class));
			isNetSuccess = false;
			isTimeOut = false;
		}
	}

	/**
	 * Opens registration only if the timer already set isTimeOut. Otherwise the next timer tick
	 * calls gotoMain, which comes back here for an anonymous user.
	 */
	private void gotoEditInfo(String phone) {
		if (isNetSuccess && isTimeOut) {
			Intent intent = new Intent(LaunchActivity.this,
					Register2Activity.class);
			intent.putExtra("phone", phone);
			intent.putExtra("niming", true);
			intent.putExtra("password", PreferencesUtils.Client.getString("user_password"));
			startActivityFinishCurrent(intent);
			
		}
	}

	/**
	 * Builds a comma-terminated id list and skips an id whose text already occurs in the buffer.
	 * Ids 5, 7, 5 give "5,7,", and an empty list gives an empty string.
	 */
	private String getMemberUserIdList(ArrayList<UserInfoEntity> member) {
		StringBuffer sb = new StringBuffer();
		for (UserInfoEntity m : member) {
			String _id = m.getId() + "";
			// id不存在
			if (-1 == sb.indexOf(_id)) {
				sb.append(_id + ",");
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
	}

}
