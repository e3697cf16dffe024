/*
 * Builds a fresh HTTP client for every request and sends GET or POST calls through it with the
 * caller's response handler. Each client carries headers for the app version, the session token,
 * the user id, the version code and a channel value read from the app's manifest meta-data.
 * Because getClient runs on every call, the headers always reflect the token and login state at
 * the moment of the request. The plainly named get and post prefix the path with the API base from
 * getAbsoluteUrl; the WithoutBaseUrl variants and both file getters send the url unchanged.
 */
package com.welnera.herbalife.web.interfaces.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welnera.herbalife.STApp;
import com.welnera.library.http.AsyncHttpClient;
import com.welnera.library.http.AsyncHttpResponseHandler;
import com.welnera.library.http.RequestParams;
import com.welnera.library.utils.AndroidUtils;

public class BaseClient {
    public static AsyncHttpClient getClient(Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The version header is skipped when the version name is empty or null, while version-code
        // below is always sent.
        if(!TextUtils.isEmpty(AndroidUtils.getVersion(context))){
            client.addHeader("version",AndroidUtils.getVersion(context));
        }
        if(!TextUtils.isEmpty(STApp.getApp().getToken())){
            client.addHeader("ut",STApp.getApp().getToken());
        }
        // The userid header carries the login user's id and is sent only when a login user exists
        // and the selected user's id is non-zero.
        if(STApp.getApp().getLoginUser()!=null&&STApp.getApp().getSelectedUser().getId()!=0){
            client.addHeader("userid",STApp.getApp().getLoginUser().getId()+"");
        }
        client.addHeader("version-code",("android_"+ AndroidUtils.getVersionCode(context)));
        ApplicationInfo appInfo = null;
        try {
            // Reads this package's own manifest with meta-data loaded, and Channel-Id takes its
            // UMENG_APPKEY value; a NameNotFoundException is only logged, so the client is
            // returned without Channel-Id.
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                String channelId = appInfo.metaData.getString("UMENG_APPKEY");
                client.addHeader("Channel-Id",channelId);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return client;
    }
 
    public static void get(Context context,String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient(context).get(context,getAbsoluteUrl(url), params, responseHandler);
    }
    
    public static void getWithoutBaseUrl(Context context,String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient(context).get(context,url, params, responseHandler);
    }
    
    public static void post(Context context,String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient(context).post(context,getAbsoluteUrl(url), params, responseHandler);
    }
    
    public static void postWithoutBaseUrl(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient(context).post(context,url, params, responseHandler);
    }

    /**
     * Like getFileWithoutBaseUrl, this sends the url unchanged, so the caller must pass an
     * absolute URL.
     */
    public static void getFile(Context context,String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient(context).get(context, url, params, responseHandler);
    }

    public static void getFileWithoutBaseUrl(Context context,String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient(context).get(context,url, params, responseHandler);
    }

    /**
     * The base comes from the scale.api.url system property, or the built-in default when it is
     * unset; only one leading slash is removed, so "/user/info" and "user/info" give the same URL
     * while "//x" keeps one slash.
     */
    private static String getAbsoluteUrl(String url) {
        // The base ends with '/', so a path's own leading '/' is dropped.
        return System.getProperty("scale.api.url", "https://api.scale-service.example/") + url.replaceFirst("^/", "");
    }
}
