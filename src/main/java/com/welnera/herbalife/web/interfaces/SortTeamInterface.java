/*
 * Sends a new ordering of groups by encoding each id as a repeated "groupids" query parameter in
 * the URL and posting an empty form to it. The built URL is kept in a field, so a resend after
 * refreshToken() succeeds goes to the same address.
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

public class SortTeamInterface extends BaseInterface {

	private String url;

	public SortTeamInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int code, String error) {
		listener.sortTeamFail(code, error);
	}

	public void request(List<Integer> groupIds) {
		requestParams = new RequestParams();
		url = "/coachgroup/updatesort?";
		// For [3, 7, 5] the loop adds "groupids=3&groupids=7&" and the next line adds the last id,
		// giving "/coachgroup/updatesort?groupids=3&groupids=7&groupids=5". The list must hold at
		// least one id, since the final get reads index size-1.
		for (int i = 0; i < groupIds.size()-1; i++) {
			url+="groupids="+String.valueOf(groupIds.get(i))+"&";
		}
		url+="groupids="+String.valueOf(groupIds.get(groupIds.size()-1));

		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, url, requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
						listener.sortTeamSuccess();
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.sortTeamFail(statusCode, content);
						}
					}
				});
	}
}
