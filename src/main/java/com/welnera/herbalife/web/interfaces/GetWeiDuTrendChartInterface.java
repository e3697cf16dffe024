/*
 * Requests trend-chart data for a user and delivers it as a list of DimensionGraph. request
 * rebuilds requestParams, applies setUserId, adds the time granularity, query index and date
 * range, then calls toRequest. toRequest does a GET on fillrecord/filltrendchartnew. The reply
 * nests a second data value inside data; Gson parses it into the list. Error ERROR_CODE_10003
 * leads to refreshToken, and refreshTokenSuccess resends the same query. Other errors, and a
 * failed refresh, reach getWeiDuTrendChartFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.model.DimensionGraph;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import java.util.List;

import org.json.JSONObject;

public class GetWeiDuTrendChartInterface extends BaseInterface {

    public GetWeiDuTrendChartInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.getWeiDuTrendChartFail(errorCode, errorMsg);
    }

    public void request(int userId, String timegranularity, String queryindex, String startdate, String enddate) {
        requestParams = new RequestParams();
        setUserId(userId);

        // All four filters are passed through unchanged as strings; no date or granularity format
        // is checked before sending.
        requestParams.put("timegranularity", timegranularity);
        requestParams.put("queryindex", queryindex);
        requestParams.put("startdate", startdate);
        requestParams.put("enddate", enddate);

        toRequest();
    }

    private void toRequest() {
        BaseClient.get(context, "fillrecord/filltrendchartnew", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int status, JSONObject jsonObject) throws Exception {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                // The inner data value is read as JSON text and handed to Gson. The anonymous
                // TypeToken subclass keeps the List<DimensionGraph> element type, which a plain
                // List.class would lose to erasure.
                String data = dataJson.getString("data");
                List<DimensionGraph> dimensionGraph = gson.fromJson(data, new TypeToken<List<DimensionGraph>>() {
                }.getType());
                listener.getWeiDuTrendChartSuccess(dimensionGraph);
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                if (errorCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.getWeiDuTrendChartFail(errorCode, errorMsg);
                }
            }
        });
    }
}
