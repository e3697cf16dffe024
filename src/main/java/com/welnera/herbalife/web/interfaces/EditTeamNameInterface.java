/*
 * Renames a coach group by POSTing "groupid" and "groupname" to
 * "/CoachGroup/UpdateCoachGroupName". request copies the id and the new name into fields before
 * building requestParams. The success handler runs later and hands both values back to the
 * listener, so the caller can update its own copy. A 10003 status starts refreshToken, and
 * refreshTokenSuccess repeats the post with the stored values.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class EditTeamNameInterface extends BaseInterface {

	/**
	 * Both fields hold the values of the latest request and are read when the response arrives.
	 */
	private int teamId;
	private String teamName;

	public EditTeamNameInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	protected void refreshTokenSuccess() {
		toRequest();
	}

	protected void refreshTokenFail(int statusCode, String content) {
		listener.editTeamNameFail(statusCode, content);
	}

	public void request(int teamId, String teamName) {
		this.teamId = teamId;
		this.teamName = teamName;
		requestParams = new RequestParams();
		requestParams.put("groupid", teamId);
		requestParams.put("groupname", teamName);
		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/CoachGroup/UpdateCoachGroupName",
				requestParams, new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						// The server reply is not read; the listener receives the values that were
						// sent.
						listener.editTeamNameSuccess(teamId, teamName);
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.editTeamNameFail(statusCode, content);
						}
					}
				});
	}
}
