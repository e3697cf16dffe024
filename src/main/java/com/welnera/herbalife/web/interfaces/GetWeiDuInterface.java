/*
 * Loads one WeiDuHistoryEntity for a user from /fillrecord/getsingle and passes it to
 * getWeiDuSuccess. request replaces the inherited requestParams, applies setUserId, adds
 * singletype and calls toRequest. The handler wraps the response's data object in the entity.
 * Error ERROR_CODE_10003 starts refreshToken, and refreshTokenSuccess sends the request again with
 * the parameters already built. Other errors, and a failed refresh, go to getWeiDuFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.model.WeiDuHistoryEntity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class GetWeiDuInterface extends BaseInterface {

    public GetWeiDuInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.getWeiDuFail(errorCode, errorMsg);
    }

    public void request(int userId) {
        requestParams = new RequestParams();
        // setUserId is called only after the new RequestParams is in place, so it runs against the
        // fresh field rather than the previous request's one.
        setUserId(userId);

        // singletype is always sent as the string 0; no argument of request changes it.
        requestParams.put("singletype", "0");

        toRequest();
    }

    private void toRequest() {
        BaseClient.get(context, "/fillrecord/getsingle", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int status, JSONObject jsonObject) throws Exception {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                WeiDuHistoryEntity weiDuHistoryEntity = null;
                if (dataJson != null) {
                    // The whole data object goes to the entity constructor, which does the
                    // field-by-field parsing.
                    weiDuHistoryEntity = new WeiDuHistoryEntity(dataJson);
                }
                listener.getWeiDuSuccess(weiDuHistoryEntity);
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                if (errorCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.getWeiDuFail(errorCode, errorMsg);
                }
            }
        });
    }
}
