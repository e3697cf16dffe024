/*
 * Renews the session by logging in again with a phone and password through a GET to
 * /User/LoginExt. It then stores the resulting user and token before notifying its own
 * HttpListener. Unlike the other request classes it does not extend BaseInterface. It keeps its
 * context and listener in fields and builds its parameters as a local per call. A reply counts as
 * success only when its status field is 0. Every failure path reports the same fixed error code
 * and message through refreshTokenFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class RefreshTokenInterface {
    private HttpListener listener;
    private Context context;

    public RefreshTokenInterface(Context context, HttpListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void request(final String phone, String pwd) {
        RequestParams requestParams = new RequestParams();
        // Concatenating with an empty string turns a null phone into the text null rather than
        // throwing.
        requestParams.put("phone", phone + "");
        requestParams.put("pwd", pwd);

        BaseClient.get(context, "/User/LoginExt", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {

                // The body's status field must be 0. The int argument is not consulted.
                int status = jsonObject.getInt("status");
                if (status == 0) {

                    String data = jsonObject.getString("data");
                    String token = jsonObject.getString("token");

                    UserInfoEntity userInfoEntity = gson.fromJson(data, new TypeToken<UserInfoEntity>() {}.getType());
                    if(userInfoEntity != null) {
                        // The phone passed to request replaces whatever phone the parsed entity
                        // holds, before the entity is stored in the app and the database.
                        userInfoEntity.setPhone(phone);
                        STApp.getApp().setLoginUser(userInfoEntity);
                        HerbalifeDbService.getInstance().saveUserInfoEntity(userInfoEntity);
                    }

                    // The token is saved to the app and to preferences even when the entity parsed
                    // as null. This happens before refreshTokenSuccess runs, so whatever the
                    // listener does next already finds the new token.
                    STApp.getApp().setToken(token);
                    PreferencesUtils.Client.putString(PreferencesUtils.Client.CLIENT_TOKEN, token);

                    listener.refreshTokenSuccess();
                } else {
                    // Any nonzero status, and every package failure below, becomes
                    // ERROR_CODE_10001 with its message; the server's own code and text are
                    // dropped.
                    listener.refreshTokenFail(HttpListener.ERROR_CODE_10001, HttpListener.ERROR_MESSAGE_10001);
                }
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                listener.refreshTokenFail(HttpListener.ERROR_CODE_10001, HttpListener.ERROR_MESSAGE_10001);
            }
        });
    }
}
