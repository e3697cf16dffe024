/*
 * Registers a guest user with a POST to /User/Add and returns the new token and user record.
 * request maps the form values into requestParams, normalising gender and height, then calls
 * toRequest. On success the handler reads data and token from the reply and parses data with Gson
 * into UserInfoEntity. Error ERROR_CODE_10003 calls refreshToken, and refreshTokenSuccess posts
 * the same parameters again. Other failures, and a failed refresh, go to guestRegisterFail.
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

public class GuestRegisterInterface extends BaseInterface {

    public GuestRegisterInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.guestRegisterFail(errorCode, errorMsg);
    }

    public void request(String phone, String userName, String birthday, String gender, String height,
                        String qqStr, String weChat, String imei, String source) {
        requestParams = new RequestParams();
        requestParams.put("phone", phone);
        requestParams.put("username", userName);
        requestParams.put("birthdate",birthday);
        // gender and height must not be null, since both are dereferenced. A gender exactly equal
        // to 男 is sent as 1, and every other value as 2.
        requestParams.put("gender", gender.equals("男")?"1":"2");
        // replaceAll removes every occurrence of cm, so 175cm is sent as 175.
        requestParams.put("height",height.replaceAll("cm",""));
        requestParams.put("qq", qqStr);
        requestParams.put("wechat", weChat);
        requestParams.put("devicenumber", imei);
        requestParams.put("source", "2");

        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/User/Add", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int status, JSONObject jsonObject) throws Exception {
                String data = jsonObject.getString("data");
                // The token is read from the top level of the reply, beside data, not from inside
                // it. The listener receives the token first and the entity second.
                String token = jsonObject.getString("token");
                UserInfoEntity userInfoEntity = gson.fromJson(data, new TypeToken<UserInfoEntity>() {}.getType());
                listener.guestRegisterSuccess(token, userInfoEntity);
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                if (errorCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.guestRegisterFail(errorCode, errorMsg);
                }
            }
        });
    }
}
