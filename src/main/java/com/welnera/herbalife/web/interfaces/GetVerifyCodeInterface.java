/*
 * Asks the server to send a verification code to a phone number and reports only success or
 * failure to the listener. request() puts the phone and an optional type into fresh parameters,
 * and toRequest() sends the GET. A 10003 status leads to refreshToken(). A successful refresh
 * resends the same request, and a failed one ends in getVerifyCodeFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class GetVerifyCodeInterface extends BaseInterface {

	public GetVerifyCodeInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int errorCode, String content) {
		listener.getVerifyCodeFail(errorCode, content);
	}

	public void request(String phone, String type) {
		requestParams = new RequestParams();
		requestParams.put("phone", phone);
		// TextUtils.isEmpty is true for both null and empty strings, so in either case the type
		// parameter is left out entirely.
		if(!TextUtils.isEmpty(type)){
			requestParams.put("type", type);
		}
		toRequest();
	}

	private void toRequest(){
		BaseClient.get(context, "/User/GetVerifyCode",
				requestParams, new PackageHttpResponseHandler() {

					@Override
					public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
						listener.getVerifyCodeSuccess();
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.getVerifyCodeFail(statusCode, content);
						}
					}

				});
	}

}
