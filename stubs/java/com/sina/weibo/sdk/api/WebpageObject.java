/*
 * Keeps the thumbnail as a Bitmap, where the SDK stores compressed bytes.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the old Weibo share API's WebpageObject: the web page a post links to.
 */
public class WebpageObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }
}
