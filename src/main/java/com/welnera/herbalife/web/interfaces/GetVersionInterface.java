/*
 * Asks the server for the current app version record and hands its fields to the listener's
 * getVersionSuccess. request puts an empty RequestParams into the inherited field and calls
 * toRequest, which does a GET on /system/getversion. The response handler either unpacks the data
 * object or routes the error. Error ERROR_CODE_10003 calls refreshToken, and refreshTokenSuccess
 * runs toRequest again with the same params. Any other failure, and a failed refresh, goes to
 * getVersionFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class GetVersionInterface extends BaseInterface {

    public GetVersionInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.getVersionFail(errorCode, errorMsg);
    }

    public void request() {
        requestParams = new RequestParams();

        toRequest();
    }

    private void toRequest() {
        BaseClient.get(context, "/system/getversion", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int status, JSONObject jsonObject) throws Exception {
                // Every field is read with a get method, so a missing key or a value of the wrong
                // type throws JSONException here, before getVersionSuccess can be called.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                String version = dataJson.getString("version");
                int versionCode = dataJson.getInt("versionid");
                String url = dataJson.getString("downloadpath");
                String des = dataJson.getString("description");
                String content = dataJson.getString("updatecontent");
                // The update text carries line breaks as four literal characters: backslash, r,
                // backslash, n. Each such run becomes a real CR LF, so an escaped "Fixes\r\nNew
                // UI" reaches the listener as two lines. Empty text skips the replace.
                if(!TextUtils.isEmpty(content)) {
                    content = content.replace("\\r\\n","\r\n");
                }
                int downloadType = dataJson.getInt("downloadtype");
                String hotLine = dataJson.getString("customerhotline");
                listener.getVersionSuccess(version, versionCode, url, des, content, downloadType, hotLine);
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                if (errorCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.getVersionFail(errorCode, errorMsg);
                }
            }
        });
    }
}
