/*
 * Fetches one page of a user's WeiDuHistoryEntity records from /fillrecord/getpagelist. request
 * rebuilds requestParams, applies setUserId and adds pagesize and currentpage, then calls
 * toRequest. On success the handler reads the server's total count and page index and turns every
 * element of items into an entity. Error ERROR_CODE_10003 triggers refreshToken, and
 * refreshTokenSuccess repeats the same page request. Any other error, and a failed refresh, goes
 * to getWeiDuListFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.model.WeiDuHistoryEntity;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeiDuListInterface extends BaseInterface {

    public GetWeiDuListInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String errorMsg) {
        listener.getWeiDuListFail(errorCode, errorMsg);
    }

    public void request(int userId, int curPage, int pageSize) {
        requestParams = new RequestParams();
        setUserId(userId);

        // Both paging values are sent exactly as given. The page number handed back to the
        // listener is the server's pageindex, not curPage.
        requestParams.put("pagesize", pageSize);
        requestParams.put("currentpage", curPage);

        toRequest();
    }

    private void toRequest() {
        BaseClient.get(context, "/fillrecord/getpagelist", requestParams, new PackageHttpResponseHandler() {
            @Override
            public void onPackageSuccess(int status, JSONObject jsonObject) throws Exception {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                int totalCount = dataJson.getInt("totalcount");
                int tagPage = dataJson.getInt("pageindex");
                List<WeiDuHistoryEntity> weiDuHistoryEntities = new ArrayList<WeiDuHistoryEntity>();

                JSONArray items = dataJson.getJSONArray("items");
                // An empty items array yields an empty list, never null. optJSONObject returns
                // null for an element that is not an object, and that null is passed to the
                // constructor as it is.
                for (int i = 0; i < items.length(); i++) {
                    WeiDuHistoryEntity weiDuHistoryEntity = new WeiDuHistoryEntity(items.optJSONObject(i));
                    weiDuHistoryEntities.add(weiDuHistoryEntity);
                }

                // For example, totalcount 23 with pageindex 2 and three items gives
                // getWeiDuListSuccess(23, 2, a list of 3 entities).
                listener.getWeiDuListSuccess(totalCount, tagPage, weiDuHistoryEntities);
            }

            @Override
            public void onPackageFailure(int errorCode, String errorMsg) {
                if (errorCode == HttpListener.ERROR_CODE_10003) {
                    refreshToken();
                } else {
                    listener.getWeiDuListFail(errorCode, errorMsg);
                }
            }
        });
    }
}
