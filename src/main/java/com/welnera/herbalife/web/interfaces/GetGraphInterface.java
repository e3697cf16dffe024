/*
 * Loads history points for one measured item and passes them to the listener as a
 * HealthGraphPoint. request() puts endDate and dateType, sets the user id and translates the item
 * name into a numeric index. toRequest() sends the GET and parses "data". Status 10003 leads to
 * refreshToken(), then either a resend with the stored parameters or getGraphFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.activity.display.ItemDetailActivity;
import com.welnera.herbalife.model.HealthGraphPoint;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class GetGraphInterface extends BaseInterface {

	public GetGraphInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int errorCode, String content) {
		listener.getGraphFail(errorCode, content);
	}

	public void request(int userId, String endtime, int dateType, String type) {
		requestParams = new RequestParams();
		requestParams.put("endDate", endtime);
		requestParams.put("dateType", dateType);
		setUserId(userId);
		// The index is the 1-based position of type in ItemDetailActivity.titleEN, except that
		// entries 9 and 10 map to 11 and 10 instead of 10 and 11. For example, titleEN[2] gives 3,
		// titleEN[9] gives 11 and titleEN[10] gives 10. If type matches no entry, no index is sent
		// at all, and the break makes the first matching entry win.
		for (int i = 0; i < ItemDetailActivity.titleEN.length; i++) {
			if (type.equals(ItemDetailActivity.titleEN[i])) {
				if (type.equals(ItemDetailActivity.titleEN[9])) {
					requestParams.put("index", 11);
				} else if (type.equals(ItemDetailActivity.titleEN[10])) {
					requestParams.put("index", 10);
				} else {
					requestParams.put("index", i + 1);
				}
				break;
			}
		}
		toRequest();
	}

	private void toRequest() {
		BaseClient.get(context, "/MeasureRecord/GetHistoryRecord", requestParams,
				new PackageHttpResponseHandler() {

					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						String data = jsonObject.getString("data");
						HealthGraphPoint healthGraphPoint = gson.fromJson(data, new TypeToken<HealthGraphPoint>() {
						}.getType());
						listener.getGraphSuccess(healthGraphPoint);
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.getGraphFail(statusCode, content);
						}
					}

				});
	}
}
