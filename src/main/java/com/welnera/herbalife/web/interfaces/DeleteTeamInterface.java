/*
 * Deletes a coach group by POSTing "groupId" to "/CoachGroup/Delete" and hands the deleted id to
 * the listener on success. request saves the id in teamId as well as in requestParams, because the
 * anonymous handler runs after the call returns and reads the field. A 10003 status goes to
 * refreshToken, and refreshTokenSuccess resends the stored parameters.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class DeleteTeamInterface extends BaseInterface {
	/**
	 * Read by the success callback when the response arrives, so it holds the id of the most
	 * recent request.
	 */
	private int teamId;

	public DeleteTeamInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	protected void refreshTokenSuccess() {
		toRequest();
	}

	protected void refreshTokenFail(int statusCode, String content) {
		listener.deleteTeamFail(statusCode, content);
	}

	public void request(int teamId) {
		requestParams = new RequestParams();
		requestParams.put("groupId", teamId);
		this.teamId = teamId;
		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/CoachGroup/Delete", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						listener.deleteTeamSuccess(teamId);
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							// Any failure other than 10003 reaches the listener with the server's
							// status and content.
							listener.deleteTeamFail(statusCode, content);
						}
					}
				});
	}
}
