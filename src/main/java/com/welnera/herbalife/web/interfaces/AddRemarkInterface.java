/*
 * Saves a remark for one customer by POSTing customerid and content to /Coach/UpdateRemark and
 * reports the result to the HttpListener. request stores both values in requestParams, which
 * toRequest reads on each call, so a retry after a successful token refresh resends the same
 * remark. Status 10003 starts refreshToken; any other failure, and a failed refresh, reach
 * addRemarkFail with the code and message.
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
 * 更新学员备注
 */
public class AddRemarkInterface extends BaseInterface {

    public AddRemarkInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String tip) {
        listener.addRemarkFail(code, tip);
    }

    public void request(int customerId, String content) {
        requestParams = new RequestParams();
        requestParams.put("customerid", customerId);
        requestParams.put("content", content);
        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/Coach/UpdateRemark", requestParams,
                new PackageHttpResponseHandler() {
                    @Override
                    public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                        // Only success is signalled; nothing from the response body is passed to
                        // addRemarkSuccess.
                        listener.addRemarkSuccess();
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.addRemarkFail(statusCode, content);
                        }
                    }
                });
    }

}
