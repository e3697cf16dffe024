/*
 * Marks one or more records invalid by POSTing to "/User/UpdateRecordStatus" with isvalid=0 and
 * one recordid query entry per id. It reports through deleteRecordSuccess or deleteRecordFail. The
 * ids travel in the url field, not in requestParams, which stays empty. toRequest reads that
 * field, so a retry after token refresh posts to the same url.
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

public class DeleteRecordInterface extends BaseInterface {

	/**
	 * Holds the full path and query of the latest request; toRequest posts to whatever it
	 * contains.
	 */
	private String url = "/User/UpdateRecordStatus?";

	public DeleteRecordInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	protected void refreshTokenSuccess() {
		toRequest();
	}

	protected void refreshTokenFail(int statusCode, String content) {
		listener.deleteRecordFail(statusCode, content);
	}

	public void request(List<String> ids) {
		requestParams = new RequestParams();
		// Each call starts anew: ids ["5", "7"] give
		// "/User/UpdateRecordStatus?isvalid=0&recordid=5&recordid=7". An empty list leaves only
		// "isvalid=0".
		url = "/User/UpdateRecordStatus?isvalid=0";
		for (String id : ids) {
			url += "&recordid=" + id;
		}
		toRequest();
	}

	private void toRequest() {
		// requestParams has no entries here; all the data is in url.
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
						// On 10003 the retry goes through refreshToken, and refreshTokenSuccess
						// posts the same url again.
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.deleteRecordFail(statusCode, content);
						}
					}
				});
	}
}
