/*
 * Follows a shared bone-mass trend page from the detail screen's share popup to each outlet. Two
 * readings are recorded for a signed-in user, the detail screen opens on the latest one, and its
 * share icon opens the popup. Each outlet tap is then awaited through the static last-request
 * field of the share SDK class, which is cleared first. The WeChat friend request is checked in
 * full, including fetching its link from the test backend, and the moments and Weibo requests are
 * compared with it.
 */
package com.welnera.herbalife.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.display.ItemDetailActivity;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuPopupWindowTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @Test
    public void sharedPageGoesToWeChatFriendTimelineAndWeibo() throws Exception {
        UserInfoEntity user = AppTestSupport.signIn("13810000061", "123456", "分享");
        // 70.5 then 69 gives the change of −1.5 kg that opens the description.
        AppTestSupport.measure(user, 70.5f, 500);
        ScaleDetailEntity last = AppTestSupport.measure(user, 69f, 500);
        // Opens the bone-mass row of the latest reading, so the shared page's table must then
        // carry a 骨量 column.
        Intent row = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("intent_extra_type_data", "bonemass")
                .putExtra("intent_extra_scale_id", last.getScaleId());
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, row).setup().get();

        detail.findViewById(R.id.imageview_right_divider).performClick();
        // Robolectric keeps the last popup shown, which here is the one the tap opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof ShareMenuPopupWindow && popup.isShowing());
        View menu = popup.getContentView();

        // Cleared before each tap so the wait sees only the request this tap sends, since sharing
        // finishes asynchronously.
        WXAPIFactory.lastSentReq = null;
        menu.findViewById(R.id.ll_popup_mainpage_share_wechat_friends).performClick();
        AppTestSupport.waitFor(() -> WXAPIFactory.lastSentReq != null);
        SendMessageToWX.Req friend = WXAPIFactory.lastSentReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals("莱秤分享", friend.message.title);
        assertTrue(friend.message.description.startsWith("体重-1.5kg\n体脂率"));
        assertTrue(friend.message.description.contains("%\n身体年龄"));
        assertTrue(friend.message.thumbData.length > 0);
        String url = ((WXWebpageObject) friend.message.mediaObject).webpageUrl;
        // The link must point at the test backend's share page, which the next lines fetch to
        // prove it is served.
        assertTrue(url.startsWith(AppTestSupport.backend().baseUrl() + "sharepage/"));
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("我的健康趋势") && page.contains("<th>骨量</th>"));

        WXAPIFactory.lastSentReq = null;
        menu.findViewById(R.id.ll_popup_mainpage_share_pengyouquan).performClick();
        AppTestSupport.waitFor(() -> WXAPIFactory.lastSentReq != null);
        // Only the scene is checked for moments.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastSentReq.scene);

        WeiboShareSDK.lastSentRequest = null;
        menu.findViewById(R.id.ll_popup_mainpage_share_weibo).performClick();
        AppTestSupport.waitFor(() -> WeiboShareSDK.lastSentRequest != null);
        WebpageObject post = WeiboShareSDK.lastSentRequest.multiMessage.mediaObject;
        // The Weibo post must carry the same title and description as the WeChat message.
        assertEquals(friend.message.title, post.title);
        assertEquals(friend.message.description, post.description);
        assertTrue(post.actionUrl.startsWith(AppTestSupport.backend().baseUrl() + "sharepage/"));
    }
}
