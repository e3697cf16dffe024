/*
 * Shows a share menu as a full-width popup and sends a web-page share of the user's measurement
 * changes to WeChat (timeline or chat) or Weibo. The constructor registers with both SDKs and
 * inflates the menu inside a ViewFlipper. Callers bind each menu row through the setter methods,
 * then call share with one of the SHARE_TYPE constants. showAtLocation dims the host activity's
 * window and installs the dismiss listener that brightens it again. share builds one title and one
 * description, then branches on the type; SHARE_TYPE_LAICHENG and any other value build the text
 * but send nothing.
 */
package com.welnera.herbalife.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welnera.herbalife.R;
import com.welnera.herbalife.share.wxapi.AccessTokenKeeper;
import com.welnera.herbalife.util.Util;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareMenuPopupWindow extends PopupWindow {
	private View mMenuView;
	private Activity mContext;
	/**
	 * WeChat handle, created and registered in the constructor; share uses it for both the
	 * timeline scene and the chat scene.
	 */
	private IWXAPI api;
	/**
	 * Weibo handle; share sends through it and attaches the stored access token.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	private ViewFlipper viewFlipper;

	/** 微信朋友圈 */
	public static final int SHARE_TYPE_WECHAT_TIMELINE = 0;
	/** 微信好友 */
	public static final int SHARE_TYPE_WECHAT_FRIEND = 1;
	/** 微博 */
	public static final int SHARE_TYPE_WEIBO = 2;
	/** 莱秤 */
	public static final int SHARE_TYPE_LAICHENG = 3;
	/** 主页分享 */
	public static final int TYPE_MAINPAGE = 0;

	private View.OnClickListener requestURLListener;

	private int type;

	/**
	 * 
	 * @param context
	 * @param type
	 * 0-主页分享 
	 */
	public ShareMenuPopupWindow(Activity context, int type) {
		// Both SDK handles are registered before the menu is inflated, so they exist by the time
		// any row can be tapped.
		super(context);
		mContext = context;
		this.type = type;

		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// 创建微博实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so layout parameters on the layout's root are dropped; the
		// ViewFlipper below supplies WRAP_CONTENT in their place.
		mMenuView = inflater.inflate(R.layout.popup_mainpage_share_menu, null);
		viewFlipper = new ViewFlipper(context);
		viewFlipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		viewFlipper.addView(mMenuView);
		// 100 * 60000 ms is 6,000,000 ms, or 100 minutes, and the flipper holds only the menu
		// view, so flipping started in showAtLocation never shows another child.
		viewFlipper.setFlipInterval(100 * 60000);
		setContentView(viewFlipper);
		// Cancel only dismisses the popup; the dismiss listener installed in showAtLocation then
		// restores the host window's alpha.
		mMenuView.findViewById(R.id.btn_popup_mainpage_share_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		update();
	}

	/**
	 * Dims the host activity to 30% alpha while the menu is open; the popup has its own window, so
	 * it is not dimmed.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewFlipper.startFlipping();
		// The attributes object is changed and then passed back to setAttributes, because changing
		// it alone does not update the window.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.3f;
		mContext.getWindow().setAttributes(lp);

		// Set again on every show, this replaces any dismiss listener the caller set earlier, and
		// it resets alpha to 1.
		this.setOnDismissListener(new OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				WindowManager.LayoutParams lp = mContext.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				mContext.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Binds the same timeline row as setOnShareToWeChatTLListener, so whichever of the two is
	 * called last handles the tap; the listener is also kept in requestURLListener.
	 */
	public void setOnRequestUrlListener(View.OnClickListener listener) {
		requestURLListener = listener;
		mMenuView.findViewById(R.id.ll_popup_mainpage_share_pengyouquan)
				.setOnClickListener(listener);
	}

	public void setOnShareToWeChatTLListener(View.OnClickListener listener) {
		mMenuView.findViewById(R.id.ll_popup_mainpage_share_pengyouquan)
				.setOnClickListener(listener);
	}

	/**
	 * Each row setter replaces that row's earlier click listener.
	 */
	public void setOnShareToWeChatFriendListener(View.OnClickListener listener) {
		mMenuView.findViewById(R.id.ll_popup_mainpage_share_wechat_friends)
				.setOnClickListener(listener);
	}

	public void setOnShareToWeiboListener(View.OnClickListener listener) {
		mMenuView.findViewById(R.id.ll_popup_mainpage_share_weibo)
				.setOnClickListener(listener);
	}

	public void setOnShareToLaiJuListener(View.OnClickListener listener) {
		mMenuView.findViewById(R.id.ll_popup_mainpage_share_laiju)
				.setOnClickListener(listener);
	}

	/**
	 * 分享方法
	 * 
	 * @param share_url	分享地址
	 * @param daycount	天数
	 * @param weightchg	体重变化kg
	 * @param bfrchg	体脂率变化%
	 * @param bagechg	身体年龄变化
	 */
	public void share(int type, String share_url, int daycount,
			double weightchg, double bfrchg, double bagechg) {
		// 设置分享内容
		String title = daycount == 0 ? "莱秤分享" : "一起莱秤 精彩人生 D" + daycount;
		// The title is the fixed share title when daycount is 0; otherwise it is the slogan ending
		// in D plus the day count, e.g. D7. Each change gets a + prefix when it is zero or
		// positive; negative values carry their own minus from the double's text, so -1.5, 0.0 and
		// 2.0 give 体重-1.5kg, 体脂率+0.0% and 身体年龄+2.0 on three lines.
		StringBuffer sb = new StringBuffer();
		sb.append("体重");
		sb.append(weightchg >= 0 ? "+" : "");
		sb.append(weightchg + "kg\n");
		sb.append("体脂率");
		sb.append(bfrchg >= 0 ? "+" : "");
		sb.append(bfrchg + "%\n");
		sb.append("身体年龄");
		sb.append(bagechg >= 0 ? "+" : "");
		sb.append(bagechg);
		String description = sb.toString();

		// Both WeChat scenes share one message; only req.scene differs between them.
		if (type == SHARE_TYPE_WECHAT_TIMELINE
				|| type == SHARE_TYPE_WECHAT_FRIEND) {
			// 设置分享对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (TextUtils.isEmpty(title)) {
				msg.title = "莱秤分享";
			} else {
				msg.title = title;
			}
			if (TextUtils.isEmpty(description)) {
				msg.description = "莱秤测量数据";
			} else {
				msg.description = description;
			}
			// The app icon is decoded on every share and converted to the thumbData bytes.
			Bitmap thumb = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.pic_about_icon);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The prefix "webpage" plus the current time tags this request, so a reply can be
			// matched to it.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (type == SHARE_TYPE_WECHAT_TIMELINE) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else if (type == SHARE_TYPE_WECHAT_FRIEND) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			// The request is handed to the WeChat client; its return value is not checked here.
			api.sendReq(req);
		} else if (type == SHARE_TYPE_WEIBO) {
			// Weibo gets a web-page media object built from the same url, title and description.
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			weiboMessage.mediaObject = getWebpageObj(share_url, title,
					description);

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			// 发送微博消息，附带已保存的 access token
			AuthInfo authInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY",
					"www.sina.com", "");
			// A token saved by AccessTokenKeeper is reused if one exists; otherwise an empty
			// string is passed along with authInfo.
			Oauth2AccessToken accessToken = AccessTokenKeeper
					.readAccessToken(mContext);
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			// Only onComplete acts: it parses the token returned in the bundle and saves it, so
			// the next share reads it through AccessTokenKeeper above. Errors and cancellation are
			// ignored.
			mWeiboShareAPI.sendRequest(mContext, request, authInfo, token,
					new WeiboAuthListener() {

						@Override
						public void onWeiboException(WeiboException e) {
						}

						@Override
						public void onComplete(Bundle bundle) {
							Oauth2AccessToken newToken = Oauth2AccessToken
									.parseAccessToken(bundle);
							AccessTokenKeeper.writeAccessToken(mContext,
									newToken);
							// The token is a secret, so it is kept and not shown.
							Toast.makeText(
									mContext,
									"onAuthorizeComplete", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onCancel() {
						}
					});
		}
	}

	/**
	 * Appends the current time in milliseconds to type, e.g. "webpage" at 12345 ms gives
	 * "webpage12345"; a null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 微博 Webpage 消息对象
	 * 
	 * @param weibourl
	 * @param title
	 * @param description
	 */
	private WebpageObject getWebpageObj(String weibourl, String title,
			String description) {
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID on each call gives every shared object its own identify value; an empty
		// title or description falls back to the fixed defaults, and actionUrl carries the share
		// link.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = TextUtils.isEmpty(title) ? "莱秤分享" : title;
		mediaObject.description = TextUtils.isEmpty(description) ? "莱秤测量数据"
				: description;

		// 设置 Bitmap 类型的图片到网页对象里
		mediaObject.setThumbImage(BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.pic_about_icon));
		mediaObject.actionUrl = weibourl;
		mediaObject.defaultText = "";
		return mediaObject;
	}
}
