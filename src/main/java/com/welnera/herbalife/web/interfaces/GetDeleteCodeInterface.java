/*
 * Sends a GET to the unregister verification-code endpoint and reports only success or failure to
 * the listener, without reading the response body. request() builds empty parameters and calls
 * toRequest(). A failure with status ERROR_CODE_10003 calls refreshToken(). After that,
 * refreshTokenSuccess() resends toRequest() with the same stored parameters, and
 * refreshTokenFail() reports through getDeleteCodeFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class GetDeleteCodeInterface extends BaseInterface {

	public GetDeleteCodeInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int errorCode, String content) {
		listener.getDeleteCodeFail(errorCode, content);
	}

	public void request(){
		// A fresh, empty parameter set is stored in the inherited field so that a retry after a
		// token refresh sends exactly the same request.
		requestParams = new RequestParams();
		toRequest();
	}

	private void toRequest(){
		BaseClient.get(context, "/User/GetUnregisterVerifyCode",
				requestParams, new PackageHttpResponseHandler() {

					@Override
					public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
						listener.getDeleteCodeSuccess();
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.getDeleteCodeFail(statusCode, content);
						}
					}

				});
	}

}
