/*
 * Loads the coach's customer groups with a GET to "/coachgroup/get" and parses the "data" field as
 * a JSON array into a list of CustomerTeamEntity, using the inherited gson. Unlike the coach
 * lookup, "data" is read without a has check. If the field is missing, getString throws
 * JSONException inside onPackageSuccess, whose signature allows exceptions. Status 10003 goes to
 * refreshToken, and other failures go to getCustomerFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.model.CustomerTeamEntity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class GetCustomerInterface extends BaseInterface {
	// 获取customer
	public GetCustomerInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	protected void refreshTokenSuccess() {
		toRequest();
	}

	protected void refreshTokenFail(int statusCode, String content) {
		listener.getCustomerFail(statusCode, content);
	}

	public void request() {
		requestParams = new RequestParams();
		toRequest();
	}

	private void toRequest() {
		BaseClient.get(context, "/coachgroup/get", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						String data = response.getString("data");
						// The TypeToken subclass keeps the generic List<CustomerTeamEntity> type,
						// which a plain class literal would lose to erasure.
						List<CustomerTeamEntity> teams=gson.fromJson(data,
								new TypeToken<List<CustomerTeamEntity>>(){
								}.getType());
						// The parsed list goes to the listener as is; an empty JSON array gives an
						// empty list.
						listener.getCustomerSuccess(teams);
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.getCustomerFail(statusCode, content);
						}
					}
				});
	}
}
