/*
 * Logs the current user out with an empty POST to /User/Logout and reports logoutSuccess without
 * reading the reply. request resets requestParams and calls toRequest. Error ERROR_CODE_10003
 * triggers refreshToken, and refreshTokenSuccess sends the logout again. Other errors, and a
 * failed refresh, go to logoutFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class LogoutInterface extends BaseInterface {

    public LogoutInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.logoutFail(errorCode, errorMsg);
    }

    public void request() {
        // An empty RequestParams is still created, because toRequest and the retry after a token
        // refresh both read this field.
        requestParams = new RequestParams();

        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/User/Logout", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int status, JSONObject jsonObject) throws Exception {
                listener.logoutSuccess();
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                if (errorCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.logoutFail(errorCode, errorMsg);
                }
            }
        });
    }
}
