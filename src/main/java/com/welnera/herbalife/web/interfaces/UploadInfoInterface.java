/*
 * Updates a user's profile through "/User/UpdateById", either all fields at once or one field per
 * call. Every request method starts a new RequestParams holding "id" plus its own fields, so a
 * single-field call sends only that field and the id. Results reach uploadInfoSuccess and
 * uploadInfoFail, except a failure with ERROR_CODE_10003. That failure calls refreshToken() so
 * that refreshTokenSuccess() can resend the last form.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

/**
 * 
 * 上传个人信息</br>
 * 通过UserId上传用户名、生日、身高、性别、头像
 */
public class UploadInfoInterface extends BaseInterface {

	public UploadInfoInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int code, String error) {
		listener.uploadInfoFail(code, error);
	}

	// 上传全部个人信息
	public void request(String id, String userName, String birthday,
			int gender, float height, String imgUrl) {
		requestParams = new RequestParams();

		// Here the id arrives as a String, while the single-field methods below take an int.
		requestParams.put("id", id);
		requestParams.put("username", userName);
		requestParams.put("birthdate", birthday);
		// The avatar goes under "headimg" in this method but under "photo" in requestPhoto(), so
		// the two send different keys.
		requestParams.put("headimg", imgUrl);
		// gender and height are passed to put() as an int and a float. Other request classes in
		// this package convert such values with String.valueOf first.
		requestParams.put("gender", gender);
		requestParams.put("height", height);

		toRequest();
	}

	// 上传用户名信息
	public void requestUserName(int id, String userName) {
		requestParams = new RequestParams();

		requestParams.put("id", id);
		requestParams.put("username", userName);

		toRequest();
	}

	// 上传生日信息
	public void requestBirthday(int id, String birthday) {
		requestParams = new RequestParams();

		requestParams.put("id", id);
		requestParams.put("birthdate", birthday);

		toRequest();
	}

	// 上传性别信息
	public void requestGender(int id, int gender) {
		requestParams = new RequestParams();

		requestParams.put("id", id);
		requestParams.put("gender", gender);

		toRequest();
	}

	// 上传身高
	public void requestHeight(int id, float height) {
		requestParams = new RequestParams();

		requestParams.put("id", id);
		requestParams.put("height", height);

		toRequest();
	}

	// 上传头像
	public void requestPhoto(int id, String photo) {
		requestParams = new RequestParams();

		requestParams.put("id", id);
		requestParams.put("photo", photo);

		toRequest();
	}

	private void toRequest() {
		BaseClient.post(context, "/User/UpdateById", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						listener.uploadInfoSuccess();
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.uploadInfoFail(statusCode, content);
						}
					}
				});
	}
}
