/*
 * Sends one phone number by POST to coach/addcustomer and reports the outcome to the shared
 * HttpListener. request builds a fresh requestParams and calls toRequest; on success, the
 * response's data field is passed as a string to addCustomerSuccess. Code 10003 calls refreshToken
 * instead of reporting failure. refreshTokenSuccess then re-posts the same requestParams, and
 * refreshTokenFail reports through addCustomerFail, so the caller sees one failure path.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

/**
 * 添加学员
 */
public class AddCustomerInterface extends BaseInterface {

    public AddCustomerInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String tip) {
        listener.addCustomerFail(code, tip);
    }

    public void request(String phone) {
        requestParams = new RequestParams();
        requestParams.put("phone", phone);
        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "coach/addcustomer", requestParams,
                new PackageHttpResponseHandler() {
                    @Override
                    public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                        // org.json getString throws if data is absent; the method declares throws
                        // Exception, leaving that case to the handler's caller.
                        String dataStr = jsonObject.getString("data");
                        listener.addCustomerSuccess(dataStr);
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        // 10003: token expired
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.addCustomerFail(statusCode, content);
                        }
                    }
                });
    }

}
