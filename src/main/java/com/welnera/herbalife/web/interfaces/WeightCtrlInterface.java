/*
 * Saves a user's weight plan by posting the initial, goal and current weight plus a cycle value to
 * "/user/changeweightsetting". The user id goes through the inherited setUserId() rather than into
 * the form. A failure with ERROR_CODE_10003 calls refreshToken() so that refreshTokenSuccess()
 * resends the same form. All other results go to weightCtrlSuccess or weightCtrlFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class WeightCtrlInterface extends BaseInterface {

    public WeightCtrlInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String error) {
        listener.weightCtrlFail(code, error);
    }

    public void request(int userId, float weightInitial, float weightGoal,
                        float weight, float cycle) {
        requestParams = new RequestParams();
        setUserId(userId);

        // Each float is sent as its String.valueOf text, so 72.5f becomes "72.5" and 70f becomes
        // "70.0". cycle is also a float and is sent the same way, so 12f reads "12.0".
        requestParams.put("weightinitial", String.valueOf(weightInitial));
        requestParams.put("weightgoal", String.valueOf(weightGoal));
        requestParams.put("cycle", String.valueOf(cycle));
        requestParams.put("weight", String.valueOf(weight));

        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/user/changeweightsetting", requestParams,
                new PackageHttpResponseHandler() {
                    @Override
                    public void onPackageSuccess(int statusCode,
                            JSONObject jsonObject) throws Exception {
                        // The response body is ignored.
                        listener.weightCtrlSuccess();
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.weightCtrlFail(statusCode, content);
                        }
                    }
                });
    }
}
