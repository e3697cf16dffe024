/*
 * Checks with the server whether a device identified by its mac id exists, then calls
 * existEquipmentSuccess or existEquipmentFail. The mac id is kept in the inherited requestParams.
 * When a 10003 failure leads to refreshToken() and then refreshTokenSuccess(), toRequest() resends
 * the same query. A failed refresh is reported through existEquipmentFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;
import android.util.Log;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

/**
 * 判断蓝牙是否可用
 * 
 */
public class GetExistEquipment extends BaseInterface {
	public GetExistEquipment(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int errorCode, String content) {
		listener.existEquipmentFail(errorCode, content);
	}

	public void request(String macid) {
		requestParams = new RequestParams();
		requestParams.put("macid", macid);
		toRequest();

	}

	private void toRequest() {
		BaseClient.get(context, "/System/ExistEquipment", requestParams,
				new PackageHttpResponseHandler() {

					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						listener.existEquipmentSuccess();
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						// Every failure is logged under tag shhc with its status and content
						// before it is routed.
						Log.i("shhc", "失败--蓝牙是否可用"+statusCode+"--content:"+content);
						// Status 10003 is not passed to the listener; it starts a token refresh,
						// and the outcome of that refresh decides between retrying and reporting.
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.existEquipmentFail(statusCode, content);
						}
					}

				});
	}

}
