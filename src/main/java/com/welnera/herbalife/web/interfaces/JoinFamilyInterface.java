/*
 * Joins a family by code with a POST to /familynew/joinfamily. request puts the code into a fresh
 * requestParams and calls toRequest. Success ignores the reply body and calls joinFamilySuccess.
 * Error ERROR_CODE_10003 routes to refreshToken, and refreshTokenSuccess repeats the join with the
 * same code. Other errors, and a failed refresh, go to joinFamilyFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class JoinFamilyInterface extends BaseInterface {

    public JoinFamilyInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.joinFamilyFail(errorCode, errorMsg);
    }

    public void request(String codeStr) {
        requestParams = new RequestParams();
        // The code string is sent untouched under keycode; there is no trimming or empty check
        // before the request.
        requestParams.put("keycode", codeStr);

        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/familynew/joinfamily", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int status, JSONObject jsonObject) throws Exception {
                // No field of the reply is read, so the listener learns only that the join
                // succeeded.
                listener.joinFamilySuccess();
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                if (errorCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.joinFamilyFail(errorCode, errorMsg);
                }
            }
        });
    }
}
