package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the old Weibo SDK's AuthInfo: the app key, redirect url and scope a sign-in would
 * use.
 */
public class AuthInfo {

    private String appKey;
    private String redirectUrl;
    private String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
