/*
 * Checks a coach's id and PIN through CoachLoginInterface. When the server accepts them, it marks
 * the app's logged-in user as a coach, saves that user with HerbalifeDbService and moves on to
 * ManageCustomerListActivity in place of this screen; a refusal only shows the server's message.
 */
package com.welnera.herbalife.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.CoachLoginInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

public class CoachLoginActivity extends BaseActivity {
	private EditText et_coachid, et_coachpin;
	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_login);
		setTitle("登录");
	}

	@Override
	protected void initView() {
		et_coachid = (EditText) findViewById(R.id.et_coachlogin_input_id);
		et_coachpin = (EditText) findViewById(R.id.et_coachlogin_input_password);

		btn_confirm = (Button) findViewById(R.id.btn_coachlogin_confirm);

		registerClickListener(btn_confirm);
		super.initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_coachlogin_confirm:
			// The id is trimmed, so an id made only of spaces counts as empty; the PIN is taken as
			// typed, spaces included.
			String id = et_coachid.getText().toString().trim();
			String pin = et_coachpin.getText().toString();
			if (TextUtils.isEmpty(id)) {
				showExceptionMessage("账号不能为空");
				return;
			}

			if (TextUtils.isEmpty(pin)) {
				showExceptionMessage("密码不能为空");
				return;
			}

			// The dialog stays up until one of httpListener's callbacks closes it.
			showLoadingDialog("验证中...");
			CoachLoginInterface coachLoginInterface = new CoachLoginInterface(this, httpListener);
			coachLoginInterface.request(id, pin);
			break;

		default:
			break;
		}
	}

	HttpListener httpListener = new HttpListener() {
		@Override
		public void loginCoachSuccess() {
			dismissLoadingDialog();
			showExceptionMessage(R.string.exception_login_success);
            // The type is set before saving so the stored record matches the in-memory user.
            STApp.getApp().getLoginUser().setUsertype(UserInfoEntity.USER_COACH);
            HerbalifeDbService.getInstance().saveUserInfoEntity(STApp.getApp().getLoginUser());
			CoachLoginActivity.this.startActivityFinishCurrent(new Intent(CoachLoginActivity.this, ManageCustomerListActivity.class));
		};

		@Override
		public void loginCoachFail(int state, String msg) {
			dismissLoadingDialog();
			// The screen stays open with its fields intact for another try.
			showExceptionMessage(msg);
		};
	};
}
