/*
 * Fetches a user's shaping program and delivers it as a SlimmingPlanEntity. request() sets the
 * user id on fresh parameters, and toRequest() sends the GET and parses the "data" field with
 * Gson. A 10003 status calls refreshToken(). A successful refresh resends with the same stored
 * parameters, and a failed one reports through getSlimmingPlanFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.model.SlimmingPlanEntity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

/**
 * 获取整形规划
 */
public class GetSlimmingPlanInterface extends BaseInterface {

	public GetSlimmingPlanInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int errorCode, String content) {
		listener.getSlimmingPlanFail(errorCode, content);
	}

	public void request(int userId) {
		requestParams = new RequestParams();
		setUserId(userId);
		toRequest();
	}

	private void toRequest() {
		BaseClient.get(context, "ai/getshapingprogram", requestParams,
				new PackageHttpResponseHandler() {

					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						// getString throws JSONException when "data" is missing, so no success
						// callback is made then; otherwise the whole data text goes to Gson, which
						// maps its fields onto SlimmingPlanEntity.
						String dataStr = jsonObject.getString("data");
						SlimmingPlanEntity slimmingPlanEntity = gson.fromJson(dataStr , new TypeToken<SlimmingPlanEntity>(){}.getType());
						listener.getSlimmingPlanSuccess(slimmingPlanEntity);
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if(statusCode == HttpListener.ERROR_CODE_10003){
							refreshToken();
						}else{
							listener.getSlimmingPlanFail(statusCode, content);
						}

					}


				});
	}

}
