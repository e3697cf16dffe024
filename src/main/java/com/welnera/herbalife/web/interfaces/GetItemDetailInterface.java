/*
 * Fetches the explanatory detail for one item of a stored measurement record and delivers it as an
 * ItemDetail. request() puts the record id, sets the user id and derives the item index.
 * toRequest() issues the GET and parses the "data" field. A 10003 status triggers refreshToken(),
 * after which the stored parameters are resent or getItemDetailFail is called.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.activity.display.ItemDetailActivity;
import com.welnera.herbalife.model.ItemDetail;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class GetItemDetailInterface extends BaseInterface {

	public GetItemDetailInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int errorCode, String content) {
		listener.getItemDetailFail(errorCode, content);
	}

	public void request(int userId, String recordId, String type) {
		requestParams = new RequestParams();
		requestParams.put("id", recordId);
		setUserId(userId);
		// Uses the same mapping as the graph request: the position of type in titleEN plus one,
		// with titleEN[9] sent as 11 and titleEN[10] as 10. A type equal to titleEN[0] gives index
		// 1, and an unmatched type sends no index parameter.
		for(int i=0;i<ItemDetailActivity.titleEN.length;i++){
			if(type.equals(ItemDetailActivity.titleEN[i])){
				if(type.equals(ItemDetailActivity.titleEN[9])){
					requestParams.put("index", 11);
				}else if(type.equals(ItemDetailActivity.titleEN[10])){
					requestParams.put("index", 10);
				}else{
					requestParams.put("index", i+1);
				}
				break;
			}
		}
		toRequest();
	}

	private void toRequest() {
		BaseClient.get(context, "/MeasureRecord/GetItemCaption", requestParams,
				new PackageHttpResponseHandler() {
					
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						String data = jsonObject.getString("data");
						ItemDetail itemDetail = gson.fromJson(data, new TypeToken<ItemDetail>() {}.getType());
						listener.getItemDetailSuccess(itemDetail);
					}
					
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if(statusCode == HttpListener.ERROR_CODE_10003){
							refreshToken();
						}else{
							listener.getItemDetailFail(statusCode, content);
						}
					}
					
				});
	}
}
