/*
 * Posts caller-chosen parameters to a caller-chosen URL and turns the "data" object of the reply
 * into a ScaleDetailEntity for uploadImpedanceSuccess. The URL is kept in a field. After a failure
 * with ERROR_CODE_10003 triggers refreshToken(), refreshTokenSuccess() posts again to the same
 * address.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserDataCalculateInterface extends BaseInterface {

	private String url;

	public UserDataCalculateInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int code, String error) {
		listener.uploadImpedanceFail(code, error);
	}

	public void request(String url, HashMap<String, String> params) {
		this.url = url;
		requestParams = new RequestParams();

		// Entries with null values are dropped rather than sent. For example, from {"weight":"60",
		// "fat":null} only "weight" goes out.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				requestParams.put(entry.getKey(), entry.getValue());
			}
		}

		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, url, requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						// The reply's "data" must be a JSON object, or getJSONObject throws inside
						// this callback.
						ScaleDetailEntity item = new ScaleDetailEntity(jsonObject.getJSONObject("data"));
						listener.uploadImpedanceSuccess(item);
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.uploadImpedanceFail(statusCode, content);
						}
					}
				});
	}
}
