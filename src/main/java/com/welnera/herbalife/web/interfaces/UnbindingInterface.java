/*
 * Posts an empty form to "/User/DeleteCoach" and reports the outcome through unbindingSuccess or
 * unbindingFail. A failure with ERROR_CODE_10003 calls refreshToken() instead, and
 * refreshTokenSuccess() then posts again.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class UnbindingInterface extends BaseInterface {

	public UnbindingInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int code, String error) {
		listener.unbindingFail(code, error);
	}

	public void request() {
		// No fields are added, but creating a new RequestParams still replaces whatever an earlier
		// call on this object left in the field.
		requestParams = new RequestParams();

		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/User/DeleteCoach", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						// The response body is ignored.
						listener.unbindingSuccess();
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.unbindingFail(statusCode, content);
						}
					}
				});
	}
}
