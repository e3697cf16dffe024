/*
 * Submits six body measurements for one user by POST to /fillrecord/add and reports the result to
 * the HttpListener. request fills requestParams with the six values and passes the user to the
 * inherited setUserId before toRequest. A 10003 response leads to refreshToken, after which
 * refreshTokenSuccess re-posts the same stored params. Other failures, including a failed refresh,
 * go to addWeiDuFail.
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
 * 维度添加记录
 */
public class AddWeiDuInterface extends BaseInterface {

    public AddWeiDuInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String tip) {
        listener.addWeiDuFail(code, tip);
    }

    public void request(int userId, float yaowei, float tunwei, float xiongwei, float biwei, float datuiwei, float xiaotuiwei) {
        // The parameters map in order to lenwaist, lenhip, lenbust, lenarm, lenthigh and lencalf.
        // Each float is sent as its Java text, so 70.5f becomes "70.5" and 80f becomes "80.0".
        requestParams = new RequestParams();
        requestParams.put("lenwaist", "" + yaowei);
        requestParams.put("lenhip", "" + tunwei);
        requestParams.put("lenbust", "" + xiongwei);
        requestParams.put("lenarm", "" + biwei);
        requestParams.put("lenthigh", "" + datuiwei);
        requestParams.put("lencalf", "" + xiaotuiwei);
        // userId is not put into requestParams; it goes only to setUserId, which runs before the
        // post.
        setUserId(userId);
        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/fillrecord/add", requestParams,
                new PackageHttpResponseHandler() {
                    @Override
                    public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                        listener.addWeiDuSuccess();
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.addWeiDuFail(statusCode, content);
                        }
                    }
                });
    }

}
