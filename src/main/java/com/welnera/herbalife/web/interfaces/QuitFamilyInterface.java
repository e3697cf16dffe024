/*
 * Leaves a family with a POST to /familynew/quitfamily. The caller's quit type is kept only on the
 * client and echoed back in quitFamilySuccess. request resets requestParams, records the type in
 * quitType and calls toRequest. Error ERROR_CODE_10003 calls refreshToken, and refreshTokenSuccess
 * posts again. Other errors, and a failed refresh, go to quitFamilyFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class QuitFamilyInterface extends BaseInterface {
    /**
     * Holds the type given to request. It is never put into requestParams, so the server does not
     * see it; it only comes back in the success callback.
     */
    private int quitType;

    public QuitFamilyInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.quitFamilyFail(errorCode, errorMsg);
    }

    public void request(int type) {
        requestParams = new RequestParams();
        quitType = type;

        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/familynew/quitfamily", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int status, JSONObject jsonObject) throws Exception {
                // quitType is read when the reply arrives. If request runs again before then, the
                // reply reports the newer type.
                listener.quitFamilySuccess(quitType);
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                if (errorCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.quitFamilyFail(errorCode, errorMsg);
                }
            }
        });
    }
}
