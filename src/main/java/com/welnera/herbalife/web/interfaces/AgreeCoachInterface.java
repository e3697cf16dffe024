/*
 * Confirms a message by POSTing its messageId, with confirmStatus fixed at 1, to
 * Message/UpdateConfirmStatus, then tells the HttpListener the result. toRequest reads the shared
 * requestParams field, so the retry from refreshTokenSuccess after a 10003 response repeats the
 * same confirmation. Other failures and a failed refresh go to agreeCoachFail with the code and
 * message.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class AgreeCoachInterface extends BaseInterface {

    public AgreeCoachInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String tip) {
        listener.agreeCoachFail(code, tip);
    }

    public void request(int messageId) {
        requestParams = new RequestParams();
        requestParams.put("messageId", messageId);
        // 1 is the only confirm status this class sends; no call here passes any other value.
        requestParams.put("confirmStatus", 1);
        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "Message/UpdateConfirmStatus", requestParams,
                new PackageHttpResponseHandler() {
                    @Override
                    public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                        listener.agreeCoachSuccess();
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.agreeCoachFail(statusCode, content);
                        }
                    }
                });
    }
}
