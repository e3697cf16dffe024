/*
 * Uploads an image file to "/Image/Upload" and returns the "data" string of the response to
 * uploadImageSuccess as a URL. The file is checked on the device first, so a missing path sends
 * nothing. A failure with ERROR_CODE_10003 calls refreshToken(), and refreshTokenSuccess() then
 * reposts the same form, file included.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class UploadImageInterface extends BaseInterface {

	public UploadImageInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	@Override
	protected void refreshTokenSuccess() {
		toRequest();
	}

	@Override
	protected void refreshTokenFail(int code, String error) {
		listener.uploadImageFail(code, error);
	}

	/**
	 * The id goes through setUserId, and the file goes as "pic" with group "1". A missing or
	 * unreadable file reports 10004 and sends nothing.
	 */
	public void request(int id, String filePath) {
		requestParams = new RequestParams();
		setUserId(id);

		requestParams.put("group", "1");

		File file = new File(filePath);
		if (file.exists()) {
			// exists() does not mean the file can be opened, so put() may still throw
			// FileNotFoundException. The early return keeps toRequest() from running without a
			// "pic" field.
			try {
				requestParams.put("pic", file);
			} catch (FileNotFoundException e) {
				listener.uploadImageFail(HttpListener.ERROR_CODE_10004, HttpListener.ERROR_MESSAGE_10004);
				return;
			}

			toRequest();
		} else {
			listener.uploadImageFail(HttpListener.ERROR_CODE_10004, HttpListener.ERROR_MESSAGE_10004);
		}
	}

	private void toRequest() {
		BaseClient.post(context, "/Image/Upload", requestParams,
				new PackageHttpResponseHandler() {
					@Override
					public void onPackageSuccess(int statusCode,
							JSONObject jsonObject) throws Exception {
						// The value is read as text under "data"; a response without that key
						// makes getString throw a JSONException inside this callback.
						String url = jsonObject.getString("data");
						listener.uploadImageSuccess(url);
					}

					@Override
					public void onPackageFailure(int statusCode, String content) {
						if (statusCode == HttpListener.ERROR_CODE_10003) {
							refreshToken();
						} else {
							listener.uploadImageFail(statusCode, content);
						}
					}
				});
	}
}
