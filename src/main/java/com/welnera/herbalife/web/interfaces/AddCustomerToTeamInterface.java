/*
 * Moves a customer into a coach group by POSTing customerid and coachgroupid to
 * /CoachGroup/ChangeCoachGroup, then tells the HttpListener the result. request stores both ids in
 * requestParams before toRequest runs. toRequest reads that field each time, so the retry through
 * refreshTokenSuccess after a 10003 response resends the same pair. Every other failure, and a
 * failed refresh, ends in addCustomerToTeamFail with its code and message.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class AddCustomerToTeamInterface extends BaseInterface {

    public AddCustomerToTeamInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String tip) {
        listener.addCustomerToTeamFail(code, tip);
    }

    public void request(int customerId, int teamId) {
        requestParams = new RequestParams();
        requestParams.put("customerid", customerId);
        requestParams.put("coachgroupid", teamId);
        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/CoachGroup/ChangeCoachGroup", requestParams,
                new PackageHttpResponseHandler() {
                    @Override
                    public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                        // The response body is not read; reaching onPackageSuccess is the only
                        // signal passed to the listener.
                        listener.addCustomerToTeamSuccess();
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.addCustomerToTeamFail(statusCode, content);
                        }
                    }
                });
    }
}
