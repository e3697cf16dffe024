/*
 * Loads one page of a user's measurement records and passes the total count, the returned page
 * index and the parsed ScaleListEntity list to the listener. request() stores currentpage,
 * pagesize and the user id, and toRequest() sends the GET. The stored parameters let
 * refreshTokenSuccess() resend the same page after a 10003 failure. A failed refresh goes to
 * getOneListFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.model.ScaleListEntity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class GetOneListInterface extends BaseInterface {

	public GetOneListInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int errorCode, String content) {
		listener.getOneListFail(errorCode, content);
	}

	public void request(int userId, int currentPage, int pageSize) {
		requestParams = new RequestParams();
		requestParams.put("currentpage", currentPage);
		requestParams.put("pagesize", pageSize);
		setUserId(userId);
		toRequest();
	}

	private void toRequest() {
		BaseClient.get(context, "/measurerecord/getpagelist", requestParams,
				new PackageHttpResponseHandler() {

					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						JSONObject dataJson = jsonObject.getJSONObject("data");
						// totalcount and pageindex are read with getInt, which throws
						// JSONException when either is missing.
						int totalCount = dataJson.getInt("totalcount");
						int tagPage = dataJson.getInt("pageindex");
						// items is taken as raw JSON text and handed to Gson with a List TypeToken
						// so that the elements become ScaleListEntity objects.
						String itemStr = dataJson.getString("items");
						List<ScaleListEntity> scaleListEntities = gson.fromJson(itemStr, new TypeToken<List<ScaleListEntity>>() {
						}.getType());
						listener.getOneListSuccess(totalCount, tagPage,scaleListEntities);
					}
					
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if(statusCode == HttpListener.ERROR_CODE_10003){
							refreshToken();
						}else{
							listener.getOneListFail(statusCode, content);
						}
					}
					
				});
	}

}
