/*
 * Base for request classes: it holds the caller's Context, its HttpListener and an optional
 * parameter set, and it offers a token-refresh path whose outcome goes to abstract hooks that each
 * subclass implements.
 */
package com.welnera.herbalife.web.interfaces.base;

import android.content.Context;

import com.welnera.herbalife.STApp;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.RefreshTokenInterface;
import com.welnera.library.http.RequestParams;

public abstract class BaseInterface {
    protected RequestParams requestParams;
     /**
      * An internal listener handed to RefreshTokenInterface. It routes the refresh result to this
      * instance's hooks, apart from the caller's listener.
      */
     HttpListener refreshTokenListener = new HttpListener() {
         @Override
         public void refreshTokenSuccess() {
             BaseInterface.this.refreshTokenSuccess();
         }

         @Override
         public void refreshTokenFail(int errorCode, String errorMessage) {
             BaseInterface.this.refreshTokenFail(errorCode,errorMessage);
         }
     };
    protected HttpListener listener;
    protected Context context;
    public BaseInterface(Context context,HttpListener listener){
        this.listener=listener;
        this.context=context;
    }

    /**
     * Logs in again with the phone and password stored in client preferences; the outcome arrives
     * later through refreshTokenListener, not as a return value.
     */
    protected void refreshToken() {
        RefreshTokenInterface refreshTokenInterface=new RefreshTokenInterface(context,refreshTokenListener);
        refreshTokenInterface.request(PreferencesUtils.Client.getString(PreferencesUtils.Client.USER_PHONE),PreferencesUtils.Client.getString(PreferencesUtils.Client.USER_PASSWORD));
    }
    protected abstract void refreshTokenSuccess();
    protected abstract void refreshTokenFail(int errorCode, String errorMessage);
    /**
     * Adds a userid parameter only when the id differs from the logged-in user's id. requestParams
     * is created here if no parameters exist yet. Any exception is logged and swallowed, so no
     * userid parameter is added.
     */
    protected void setUserId(int id){
        try {
            if(STApp.getApp().getLoginUser()!=null){
                if(id != STApp.getApp().getLoginUser().getId()){
                    if(requestParams==null){
                        requestParams=new RequestParams();
                    }
                    requestParams.put("userid", id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
