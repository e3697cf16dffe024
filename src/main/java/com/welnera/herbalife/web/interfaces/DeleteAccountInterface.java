/*
 * Asks the server to unregister the current user by POSTing a code to "/User/UnregisterUser", then
 * calls deleteAccountSuccess or deleteAccountFail. The code is kept in the inherited requestParams
 * field, so toRequest can run again after a token refresh without the caller supplying it again. A
 * 10003 status goes to refreshToken rather than to the listener.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class DeleteAccountInterface extends BaseInterface {
	public DeleteAccountInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	/**
	 * Repeats the unregister call with the code stored by the last request.
	 */
	protected void refreshTokenSuccess() {
		toRequest();
	}

	protected void refreshTokenFail(int statusCode, String content) {
		listener.deleteAccountFail(statusCode, content);
	}

	public void request(String code) {
		requestParams = new RequestParams();
		requestParams.put("code", code);
		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/User/UnregisterUser", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						listener.deleteAccountSuccess();
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						// Every status other than 10003 is passed on unchanged with its content.
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.deleteAccountFail(statusCode, content);
						}
					}
				});
	}
}
