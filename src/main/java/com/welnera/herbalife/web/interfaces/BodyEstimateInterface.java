/*
 * Fetches a body estimate for one measurement record with GET Visitor/BodyEstimate and hands the
 * parsed GuestDesEntity to the HttpListener. request puts the record id, height, sex and birth
 * date into requestParams, and toRequest sends them. The response's data field is read as text and
 * turned into the entity by the inherited gson. Code 10003 triggers refreshToken and a retry
 * through refreshTokenSuccess; other failures reach bodyEstimateFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.model.GuestDesEntity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class BodyEstimateInterface extends BaseInterface {

    public BodyEstimateInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String tip) {
        listener.bodyEstimateFail(code, tip);
    }

    public void request(String id, String height, String sex, String birthday) {
        requestParams = new RequestParams();
        requestParams.put("measurerecordid", id);
        requestParams.put("height", height);
        requestParams.put("sex", sex);
        // Key names go out exactly as written, including the capital B in Birthdate, and all four
        // values are sent as strings.
        requestParams.put("Birthdate", birthday);
        toRequest();
    }

    private void toRequest() {
        BaseClient.get(context, "Visitor/BodyEstimate", requestParams,
                new PackageHttpResponseHandler() {
                    @Override
                    public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                        String dataStr = jsonObject.getString("data");
                        // The anonymous TypeToken subclass supplies the target type; because
                        // GuestDesEntity is not generic, GuestDesEntity.class would give the same
                        // result.
                        GuestDesEntity guestDesEntity = gson.fromJson(dataStr, new TypeToken<GuestDesEntity>() {
                        }.getType());
                        listener.bodyEstimateSuccess(guestDesEntity);
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.bodyEstimateFail(statusCode, content);
                        }
                    }
                });
    }
}
