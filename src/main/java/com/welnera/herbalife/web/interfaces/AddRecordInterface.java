/*
 * Updates a record's status by POST, carrying every parameter in the url field rather than in the
 * form body. request rebuilds url and empties requestParams, then toRequest posts whatever url
 * holds. The retry from refreshTokenSuccess therefore sends the same query. Both outcomes are
 * logged with their status code through LogUtil before the listener is told; code 10003 goes to
 * refreshToken instead of addRecordFail.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;

import com.welnera.herbalife.util.LogUtil;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import org.json.JSONObject;

public class AddRecordInterface extends BaseInterface {

    /**
     * Holds the full path and query from the latest request call. The bare initial value is
     * replaced before the first post, and the token-refresh retry reuses whatever is stored.
     */
    private String url = "/User/UpdateRecordStatus?";

    public AddRecordInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int code, String tip) {
        listener.addRecordFail(code, tip);
    }

    /**
     * Parameters travel in the URL while requestParams stays empty. isvalid=1 is added only when
     * isAdd. For example, "42", true, true gives ...?recordid=42&ismenstruation=1&isvalid=1; each
     * call starts the query string anew.
     */
    public void request(String id, boolean isMenstruation, boolean isAdd) {
        requestParams = new RequestParams();
        url = "/User/UpdateRecordStatus?recordid=" + id;
        url += "&ismenstruation=" + (isMenstruation ? 1 : 0);
        if (isAdd) {
            url += "&isvalid=1";
        }
        toRequest();
    }

    private void toRequest() {
        BaseClient.post(context,url, requestParams,
                new PackageHttpResponseHandler() {
                    @Override
                    public void onPackageSuccess(int statusCode, JSONObject jsonObject) throws Exception {
                        // Logging runs before the listener call, so the status code is recorded
                        // even if the listener throws.
                        LogUtil.I("----------statusCode:" + statusCode);
                        listener.addRecordSuccess();
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        LogUtil.I("----------statusCode:" + statusCode + "-----content:" + content);
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.addRecordFail(statusCode, content);
                        }
                    }
                });
    }
}
