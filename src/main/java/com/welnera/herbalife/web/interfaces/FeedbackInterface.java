/*
 * Sends feedback text and contact details with a POST to "/feedback/add", then calls
 * feedbackSuccess or feedbackFail. request stores both values in requestParams. When a 10003
 * status leads to refreshToken, refreshTokenSuccess can post the same feedback again without the
 * caller supplying it.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class FeedbackInterface extends BaseInterface {
	public FeedbackInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	protected void refreshTokenSuccess() {
		toRequest();
	}

	protected void refreshTokenFail(int statusCode, String content) {
		listener.feedbackFail(statusCode, content);
	}

	/**
	 * The parameter named content is the feedback text; it has nothing to do with the content
	 * string passed to the failure callbacks.
	 */
	public void request(String content,String contact) {
		requestParams = new RequestParams();
		requestParams.put("content", content);
		requestParams.put("contact", contact);
		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/feedback/add", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						// No part of the response is read.
						listener.feedbackSuccess();
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.feedbackFail(statusCode, content);
						}
					}
				});
	}
}
