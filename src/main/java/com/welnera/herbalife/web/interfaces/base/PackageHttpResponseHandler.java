/*
 * Turns a text reply into exactly one success or failure call. Transport errors, a null body,
 * unparsable JSON and a non-zero status all end in onPackageFailure. Only a reply whose status is
 * 0 reaches onPackageSuccess, and subclasses implement both package callbacks.
 */
package com.welnera.herbalife.web.interfaces.base;

import com.google.gson.Gson;
import com.welnera.herbalife.util.LogUtil;
import com.welnera.library.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PackageHttpResponseHandler extends TextHttpResponseHandler {
    public Gson gson = new Gson();
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtil.I("statusCode:"+statusCode);
        // On a transport failure the HTTP status itself becomes errCode, for example 500, with a
        // fixed message.
        onPackageFailure(statusCode, "网络失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            if (responseString != null) {
                LogUtil.I("statusCode:" + statusCode);
                JSONObject jsonObject = new JSONObject(responseString);
                // status must be present; a missing key throws JSONException, and the reply is
                // then reported as 10002.
                int errCode = jsonObject.getInt("status");
                if(errCode==0){
                    onPackageSuccess(statusCode, jsonObject);
                }else if(errCode==3){
                    onPackageFailure(HttpListener.ERROR_CODE_10003, HttpListener.ERROR_MESSAGE_10003);
                }else{
                    String errMsg = jsonObject.getString("error_message");
                    // A numeric error field overrides status as the reported code: {status:1,
                    // error:1002, error_message:"x"} gives (1002, "x"), and without error it gives
                    // (1, "x"). A missing error_message throws first and ends as 10002.
                    if(jsonObject.has("error"))
                        errCode = jsonObject.getInt("error");
                    onPackageFailure(errCode, errMsg);
                }
            } else{
                onPackageFailure(HttpListener.ERROR_CODE_10001, HttpListener.ERROR_MESSAGE_10001);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onPackageFailure(HttpListener.ERROR_CODE_10002, HttpListener.ERROR_MESSAGE_10002);
        }catch (Exception e) {
            e.printStackTrace();
            onPackageFailure(HttpListener.ERROR_CODE_10002, HttpListener.ERROR_MESSAGE_10002);
        }
    }
    /**
     * Called only for status 0, with the whole reply object; it may throw, and the catch blocks
     * above turn that into a failure.
     */
    public abstract void onPackageSuccess(int code, JSONObject jsonObject) throws Exception;
    public abstract void onPackageFailure(int errCode, String errMsg);
}
