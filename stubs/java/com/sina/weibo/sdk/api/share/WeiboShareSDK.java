package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Stand-in for the old Weibo share API's WeiboShareSDK. Weibo is not reached and no sign-in runs
 * from here: the api it makes accepts every request, keeps the last one in lastSentRequest (what
 * would have been posted) and reports it sent.
 */
public class WeiboShareSDK {

    public static SendMultiMessageToWeiboRequest lastSentRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                    AuthInfo authInfo, String token, WeiboAuthListener listener) {
                lastSentRequest = request;
                return true;
            }
        };
    }
}
