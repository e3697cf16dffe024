/*
 * Requests trend chart data for one user and index over a date range, and passes the response
 * object to the listener without parsing it. request() stores the user id and the four query
 * strings, and toRequest() sends the GET. Status 10003 triggers refreshToken(), after which the
 * same parameters are resent or getTrendChartFail is called.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class GetTrendChartInterface extends BaseInterface {

	public GetTrendChartInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int errorCode, String content) {
		listener.getTrendChartFail(errorCode, content);
	}

	public void request(int userId, String timegranularity, String queryindex, String startdate, String enddate) {
		requestParams = new RequestParams();
		setUserId(userId);
		requestParams.put("timegranularity", timegranularity);
		requestParams.put("queryindex", queryindex);
		requestParams.put("startdate", startdate);
		requestParams.put("enddate", enddate);
		toRequest();
	}

	private void toRequest() {
		BaseClient.get(context, "measurerecord/threndchartnew", requestParams,
				new PackageHttpResponseHandler() {

					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						// Unlike the other requests here, the object still holds its "data" field
						// unextracted, so the caller reads the chart values itself.
						listener.getTrendChartSuccess(jsonObject);
					}
					
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if(statusCode == HttpListener.ERROR_CODE_10003){
							refreshToken();
						}else{
							listener.getTrendChartFail(statusCode, content);
						}
					}
					
				});
	}
}
