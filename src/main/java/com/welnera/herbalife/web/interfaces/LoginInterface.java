/*
 * Logs a user in with phone and password through a GET to /User/LoginExt. On success it returns
 * the parsed UserInfoEntity and the token. request fills a fresh requestParams and calls
 * toRequest. Error ERROR_CODE_10003 calls refreshToken, and refreshTokenSuccess repeats the login
 * with the same credentials. Other failures, and a failed refresh, go to loginFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class LoginInterface extends BaseInterface {

    public LoginInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.loginFail(errorCode, errorMsg);
    }

    public void request(String phone, String pwd) {
        requestParams = new RequestParams();
        requestParams.put("phone", phone);
        // phone and pwd go out as parameters of a GET, the same pair and endpoint that
        // RefreshTokenInterface uses to renew a token.
        requestParams.put("pwd", pwd);

        toRequest();
    }

    private void toRequest() {
        BaseClient.get(context, "/User/LoginExt", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int status, JSONObject jsonObject) throws Exception {
                // data is read as JSON text and parsed by Gson into UserInfoEntity; the token sits
                // beside data at the top level.
                String data = jsonObject.getString("data");
                String token = jsonObject.getString("token");
                UserInfoEntity userInfoEntity = gson.fromJson(data, new TypeToken<UserInfoEntity>() {
                }.getType());
                // The listener receives the entity first and the token second, the reverse of the
                // order used by guest registration.
                listener.loginSuccess(userInfoEntity,token);
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                if (errorCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.loginFail(errorCode, errorMsg);
                }
            }
        });
    }
}
