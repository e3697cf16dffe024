/*
 * Runs the guest registration screen that ends the guest measurement flow. The user enters a phone
 * number, an SMS code, a birthday and a password twice, and the form is sent together with the
 * guest user's stored profile and scaleId. Only a successful code request starts the two-minute
 * countdown, and mIsCountDown blocks new requests until it ends. The birthday picker writes its
 * result into the guest user, which the registration request then reads. After a saved
 * registration the screen opens Register2Activity with the phone and password and closes all guest
 * screens; skipping asks for confirmation and then closes them too.
 */
package com.welnera.herbalife.activity.coach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.ContentActivity;
import com.welnera.herbalife.activity.account.Register2Activity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.util.StringUtil;
import com.welnera.herbalife.web.interfaces.GetVerifyCodeInterface;
import com.welnera.herbalife.web.interfaces.SaveVisitorInfoInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.NoPasteCopyEditText;
import com.welnera.herbalife.widget.SelectBirthday;

import java.util.regex.Pattern;

public class GuestActivity5 extends BaseActivity implements View.OnClickListener {
	private EditText et_phone;
	private EditText et_verify_code;
	private NoPasteCopyEditText et_password1;
	private NoPasteCopyEditText et_password2;
	private TextView tv_go_private_service;
	private TextView tv_go_service_clause;
	private Button btn_register;
	private Button btn_skip;
	private Button btn_clear_phone;
	private Button btn_query_verify_code;
	private TextView cBirthday;
	private SelectBirthday cBirthdaySelect;

	private String phone;
	private String scaleId;

	/**
	 * Read from the "xiezhu" extra and only passed on to Register2Activity.
	 */
	private boolean isXieZhu = false;

