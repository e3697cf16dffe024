/*
 * Asks "/Share/Invoke" for share content and passes the whole response object to shareSuccess. One
 * overload sends only a share type. The other sends type 4 with a measurement record, end date,
 * day range and an index found by matching a title against ItemDetailActivity.titleEN. A failure
 * with ERROR_CODE_10003 calls refreshToken(), and refreshTokenSuccess() then resends the stored
 * parameters.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.activity.display.ItemDetailActivity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class ShareInterface extends BaseInterface {

	public ShareInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int code, String error) {
		listener.shareFail(code, error);
	}

	public void request(int shareType) {
		requestParams = new RequestParams();

		requestParams.put("shareType", shareType);

		toRequest();
	}

	public void request(String measureRecordId, String strDay, int iDays,
			String title) {
		requestParams = new RequestParams();

		requestParams.put("shareType", 4);

		requestParams.put("recordId", measureRecordId);
		requestParams.put("endDate", strDay);
		requestParams.put("dateType", iDays);
		// The first entry of titleEN that equals the title decides "index", with positions 9 and
		// 10 swapped. A title equal to titleEN[9] sends 10, one equal to titleEN[10] sends 9, and
		// one matching titleEN[3] sends 3. With no match, the request goes out without "index".
		for (int i = 0; i < ItemDetailActivity.titleEN.length; i++) {
			if (title.equals(ItemDetailActivity.titleEN[i])) {
				if (title.equals(ItemDetailActivity.titleEN[9])) {
					requestParams.put("index", 10);
				} else if (title.equals(ItemDetailActivity.titleEN[10])) {
					requestParams.put("index", 9);
				} else {
					requestParams.put("index", i);
				}
				break;
			}
		}

		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/Share/Invoke", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						listener.shareSuccess(jsonObject);
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.shareFail(statusCode, content);
						}
					}
				});
	}
}
