/*
 * Checks a coach's spid and PIN against the server with a POST to "/user/checkcoach" and reports
 * the result to the HttpListener. request builds and stores the parameters, and toRequest sends
 * them. A failure with status 10003 starts refreshToken instead of calling back.
 * refreshTokenSuccess then re-sends the stored parameters, so request must have run before any
 * retry.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class CoachLoginInterface extends BaseInterface {
	// 登录
	public CoachLoginInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	/**
	 * Re-sends the request with the requestParams kept from the last request call, so the retry
	 * carries the same spid and pin.
	 */
	protected void refreshTokenSuccess() {
		toRequest();
	}

	/**
	 * A failed token refresh ends the login attempt with the coach-login failure callback.
	 */
	protected void refreshTokenFail(int statusCode, String content) {
		listener.loginCoachFail(statusCode, content);
	}

	public void request(String spid, String pin) {
		requestParams = new RequestParams();
		requestParams.put("spid", spid);
		requestParams.put("pin", pin);
		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/user/checkcoach", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						// The response body is not read; only the fact of success reaches the
						// listener.
						listener.loginCoachSuccess();
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						// 10003: token expired
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.loginCoachFail(statusCode, content);
						}
					}
				});
	}
}
