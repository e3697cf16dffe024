/*
 * Shows the coach a customer is bound to, read once from the app's parameter slot, and offers two
 * actions: opening CoachLoginActivity, or unbinding through UnbindingInterface after a
 * confirmation dialog. On a successful unbind, the logged-in user's type is reset to 0 and saved
 * with HerbalifeDbService; then this screen closes and coach login opens. A failure only shows the
 * server's message. The coach object is kept in mCoachInfo and written to the saved state so a
 * recreated screen can show it again.
 */
package com.welnera.herbalife.activity.coach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.UnbindingInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.library.widght.circle.CircleImageView;

public class CustomerLogoutActivity extends BaseActivity {

	private LinearLayout cCoachLogin;
	private TextView cName, cPhone;
	private CircleImageView cImage;
	private Button cUnbinding;

	/**
	 * Set once in initView from the parameter slot; after the slot is cleared it is the only
	 * reference this screen holds, which is why it goes into the saved state.
	 */
	private UserInfoEntity mCoachInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated, this screen puts the coach saved with its state back into the emptied slot.
		if (savedInstanceState != null) {
			STApp.getApp().setActivityParameterObject(savedInstanceState.getSerializable("coach"));
		}
		setContentView(R.layout.activity_customer_logout);
		setTitle(getText(R.string.settings_manage_account));
	}

	@Override
	protected void initView() {
		cCoachLogin = (LinearLayout) findViewById(R.id.activity_customer_logout_coach_login);
		cName = (TextView) findViewById(R.id.activity_customer_logout_name);
		cPhone = (TextView) findViewById(R.id.activity_customer_logout_phone);
		cUnbinding = (Button) findViewById(R.id.activity_customer_logout_unbinding);
		cImage = (CircleImageView) findViewById(R.id.activity_customer_logout_image);
		// The unbind button stays disabled until the coach's picture, name and phone have been
		// set, and is enabled again below.
		cUnbinding.setEnabled(false);
		// The starter must put a non-null UserInfoEntity in the app parameter slot just before
		// launching (onCreate puts the saved one back on a recreation); it is cleared right after
		// this read, so it serves one screen only.
		mCoachInfo = (UserInfoEntity) STApp.getApp().getActivityParameterObject();
		STApp.getApp().clearActivityParameterObject();
		UniversalImageLoader.getImageLoader().displayImage(mCoachInfo.getHeadimg(), cImage);
		cName.setText(mCoachInfo.getUsername());
		cPhone.setText(mCoachInfo.getPhone());
		cUnbinding.setEnabled(true);
		registerClickListener(cCoachLogin, cUnbinding);
		super.initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "coach" must match the one read back in onCreate.
		outState.putSerializable("coach", mCoachInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_customer_logout_coach_login:
			startActivity(new Intent(this, CoachLoginActivity.class));
			break;
		case R.id.activity_customer_logout_unbinding:
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.whiteDialog);
			builder.setMessage("解除绑定后，您将不再是该营养顾问的客户。");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// Only the positive button starts the request; the negative one just closes the dialog
			// and nothing is sent.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Whichever of httpListener's callbacks runs closes this loading dialog.
					showLoadingDialog(getText(R.string.net_commit).toString());
					UnbindingInterface unbindingInterface = new UnbindingInterface(CustomerLogoutActivity.this, httpListener);
					unbindingInterface.request();
				}
			});
			builder.create().show();
			break;
		default:
			break;
		}
	}

	HttpListener httpListener = new HttpListener() {
		public void unbindingSuccess() {
            // Resets the user type to 0 and saves the user, so the database record matches the
            // in-memory one.
            STApp.getApp().getLoginUser().setUsertype(0);
            HerbalifeDbService.getInstance().saveUserInfoEntity(STApp.getApp().getLoginUser());
			dismissLoadingDialog();
			CustomerLogoutActivity.this.showExceptionMessage("解除绑定成功");
			// This screen closes before coach login opens, so going back from there does not
			// return to the unbound coach's details.
			finish();
			startActivity(new Intent(CustomerLogoutActivity.this, CoachLoginActivity.class));
		};

		public void unbindingFail(int state, String msg) {
			dismissLoadingDialog();
			CustomerLogoutActivity.this.showExceptionMessage(msg);
		};
	};

}
