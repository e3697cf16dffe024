/*
 * Marks fill records invalid by POSTing to "/FillRecord/UpdateRecordStatus" with isvalid=0 and one
 * recordid entry per id. The request has the same shape as record deletion but uses a different
 * path. Results go through the listener's deleteRecordSuccess and deleteRecordFail, so the
 * callback alone does not tell the two kinds of deletion apart. The url field carries the ids, and
 * requestParams stays empty.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class DeleteWeiDuInterface extends BaseInterface {

	/**
	 * Rebuilt by each request call and read by toRequest, so a token-refresh retry posts the same
	 * ids.
	 */
	private String url = "/FillRecord/UpdateRecordStatus?";

	public DeleteWeiDuInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	protected void refreshTokenSuccess() {
		toRequest();
	}

	protected void refreshTokenFail(int statusCode, String content) {
		// Uses the same failure callback as record deletion.
		listener.deleteRecordFail(statusCode, content);
	}

	public void request(List<String> ids) {
		requestParams = new RequestParams();
		// Each call starts anew: ids ["3"] give
		// "/FillRecord/UpdateRecordStatus?isvalid=0&recordid=3". With no ids only "isvalid=0" is
		// added.
		url = "/FillRecord/UpdateRecordStatus?isvalid=0";
		for (String id : ids) {
			url += "&recordid=" + id;
		}
		toRequest();
	}

	private void toRequest() {
		// requestParams carries nothing; the ids are only in the query string of url.
		BaseClient.post(context, url, requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						listener.deleteRecordSuccess();
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.deleteRecordFail(statusCode, content);
						}
					}
				});
	}
}
