/*
 * Changes a user's password by posting the old and new values to "/User/ChangePasswordExt". The
 * user id is not a form field here but goes through the inherited setUserId(). A failure with
 * ERROR_CODE_10003 calls refreshToken() so that refreshTokenSuccess() can resend the same
 * parameters.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class ResetPasswordInterface extends BaseInterface {

	public ResetPasswordInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int code, String error) {
		listener.resetPasswordFail(code, error);
	}

	public void request(int id, String oldPwd, String newPwd) {
		requestParams = new RequestParams();

		// The old password goes under "Oldpwd" and the new one under "pwd"; both are sent as
		// given, with no local check that they differ or are non-empty.
		requestParams.put("Oldpwd", oldPwd);
		requestParams.put("pwd", newPwd);

		setUserId(id);

		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/User/ChangePasswordExt", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						listener.resetPasswordSuccess();
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.resetPasswordFail(statusCode, content);
						}
					}
				});
	}
}
