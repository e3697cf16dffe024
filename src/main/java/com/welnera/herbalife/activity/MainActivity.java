/*
 * Hosts the four main screens as tabs of a TabActivity, each tab running its own activity from an
 * Intent, under a bottom bar of four RelativeLayouts. A bar click goes through onExecuteNavigator
 * to setCurrentTabByTag. The tab-change listener then calls changeTab to repaint every icon and
 * background, so the selection state has one source. The activity registers with STApp and its
 * activity stack on create and leaves the stack on destroy. A double back press turns Bluetooth
 * off and exits.
 */
package com.welnera.herbalife.activity;

import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.display.MainPageActivity;
import com.welnera.herbalife.activity.display.ScaleDetailInfoActivity;
import com.welnera.herbalife.activity.display.SlimmingActivity;
import com.welnera.herbalife.activity.user.SettingsActivity;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.herbalife.util.PreferencesUtils;

/**
 * 主界面。 包含【主页，体测，瘦身，设置】4个tab。
 *
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Bar keys passed from onClick to onExecuteNavigator. They map one to one onto the tag strings
	 * below, and those tags must match the ones given to buildTabSpec.
	 */
	private final int VIEW_KEY_MAINPAGE = 0;
	private final int VIEW_KEY_BODY_TEST = 1;
	private final int VIEW_KEY_SLIMMING = 2;
	private final int VIEW_KEY_SETTINGS = 3;
	private final String INTENT_ID_MAINPAGE = "mainpage";
	private final String INTENT_ID_BODY_TEST = "bodytest";
	private final String INTENT_ID_SLIMMING = "slimming";
	private final String INTENT_ID_SETTINGS = "settings";
	private ImageView mainpageImage, bodytestImage, slimmingImage,
			settingsImage;// tab中的小图标
	private RelativeLayout ll_mainpage, ll_bodytest, ll_slimming, ll_settings;// 主页、体测、瘦身、设置
	private ImageView mMainPageImageView;
	private ImageView mMoreTipImageView, mBodyTestTipImageView,
			mSettingsTipImageView;// tip
	private TabHost tabHost;

	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitMarkTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
		initWidget();
		STApp.getApp().setMainActivity(this);
		// Balanced by popActivity in onDestroy.
		STApp.getApp().getActivityStackManager().pushActivity(this);// 添加到栈管理中

	}

	@Override
	public void onClick(View v) {

		// Each bar layout id leads to one tab key; other ids are ignored.
		switch (v.getId()) {
		case R.id.tab_ll_mainpage:// 主页
			onExecuteNavigator(VIEW_KEY_MAINPAGE);
			break;
		case R.id.tab_ll_bodytest:// 体测
			onExecuteNavigator(VIEW_KEY_BODY_TEST);
			break;
		case R.id.tab_ll_slimming:// 瘦身
			onExecuteNavigator(VIEW_KEY_SLIMMING);
			break;
		case R.id.tab_ll_settings:// 设置
			onExecuteNavigator(VIEW_KEY_SETTINGS);
			break;
		default:
			break;
		}
	}

	private void initWidget() {
		tabHost = getTabHost();

		Intent intent_mainpage = new Intent(getCurrentContext(),
				MainPageActivity.class);
		Intent intent_body_test = new Intent(getCurrentContext(),
				ScaleDetailInfoActivity.class);
		intent_body_test.putExtra("isMain", true);
		intent_body_test.putExtra("isClick", true);
		Intent intent_slimming = new Intent(getCurrentContext(),
				SlimmingActivity.class);
		Intent intent_settings = new Intent(getCurrentContext(),
				SettingsActivity.class);

		// Tabs are added in this order, so index 0 used by setMainPage is the main page tab.
		tabHost.addTab(buildTabSpec(INTENT_ID_MAINPAGE, intent_mainpage));
		tabHost.addTab(buildTabSpec(INTENT_ID_BODY_TEST, intent_body_test));
		tabHost.addTab(buildTabSpec(INTENT_ID_SLIMMING, intent_slimming));
		tabHost.addTab(buildTabSpec(INTENT_ID_SETTINGS, intent_settings));

		mainpageImage = (ImageView) findViewById(R.id.tab_iv_mainpage);
		bodytestImage = (ImageView) findViewById(R.id.tab_iv_bodytest);
		slimmingImage = (ImageView) findViewById(R.id.tab_iv_slimming);
		settingsImage = (ImageView) findViewById(R.id.tab_iv_settings);

		ll_mainpage = (RelativeLayout) findViewById(R.id.tab_ll_mainpage);
		ll_bodytest = (RelativeLayout) findViewById(R.id.tab_ll_bodytest);
		ll_slimming = (RelativeLayout) findViewById(R.id.tab_ll_slimming);
		ll_settings = (RelativeLayout) findViewById(R.id.tab_ll_settings);

		ll_mainpage.setOnClickListener(this);
		ll_bodytest.setOnClickListener(this);
		ll_slimming.setOnClickListener(this);
		ll_settings.setOnClickListener(this);

		mMainPageImageView = (ImageView) findViewById(R.id.tab_iv_mainpage_tip);
		mBodyTestTipImageView = (ImageView) findViewById(R.id.tab_iv_bodytest_tip);
		mSettingsTipImageView = (ImageView) findViewById(R.id.tab_iv_settings_tip);
		// The listener fires on every tab switch, whether it comes from the bar or from
		// setMainPage, which keeps the bar in step.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				changeTab(tabId);
			}
		});
		// addTab makes the first tab current before the listener exists, so the initial highlight
		// is painted here. The image and layout fields must be looked up before this call.
		changeTab(INTENT_ID_MAINPAGE);
	}

	@Override
	protected void onResume() {
		// Re-read on every resume so the settings tip dot reflects the stored flag after returning
		// from another screen.
		boolean hasMessage = PreferencesUtils.User.getBoolean("user_has_hot_message", false);
		setSettingHasMessage(hasMessage);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		STApp.getApp().getActivityStackManager().popActivity(this);// 从栈中推出
		super.onDestroy();
	}

	private Context getCurrentContext() {
		return this;
	}

	private TabHost.TabSpec buildTabSpec(String tag, Intent intent) {
		TabHost.TabSpec tabSpec = null;
		// Returns null if called before getTabHost has filled tabHost, which is why initWidget
		// assigns tabHost first.
		if (tabHost != null) {
			tabSpec = tabHost.newTabSpec(tag);
			tabSpec.setIndicator(tag);
			tabSpec.setContent(intent);
		}
		return tabSpec;
	}

	private void changeTab(String tabId) {
		// Each branch marks one tab selected and resets the other three. Tags are compared
		// ignoring case, and an unknown tag leaves the bar unchanged.
		if (INTENT_ID_MAINPAGE.equalsIgnoreCase(tabId)) {
			mainpageImage.setImageResource(R.drawable.icon_mainpage_selected);
			bodytestImage.setImageResource(R.drawable.icon_bodytest);
			slimmingImage.setImageResource(R.drawable.icon_slimming);
			settingsImage.setImageResource(R.drawable.icon_settings);

			ll_mainpage.setBackgroundColor(getResources().getColor(
					R.color.tabbar_selected));
			ll_bodytest.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
			ll_slimming.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
			ll_settings.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
		} else if (INTENT_ID_BODY_TEST.equalsIgnoreCase(tabId)) {
			mainpageImage.setImageResource(R.drawable.icon_mainpage);
			bodytestImage.setImageResource(R.drawable.icon_bodytest_selected);
			slimmingImage.setImageResource(R.drawable.icon_slimming);
			settingsImage.setImageResource(R.drawable.icon_settings);

			ll_mainpage.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
			ll_bodytest.setBackgroundColor(getResources().getColor(
					R.color.tabbar_selected));
			ll_slimming.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
			ll_settings.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
		} else if (INTENT_ID_SLIMMING.equalsIgnoreCase(tabId)) {
			mainpageImage.setImageResource(R.drawable.icon_mainpage);
			bodytestImage.setImageResource(R.drawable.icon_bodytest);
			slimmingImage.setImageResource(R.drawable.icon_slimming_selected);
			settingsImage.setImageResource(R.drawable.icon_settings);

			ll_mainpage.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
			ll_bodytest.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
			ll_slimming.setBackgroundColor(getResources().getColor(
					R.color.tabbar_selected));
			ll_settings.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
		} else if (INTENT_ID_SETTINGS.equalsIgnoreCase(tabId)) {
			mainpageImage.setImageResource(R.drawable.icon_mainpage);
			bodytestImage.setImageResource(R.drawable.icon_bodytest);
			slimmingImage.setImageResource(R.drawable.icon_slimming);
			settingsImage.setImageResource(R.drawable.icon_settings_selected);

			ll_mainpage.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
			ll_bodytest.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
			ll_slimming.setBackgroundColor(getResources().getColor(
					R.color.tabbar_normal));
			ll_settings.setBackgroundColor(getResources().getColor(
					R.color.tabbar_selected));
		}
	}

	/**
	 * Any value other than the four keys does nothing.
	 */
	private void onExecuteNavigator(int which) {
		switch (which) {
		case VIEW_KEY_MAINPAGE:
			tabHost.setCurrentTabByTag(INTENT_ID_MAINPAGE);
			break;
		case VIEW_KEY_BODY_TEST:
			tabHost.setCurrentTabByTag(INTENT_ID_BODY_TEST);
			break;
		case VIEW_KEY_SLIMMING:
			tabHost.setCurrentTabByTag(INTENT_ID_SLIMMING);
			break;
		case VIEW_KEY_SETTINGS:
			tabHost.setCurrentTabByTag(INTENT_ID_SETTINGS);
			break;
		}
	}

	public void setMainPage() {
		tabHost.setCurrentTab(0);
	}

	public void setSettingHasMessage(boolean enable) {
		if (enable) {
			mSettingsTipImageView.setVisibility(View.VISIBLE);
		} else {
			mSettingsTipImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10.0 s shows the toast. Another at 11.5 s is 1500 ms later, not
			// over 2000, so the app exits. One at 12.5 s would show the toast again.
			if ((System.currentTimeMillis() - exitMarkTime) > 2000) {
				AndroidUtil.showToast(this,
						R.string.exception_exit_press_again_plz);
				exitMarkTime = System.currentTimeMillis();
			} else {
				// Before finishing, Bluetooth is disabled if the device has an adapter and it is
				// on.
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
					bluetoothAdapter.disable();
				}
				finish();
			}
			// Both paths consume the key-down of back, so the default back handling never runs for
			// it.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
