/*
 * Fetches one user's profile by numeric id with a GET to "user/getbyid" and hands the parsed
 * UserInfoEntity to the listener. request() builds the parameters and toRequest() sends them. A
 * failure carrying ERROR_CODE_10003 calls refreshToken() instead of reporting, and
 * refreshTokenSuccess() then resends the same stored parameters.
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

/**
 * 获取用户信息接口</br>
 * 通过ID获取用户信息
 * */
public class RefreshUserInfoInterface extends BaseInterface {

	public RefreshUserInfoInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		// Reuses the requestParams field as request() last built it, so the resend carries the
		// same id.
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int code, String error) {
		listener.refreshUserInfoFail(code, error);
	}

	public void request(int id) {
		// A fresh RequestParams on each call keeps values from an earlier request off this one.
		requestParams = new RequestParams();

		requestParams.put("id", id);

		toRequest();
	}

	private void toRequest() {
		BaseClient.get(context, "user/getbyid", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						String dataStr = jsonObject.getString("data");
						UserInfoEntity userInfoEntity = gson.fromJson(dataStr,
								new TypeToken<UserInfoEntity>() {
								}.getType());
						listener.refreshUserInfoSuccess(userInfoEntity);
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.refreshUserInfoFail(statusCode, content);
						}
					}
				});
	}
}
