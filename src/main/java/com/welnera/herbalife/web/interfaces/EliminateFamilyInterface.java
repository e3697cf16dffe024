/*
 * Removes a member from a family group by POSTing "memberuserid" to "/familynew/eliminateMember".
 * It calls deleteFamilySuccess with the removed id, or deleteFamilyFail. The id is kept in userId
 * for the delayed success callback. The stored requestParams let refreshTokenSuccess resend after
 * a 10003 status has started refreshToken.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class EliminateFamilyInterface extends BaseInterface {
	/**
	 * The member id sent in the last request, read by the success callback.
	 */
	private int userId;

	public EliminateFamilyInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	protected void refreshTokenSuccess() {
		toRequest();
	}

	/**
	 * A failed refresh is reported as a failure to remove the member.
	 */
	protected void refreshTokenFail(int statusCode, String content) {
		listener.deleteFamilyFail(statusCode, content);
	}

	public void request(int userId) {
		requestParams = new RequestParams();
		requestParams.put("memberuserid", userId);
		this.userId = userId;
		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/familynew/eliminateMember", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						listener.deleteFamilySuccess(userId);
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.deleteFamilyFail(statusCode, content);
						}
					}
				});
	}
}
