/*
 * Asks /Message/HasMessage, with no parameters, whether new messages exist and passes the boolean
 * to hasNewMessageSuccess. request resets requestParams and calls toRequest. Error
 * ERROR_CODE_10003 triggers refreshToken, and refreshTokenSuccess repeats the GET. Other codes,
 * and a failed refresh, go to hasNewMessageFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class HasNewMessageInterface extends BaseInterface{

    public HasNewMessageInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.hasNewMessageFail(errorCode,errorMsg);
    }

    public void request(){
        requestParams = new RequestParams();
        toRequest();
    }

    private void toRequest(){
        BaseClient.get(context, "/Message/HasMessage", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                // getBoolean accepts a JSON boolean or a true/false string. It throws
                // JSONException when data is missing or holds anything else, and
                // hasNewMessageSuccess is then not called.
                boolean data = jsonObject.getBoolean("data");
                listener.hasNewMessageSuccess(data);
            }

            @Override
            public void onPackageFailure(int statusCode, String errorMsg) {
                // statusCode here carries the error code, the same value the other handlers name
                // errorCode.
                if(statusCode == HttpListener.ERROR_CODE_10003){
                    refreshToken();
                }else{
                    listener.hasNewMessageFail(statusCode,errorMsg);
                }
            }
        });
    }
}
