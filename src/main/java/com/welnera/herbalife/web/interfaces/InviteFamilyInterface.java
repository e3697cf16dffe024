/*
 * Sends a family invitation to a mobile number with a POST to /familynew/invitemember. request
 * stores the number in a fresh requestParams and calls toRequest. Success needs nothing from the
 * reply and simply calls inviteFamilySuccess. Error ERROR_CODE_10003 triggers refreshToken, and
 * refreshTokenSuccess posts the same invitation again. Other errors, and a failed refresh, go to
 * inviteFamilyFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class InviteFamilyInterface extends BaseInterface {

    public InviteFamilyInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.inviteFamilyFail(errorCode, errorMsg);
    }

    public void request(String receiveMmobile) {
        requestParams = new RequestParams();
        // The key receivemmobile is sent exactly as written, doubled m included. The number is not
        // validated or trimmed here.
        requestParams.put("receivemmobile", receiveMmobile);

        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/familynew/invitemember", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int status, JSONObject jsonObject) throws Exception {
                // The reply body is not read; any success reply counts as a completed invitation.
                listener.inviteFamilySuccess();
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                if (errorCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.inviteFamilyFail(errorCode, errorMsg);
                }
            }
        });
    }
}
