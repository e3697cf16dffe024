/*
 * Fetches the member list for a user and hands it to the listener as UserInfoEntity objects.
 * request() stores the user id through setUserId on fresh parameters, and toRequest() issues the
 * GET. The success handler parses the "data" field with Gson. Status 10003 triggers
 * refreshToken(), which later either resends toRequest() with the same parameters or ends in
 * getFamilyFail.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取用户家庭成员列表
 *
 */
public class GetFamilyInterface extends BaseInterface {

	public GetFamilyInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int errorCode, String content) {
		listener.getFamilyFail(errorCode, content);
	}

	public void request(int userId) {
		requestParams = new RequestParams();
		setUserId(userId);
		toRequest();
	}

	private void toRequest() {
		BaseClient.get(context, "/familynew/getfamilymembers", requestParams,
				new PackageHttpResponseHandler() {

					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						// getString throws JSONException when "data" is absent, so in that case
						// the listener gets no success call.
						String dataStr = jsonObject.getString("data");
						// The TypeToken carries the generic List type so that Gson builds
						// UserInfoEntity elements rather than untyped maps.
						ArrayList<UserInfoEntity> member = gson.fromJson(dataStr,
								new TypeToken<List<UserInfoEntity>>() {
								}.getType());
						listener.getFamilySuccess(member);
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.getFamilyFail(statusCode, content);
						}
					}

				});
	}

}
