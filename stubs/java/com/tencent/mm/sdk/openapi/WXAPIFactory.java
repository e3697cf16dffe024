package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the old WeChat SDK's WXAPIFactory. WeChat is not reached from here: the api it makes
 * accepts every request, keeps the last one in lastSentReq (what would have been shared) and
 * reports it sent.
 */
public class WXAPIFactory {

    public static SendMessageToWX.Req lastSentReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                lastSentReq = req;
                return true;
            }
        };
    }
}
