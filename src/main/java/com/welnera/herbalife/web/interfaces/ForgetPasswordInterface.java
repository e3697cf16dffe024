/*
 * Resets a password by POSTing the phone, the new password as "pwd" and the verification code to
 * "/User/ForgotPasswordExt". It then calls forgetPasswordSuccess or forgetPasswordFail. The
 * parameters stay in requestParams between calls, so a retry after refreshToken sends the same
 * three values. A failed refresh is reported through the same failure callback as a server error.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class ForgetPasswordInterface extends BaseInterface {
	public ForgetPasswordInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	protected void refreshTokenSuccess() {
		toRequest();
	}

	protected void refreshTokenFail(int statusCode, String content) {
		listener.forgetPasswordFail(statusCode, content);
	}

	/**
	 * The new password goes to the server under the key "pwd", not "password".
	 */
	public void request(String phone, String password,String code) {
		requestParams = new RequestParams();
		requestParams.put("phone", phone);
		requestParams.put("pwd", password);
		requestParams.put("code", code);
		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/User/ForgotPasswordExt", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						listener.forgetPasswordSuccess();
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						// Only 10003 leads to a retry; every other status reaches the listener
						// with its content.
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.forgetPasswordFail(statusCode, content);
						}
					}
				});
	}
}
