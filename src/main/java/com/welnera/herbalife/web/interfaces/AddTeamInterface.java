/*
 * Creates a coach group with the given name through POST /CoachGroup/Add and passes the new
 * group's id to the HttpListener. request puts the name into requestParams and calls toRequest. A
 * 10003 response leads to refreshToken, after which refreshTokenSuccess calls toRequest again with
 * the same params. refreshTokenFail and every other error go to addTeamFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class AddTeamInterface extends BaseInterface {

    public AddTeamInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String tip) {
        listener.addTeamFail(code, tip);
    }

    public void request(String name) {
        requestParams = new RequestParams();
        requestParams.put("name", name);
        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context, "/CoachGroup/Add", requestParams,
                new PackageHttpResponseHandler() {
                    @Override
                    public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                        // The data field must be an integer; org.json getInt throws when it is
                        // missing or not numeric, and the exception leaves onPackageSuccess.
                        int id = jsonObject.getInt("data");
                        listener.addTeamSuccess(id);
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.addTeamFail(statusCode, content);
                        }
                    }
                });
    }
}