	/**
	 * Captured when register is tapped, so the success callback forwards the same phone and
	 * password that were submitted.
	 */
	private String mPhone;
	private String mPassword;
	private String getVerifyCode;

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Pattern intPatt = Pattern.compile("[0-9]*");
			String password1 = et_password1.getText().toString();
			String password2 = et_password2.getText().toString();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guest5_register);
		setTitle(R.string.register);
		scaleId = getIntent().getStringExtra("intent_extra_scale_id");
	}

	@Override
	protected void initView() {
		super.initView();
		tv_go_private_service = (TextView) findViewById(R.id.tv_register_go_private_service);
		tv_go_service_clause = (TextView) findViewById(R.id.tv_register_go_service_clause);
		et_phone = (EditText) findViewById(R.id.et_register_input_phone);
		et_password1 = (NoPasteCopyEditText) findViewById(R.id.et_register_input_password1);
		et_password2 = (NoPasteCopyEditText) findViewById(R.id.et_register_input_password2);
		et_verify_code = (EditText) findViewById(R.id.et_register_input_verify_code);
		btn_register = (Button) findViewById(R.id.btn_guest5_register_register);
		btn_skip = (Button) findViewById(R.id.btn_guest5_register_skip_register);
		btn_clear_phone = (Button) findViewById(R.id.btn_register_clear_phone);
		btn_query_verify_code = (Button) findViewById(R.id.btn_register_requery_verify_code);
		cBirthday = (TextView) findViewById(R.id.et_register_input_birthday);

		AndroidUtil.drawUnderLineWithTextView(tv_go_private_service);
		AndroidUtil.drawUnderLineWithTextView(tv_go_service_clause);

		et_password1.addTextChangedListener(watcher);
		et_password2.addTextChangedListener(watcher);

		/**
		 * set密码不可复制黏贴
		 */
		et_password1.setLongClickable(false);
		et_password2.setLongClickable(false);

		registerClickListener(et_phone, et_password1, et_password2, et_verify_code, btn_register, btn_skip, btn_clear_phone, btn_query_verify_code,
				tv_go_private_service, tv_go_service_clause, cBirthday);

		isXieZhu = intent.getBooleanExtra("xiezhu", false);
		phone = getIntent().getStringExtra("intent_extra_phone");

		// A phone passed in is shown read-only and gets no clear-button watcher; a typed phone
		// shows the clear button only while the field has text.
		if (phone != null && !"".equals(phone)) {
			et_phone.setText(phone);
			et_phone.setEnabled(false);
		} else {
			et_phone.setEnabled(true);
			et_phone.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() == 0) {
						btn_clear_phone.setVisibility(View.GONE);
					} else {
						btn_clear_phone.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	protected void initData() {
		super.initData();
	}

	/**
	 * 检查密码 长度 ， 和 确认密码是否一致 return true 检测通过 false 未通过则提示
	 */
	public boolean checkPass(String pass1, String pass2) {
		boolean isPassed = false;
		if (TextUtils.isEmpty(pass1)) {
			showExceptionMessage(R.string.exception_need_pw1);
		} else if (TextUtils.isEmpty(pass2)) {
			showExceptionMessage(R.string.exception_need_pw2);
		} else if (!(pass1.length() >= 6 && pass2.length() >= 6)) {
			showExceptionMessage(R.string.exception_not_belowe_six);
		} else if (!pass1.equals(pass2)) {
			showExceptionMessage(R.string.exception_not_same_pw);
		} else {
			isPassed = true;
		}
		return isPassed;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_clear_phone:
			et_phone.setText("");
			break;
		case R.id.btn_register_requery_verify_code:

			// While the countdown runs, taps are ignored without any message.
			if (!mIsCountDown) {
				String verify_phone = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(verify_phone)) {
					showExceptionMessage(R.string.exception_need_phonenumber);
					return;
				} else if (!StringUtil.isPhoneNumber(verify_phone)) {
					showExceptionMessage(R.string.exception_not_phonenumber);
					return;
				} else {
					showLoadingDialog(null);
					// The old code is cleared before a new one is requested; the request sends the
					// trimmed phone and an empty second argument.
					et_verify_code.setText("");
					GetVerifyCodeInterface getVerifyCodeInterface = new GetVerifyCodeInterface(this, httpListener);
					getVerifyCodeInterface.request(et_phone.getText().toString().trim(), "");
				}
			}

			break;
		case R.id.et_register_input_birthday: {
			AndroidUtil.hideSoftInput(this, cBirthday);

			// The picker starts at the birthday already shown, or at the guest user's stored
			// birthdate if none has been picked yet.
			cBirthdaySelect = new SelectBirthday(this, TextUtils.isEmpty(cBirthday.getText().toString()) ? STApp
					.getApp().getGuestUser().getBirthdate() : cBirthday.getText().toString(), "生日");
			cBirthdaySelect.setConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Defaults to 18 so that a date DateUtil cannot parse shows no warning.
					int age = 18;
					try {
						age = DateUtil.getAgeIntFromBirthDate(cBirthdaySelect.getResult());
					} catch (Exception e) {

					}
					// An age under 18 only shows a notice; the date is still accepted below.
					if (age < 18) {
						AlertDialog.Builder builder = new AlertDialog.Builder(GuestActivity5.this, R.style.whiteDialog);
						builder.setMessage("6-18岁儿童青少年处于生长发育期，体成分波动较大，测量数据仅作参考。");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
					// Stored on the guest user because the register request reads the birthdate
					// from there, not from this text view.
					STApp.getApp().getGuestUser().setBirthdate(cBirthdaySelect.getResult());
					cBirthday.setTextColor(getResources().getColor(R.color.text_color_value));
					cBirthday.setText(cBirthdaySelect.getResult());
				}
			});
			cBirthdaySelect.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
		}
			break;
		case R.id.tv_register_go_private_service:
			Intent intent_private = new Intent(GuestActivity5.this, ContentActivity.class);
			intent_private.putExtra("INTENT_EXTRA_TITLE", "隐私政策");
			intent_private.putExtra("INTENT_EXTRA_TEXT", getResources().getText(R.string.txt_private));
			startActivity(intent_private);
			break;
		case R.id.tv_register_go_service_clause:
			Intent intent_clause = new Intent(GuestActivity5.this, ContentActivity.class);
			intent_clause.putExtra("INTENT_EXTRA_TITLE", "服务协议");
			intent_clause.putExtra("INTENT_EXTRA_TEXT", getResources().getText(R.string.txt_clause));
			startActivity(intent_clause);
			break;
		case R.id.btn_guest5_register_skip_register:
			showAlertDialog("确认放弃此次测量记录？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dismissAlertDialog();
					// Runs only after confirmation and closes every guest screen, dropping this
					// measurement.
					STApp.getApp().finishAllGuestActivity();
				}
			}, null);
			break;
		case R.id.btn_guest5_register_register: {
			mPhone = et_phone.getText().toString().trim();
			String verify = et_verify_code.getText().toString().trim();
			mPassword = et_password1.getText().toString();
			String pw2 = et_password2.getText().toString();
			// Validation order: phone present, phone format, code present, birthday picked, then
			// checkPass; each failure shows one message and sends nothing.
			if (TextUtils.isEmpty(mPhone)) {
				showExceptionMessage(R.string.exception_need_phonenumber);
			} else if (!StringUtil.isPhoneNumber(mPhone)) {
				showExceptionMessage(R.string.exception_not_phonenumber);
			} else if (TextUtils.isEmpty(verify)) {
				showExceptionMessage(R.string.exception_need_verifycode);
			} else if (TextUtils.isEmpty(cBirthday.getText().toString())) {
				showExceptionMessage(getText(R.string.exception_need_birthday).toString());
			} else if (checkPass(mPassword, pw2)) {
				UserInfoEntity user = STApp.getApp().getGuestUser();
				showLoadingDialog("正在注册");
				SaveVisitorInfoInterface saveVisitorInfoInterface = new SaveVisitorInfoInterface(GuestActivity5.this, httpListener);
				// Name, gender, height, weight and the birthdate set by the picker come from the
				// guest user; the device IMEI and scaleId are sent with them.
				saveVisitorInfoInterface.request(user.getUsername(), mPhone, user.getBirthdate(), user.getGender(), user.getHeight(),
						AndroidUtil.getImei(GuestActivity5.this), "2", verify, mPassword, user.getWeight(), scaleId);
			}
		}
			break;
		}
	}

	private boolean mIsCountDown = false;
	private CountDownTimer mCountDownTimer;
	/**
	 * 120000 ms, which is 120 ticks of one second.
	 */
	private final int COUNT_DOWN_TIMER = 1000 * 60 * 2;

	/**
	 * Starts at most one countdown: the flag is set right after start and cleared in onFinish, so
	 * a second call while one is running does nothing. Each tick disables the button and appends
	 * the seconds left, e.g. 119500 ms left shows "(119)" through integer division.
	 */
	private void countDownTimer() {
		if (!mIsCountDown) {
			mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIMER, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					btn_query_verify_code.setEnabled(false);
					btn_query_verify_code.setBackgroundResource(R.color.text_gray);
					btn_query_verify_code.setText(getString(R.string.register_get_smscode) + "(" + (millisUntilFinished / 1000) + ")");
				}

				@Override
				public void onFinish() {
					btn_query_verify_code.setEnabled(true);
					btn_query_verify_code.setBackgroundResource(R.color.button_green_normal);
					btn_query_verify_code.setText(R.string.register_get_smscode);
					mIsCountDown = false;
				}
			}.start();
			mIsCountDown = true;
		}
	}

	@Override
	protected void onDestroy() {
		// A countdown still running would keep updating this closed screen.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * 获取验证码及保存访客信息的回调
	 */
	HttpListener httpListener = new HttpListener() {
		@Override
		public void getVerifyCodeSuccess() {
			dismissLoadingDialog();
			// The countdown starts only here, so a failed request leaves the button free for
			// another try.
			countDownTimer();
			showExceptionMessage(R.string.exception_verify_code_success);
		}

		@Override
		public void getVerifyCodeFail(int responseCode, String message) {
			dismissLoadingDialog();
			showExceptionMessage(message);
		}

		@Override
		public void saveVisitorInfoSuccess() {
			dismissLoadingDialog();
			showExceptionMessage(R.string.exception_verify_success);

			Intent goRegister = new Intent(GuestActivity5.this, Register2Activity.class);
			goRegister.putExtra("phone", mPhone);
			goRegister.putExtra("password", mPassword);
			goRegister.putExtra("xiezhu", isXieZhu);
			startActivity(goRegister);
			// Called after startActivity, so Register2Activity is launched before the guest
			// screens are closed.
			STApp.getApp().finishAllGuestActivity();
		}

		@Override
		public void saveVisitorInfoFail(int responseCode, String message) {
			dismissLoadingDialog();
			showExceptionMessage(message);
		}

	};

}
