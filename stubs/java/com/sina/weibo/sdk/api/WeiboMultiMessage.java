/*
 * Holds only a web page, with no text or image object.
 */
package com.sina.weibo.sdk.api;

/**
 * Stand-in for the old Weibo share API's WeiboMultiMessage: the content of a post.
 */
public class WeiboMultiMessage {

    public WebpageObject mediaObject;
}
