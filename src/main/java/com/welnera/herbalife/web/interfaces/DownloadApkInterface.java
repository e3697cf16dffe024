/*
 * Downloads a file from an absolute URL straight into a given path, without the base server URL,
 * and gives the listener either the File or a fixed error. Unlike the other request classes it
 * never calls refreshToken, and both token hooks are empty.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.library.http.FileAsyncHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class DownloadApkInterface extends BaseInterface {
	public DownloadApkInterface(Context context, HttpListener listener) {
		super(context, listener);
	}

	/**
	 * Empty because this class never starts a token refresh.
	 */
	protected void refreshTokenSuccess() {
	}

	protected void refreshTokenFail(int statusCode, String content) {
	}

	public void request(String url, String filePath) {
		requestParams = new RequestParams();
		File file = new File(filePath);
		// The handler writes the response body into file; on success the listener gets the File
		// passed back by the handler.
		BaseClient.getFileWithoutBaseUrl(context, url, requestParams,
				new FileAsyncHttpResponseHandler(file) {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File errorResponse) {
						// The HTTP status and throwable are dropped: every failure reaches the
						// listener as code 10005 with its fixed message.
						listener.downloadApkFail(HttpListener.ERROR_CODE_10005,
								HttpListener.ERROR_MESSAGE_10005);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
						listener.downloadApkSuccess(file);
					}
				});
	}
}
