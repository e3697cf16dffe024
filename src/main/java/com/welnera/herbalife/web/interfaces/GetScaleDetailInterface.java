/*
 * Fetches detail for one scale record from a caller-supplied endpoint and hands a
 * ScaleDetailEntity, possibly null, to the listener. request() stores the url plus the optional id
 * and user id, and toRequest() sends the GET. A 10003 status triggers refreshToken(), after which
 * the same url and parameters are resent or getSingleFail is called.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class GetScaleDetailInterface extends BaseInterface {

	/**
	 * Kept in a field because toRequest() runs again after a token refresh and must target the
	 * same endpoint.
	 */
	private String url;
	
	public GetScaleDetailInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int errorCode, String content) {
		listener.getSingleFail(errorCode, content);
	}

	/**
	 * @param userId 非0时使用
	 */
	public void request(String url,String scaleId, int userId) {
		this.url = url;
		requestParams = new RequestParams();
		// An empty or null scaleId leaves out the id parameter, and a userId of 0 skips setUserId.
		if (!TextUtils.isEmpty(scaleId)) {
			requestParams.put("id", scaleId);
		}
		if (userId != 0) {
			setUserId(userId);
		}
		toRequest();
	}

	private void toRequest() {
		BaseClient.get(context, url, requestParams,
				new PackageHttpResponseHandler() {

					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						ScaleDetailEntity entity = null;
						// Without a "data" key the listener receives null instead of an entity.
						if (jsonObject.has("data")) {
							entity = new ScaleDetailEntity(jsonObject.getJSONObject("data"));
						}
						listener.getSingleSuccess(entity);
					}
					
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if(statusCode == HttpListener.ERROR_CODE_10003){
							refreshToken();
						}else{
							listener.getSingleFail(statusCode, content);
						}
					}
					
				});
	}
}
