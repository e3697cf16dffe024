/*
 * Posts a visitor's profile, credentials, verification code, current weight and a measurement
 * record id to "/Visitor/SaveVisitorInfo" in one form. Results reach the listener through
 * saveVisitorInfoSuccess and saveVisitorInfoFail. The exception is a failure with
 * ERROR_CODE_10003, which calls refreshToken(); refreshTokenSuccess() then resends the stored
 * form.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class SaveVisitorInfoInterface extends BaseInterface {

	public SaveVisitorInfoInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int code, String error) {
		listener.saveVisitorInfoFail(code, error);
	}

	public void request(String userName, String phone, String birthday,
			int gender, float height, String cardNumber, String source,
			String verificationCode, String password, float curWeight, String scaleId) {
		requestParams = new RequestParams();

		requestParams.put("UserName", userName);
		requestParams.put("phone", phone);
		requestParams.put("Birthdate", birthday);
		// Numbers are turned into text first: gender 1 becomes "1", height 170.5f becomes "170.5",
		// and a whole float such as 170f becomes "170.0".
		requestParams.put("Gender", String.valueOf(gender));
		requestParams.put("Height", String.valueOf(height));
		// The parameter named cardNumber is what goes out under "DeviceNumber", and scaleId below
		// goes out under "measureRecordId".
		requestParams.put("DeviceNumber", cardNumber);
		requestParams.put("Source", source);
		requestParams.put("code", verificationCode);
		requestParams.put("pwd", password);
		// curWeight is converted the same way, so 62.3f is sent as "62.3".
		requestParams.put("weight", String.valueOf(curWeight));
		requestParams.put("measureRecordId", scaleId);

		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/Visitor/SaveVisitorInfo", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						listener.saveVisitorInfoSuccess();
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.saveVisitorInfoFail(statusCode, content);
						}
					}
				});
	}
}
