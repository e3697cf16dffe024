/*
 * Handles the change-password screen for the logged-in user. Tapping save checks the three
 * password fields and encrypts the old and new passwords with an embedded RSA public key. The two
 * ciphertexts are then Base64 encoded and sent with the current user's id through
 * ResetPasswordInterface. On success the encoded new password is stored in preferences under
 * user_password and the screen closes; on failure the server's error text is shown.
 */
package com.welnera.herbalife.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.ResetPasswordInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.NoPasteCopyEditText;
import com.welnera.library.algorithms.Base64Utils;
import com.welnera.library.algorithms.RSAUtils;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;

/**
 * 修改密码
 */
public class ResetPasswordActivity extends BaseActivity {

	private NoPasteCopyEditText oldPassEdit;
	private NoPasteCopyEditText newPassEdit;
	private NoPasteCopyEditText newPassConfirmEdit;
	private Button saveBtn;
	/**
	 * Set just before the request so the success callback stores exactly the value that was sent.
	 */
	private String mNewPasswordRsa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		setTitle(R.string.reset_password);
	}

	@Override
	protected void initView() {
		oldPassEdit = (NoPasteCopyEditText) findViewById(R.id.reset_password_oldpassword);
		newPassEdit = (NoPasteCopyEditText) findViewById(R.id.reset_password_newpassword);
		newPassConfirmEdit = (NoPasteCopyEditText) findViewById(R.id.reset_password_newpasswordconfire);
		saveBtn = (Button) findViewById(R.id.reset_password_saveBtn);
		registerClickListener(oldPassEdit, newPassEdit, newPassConfirmEdit,
				saveBtn);
		super.initView();
	}

	@Override
	protected void initData() {

		super.initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_password_saveBtn:
			String oldPass = oldPassEdit.getText().toString();

			String newPassword = newPassEdit.getText().toString();

			String newPassConfirm = newPassConfirmEdit.getText().toString();

			// All three fields must be non-empty, each at least 6 characters, and the new and
			// confirmation entries identical; for example, "abc12" has length 5 and is rejected
			// before any encryption happens.
			if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPassword)
					|| TextUtils.isEmpty(newPassConfirm)) {
				showExceptionMessage(R.string.exception_need_pw1);
				return;
			}

			if (oldPass.length() < 6 || newPassword.length() < 6
					|| newPassConfirm.length() < 6) {
				showExceptionMessage(R.string.exception_not_belowe_six);
				return;
			}
			if (!newPassword.equals(newPassConfirm)) {
				showExceptionMessage(R.string.exception_not_same_pw);
				return;
			}
			// Start as empty arrays so both variables have a value at the Base64 encode calls
			// below whichever way the try block ends.
			byte[] pswArray = new  byte[0];
			byte[] newArray = new  byte[0];
			try {

				// The key is parsed from the embedded string each time save is tapped; both
				// passwords use this same key.
				PublicKey rsaPublicKey = RSAUtils
						.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpj79pwqveLto2r3+/MUzEoRkNZvaJRCOpzCtqt2qb3MGwsB2Un3yVeUlf/ufmrgT1onwqATnvfe4t1bhjVFb8bvey03nXTDkz8QXM30mvtjma5CJmxgfsIp7YpN3SSEZlqNNHCJpvJSUTf7dw98GbWYrGwvRRG8du/FtfMxxaIQIDAQAB");

				// Passwords are converted to UTF-8 bytes before RSA encryption, so non-ASCII
				// characters encrypt as their multi-byte forms.
				pswArray = RSAUtils.encryptData(oldPass.getBytes("UTF-8"),
						rsaPublicKey);

				newArray = RSAUtils.encryptData(newPassword.getBytes("UTF-8"),
						rsaPublicKey);

			} catch (UnsupportedEncodingException e) {
				showExceptionMessage("修改密码失败");
			} catch (Exception e) {
				showExceptionMessage("修改密码失败");
			}
			String oldRsa = Base64Utils.encode(pswArray);
			mNewPasswordRsa = Base64Utils.encode(newArray);
			showLoadingDialog("修改中");
			ResetPasswordInterface resetPasswordInterface = new ResetPasswordInterface(
					this, httpListener);
			// Needs a logged-in user in STApp, since its id identifies the account whose password
			// changes.
			resetPasswordInterface.request(STApp.getApp().getLoginUser()
					.getId(), oldRsa, mNewPasswordRsa);
			break;

		default:
			break;
		}
	}

	HttpListener httpListener = new HttpListener() {
		@Override
		public void resetPasswordSuccess() {
			dismissLoadingDialog();
			showExceptionMessage(R.string.exception_reset_password_success);
			// Stores the Base64 RSA ciphertext of the new password, not the typed text, under
			// user_password.
			PreferencesUtils.Client.putString(
					"user_password", mNewPasswordRsa);
			finish();
		}

		@Override
		public void resetPasswordFail(int code, String error) {
			dismissLoadingDialog();
			showExceptionMessage(error);
		}
	};

}
