/*
 * Deletes one message by id with a POST of "messageid" to "/message/deletebyid", then calls
 * deleteMessageSuccess or deleteMessageFail. request fills requestParams and toRequest sends them.
 * Status 10003 leads to refreshToken, and refreshTokenSuccess repeats the send with the same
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

public class DeleteMessageInterface extends BaseInterface {
	// 消息
	public DeleteMessageInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	protected void refreshTokenSuccess() {
		toRequest();
	}

	/**
	 * A failed token refresh is reported as a message-deletion failure, carrying the refresh's
	 * status and content.
	 */
	protected void refreshTokenFail(int statusCode, String content) {
		listener.deleteMessageFail(statusCode, content);
	}

	public void request(int messageId) {
		requestParams = new RequestParams();
		requestParams.put("messageid", messageId);
		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/message/deletebyid", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						// The success callback carries no id, so the caller must remember which
						// message it asked to delete.
						listener.deleteMessageSuccess();
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.deleteMessageFail(statusCode, content);
						}
					}
				});
	}
}
