/*
 * Fetches the coach assigned to the current customer with a GET to "/user/GetCustomerCoach" and
 * parses the "data" field into a UserInfoEntity with the inherited gson. A response without "data"
 * is not treated as an error: the listener gets getCoachSuccess(false, null). When the field is
 * present, it gets true and the parsed entity. Failures go to refreshToken on 10003 and to
 * getCoachInfoFail otherwise.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class GetCoachInterface extends BaseInterface {
	// 获取coach
	public GetCoachInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	protected void refreshTokenSuccess() {
		toRequest();
	}

	protected void refreshTokenFail(int statusCode, String content) {
		listener.getCoachInfoFail(statusCode, content);
	}

	/**
	 * No parameters are sent, but an empty RequestParams is still created because toRequest passes
	 * the field to BaseClient.
	 */
	public void request() {
		requestParams = new RequestParams();
		toRequest();
	}

	private void toRequest() {
		BaseClient.get(context, "/user/GetCustomerCoach", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						// The boolean tells the listener whether a coach entry came back; null is
						// passed only on the false path.
						if (response.has("data")) {
							String data = response.getString("data");
							// The anonymous TypeToken subclass supplies UserInfoEntity as the Type
							// that gson deserializes into.
							UserInfoEntity userInfoEntity = gson
									.fromJson(
											data,
											new TypeToken<UserInfoEntity>() {
											}.getType());
							listener.getCoachSuccess(true, userInfoEntity);
						} else {
							listener.getCoachSuccess(false, null);
						}
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.getCoachInfoFail(statusCode, content);
						}
					}
				});
	}
}
