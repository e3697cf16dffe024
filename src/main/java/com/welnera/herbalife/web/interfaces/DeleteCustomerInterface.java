/*
 * Removes a customer from a coach's group mapping by POSTing "customerid" to
 * "/CoachGroup/DeleteUserMapping". request stores the id both in requestParams and in the
 * customerId field. The success callback runs later, possibly after a token-refresh retry, and
 * reads that field to tell the listener which customer was removed.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class DeleteCustomerInterface extends BaseInterface {
	/**
	 * Holds the id from the most recent request call; the success callback reads it when the
	 * response arrives, not when the request is sent.
	 */
	private int customerId;

	public DeleteCustomerInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	/**
	 * Resends the stored parameters after a token refresh.
	 */
	protected void refreshTokenSuccess() {
		toRequest();
	}

	protected void refreshTokenFail(int statusCode, String content) {
		listener.deleteCustomerFail(statusCode, content);
	}

	public void request(int customerId) {
		requestParams = new RequestParams();
		requestParams.put("customerid", customerId);
		this.customerId = customerId;
		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/CoachGroup/DeleteUserMapping", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject response) throws Exception {
						listener.deleteCustomerSuccess(customerId);
					}

					// 失败
					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.deleteCustomerFail(statusCode, content);
						}
					}
				});
	}
}
