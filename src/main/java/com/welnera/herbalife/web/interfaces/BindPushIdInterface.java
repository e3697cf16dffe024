/*
 * Registers a push client id together with the device model via POST to /User/UploadClientID? and
 * reports the bound id back through the HttpListener. request keeps the id in mCid and the form
 * values in requestParams, and toRequest posts them. A 10003 response leads to refreshToken, whose
 * success hook re-posts the same values. Other errors and a failed refresh go to bindPushIdFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;
import android.os.Build;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class BindPushIdInterface extends BaseInterface {

    /**
     * Set by each request call so that the success callback can return the id without reading the
     * response; a later request call replaces it.
     */
    private String mCid;

    public BindPushIdInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String tip) {
        listener.bindPushIdFail(code, tip);
    }

    public void request(String clientId) {
        mCid = clientId;
        requestParams = new RequestParams();
        requestParams.put("clientId", clientId);
        requestParams.put("deviceNumber", Build.MODEL);
        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/User/UploadClientID?", requestParams,
                new PackageHttpResponseHandler() {
                    @Override
                    public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                        listener.bindPushIdSuccess(mCid);
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.bindPushIdFail(statusCode, content);
                        }
                    }
                });
    }
}
