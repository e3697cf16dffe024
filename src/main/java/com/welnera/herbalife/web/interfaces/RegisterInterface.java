/*
 * Registers an account by posting phone number, password, verification code and the device model
 * to "/User/CheckVerifyCodeExt". Success is reported with nothing taken from the response. A
 * failure with ERROR_CODE_10003 triggers refreshToken(), whose success hook resends the stored
 * parameters, while any other failure goes to registerFail with the server's status and content.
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

/**
 * 注册接口</br>
 * 通过手机号、验证码和密码注册
 * */
public class RegisterInterface extends BaseInterface {

    public RegisterInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String error) {
        listener.registerFail(code, error);
    }

    public void request(String phone, String psw, String verificationCode) {
        requestParams = new RequestParams();

        requestParams.put("phone", phone);
        requestParams.put("pwd", psw);
        requestParams.put("code", verificationCode);
        // Build.MODEL is the model name Android reports for this device, and it goes out under
        // "devicenumber".
        requestParams.put("devicenumber", Build.MODEL);

        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/User/CheckVerifyCodeExt", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                // The response body is ignored; the caller only learns that the call succeeded.
                listener.registerSuccess();
            }

            @Override
            public void onPackageFailure(int statusCode, String content) {
                if (statusCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.registerFail(statusCode, content);
                }
            }
        });
    }
}
