/*
 * Sends push broadcasts through the application and checks what follows. Payloads with Type, Title
 * and Message become notifications while no screen is open, opening MessageActivity for Type 1 and
 * LaunchActivity for Type 2. With MainActivity running they light the settings dot and set a
 * preference instead, and incomplete or non-JSON payloads are dropped. A client-id broadcast is
 * stored in the user's preferences and bound on the server once per id, which the test reads from
 * the backend's store by reflection.
 */
package com.welnera.herbalife.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.LaunchActivity;
import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.activity.user.MessageActivity;
import com.welnera.herbalife.activity.user.SettingsActivity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.RefreshUserInfoInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    /**
     * Message and client-id broadcasts share this action and differ only by the action extra.
     */
    private static final String ACTION = "com.igexin.sdk.action.PUSH_MESSAGE";

    /** What the push service broadcasts: a message payload (action 10001). */
    private static void push(String payload) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("action", 10001)
                .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        // sendBroadcast only queues delivery, and idling the main looper runs the receiver before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the push service broadcasts once it has a client id (action 10002). */
    private static void clientId(String cid) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION).putExtra("action", 10002).putExtra("clientid", cid));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String opens(Notification notification) {
        // Returns the class of the screen the notification's tap would open, taken from the Intent
        // saved in its contentIntent.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /** The push client ids the backend replacement holds by user id, read from its memory. */
    private static Map<?, ?> serverBindings() throws Exception {
        // Two levels of private fields, store and then pushBindings, are made accessible. The map
        // is returned itself, so clear() below empties the backend's own bindings.
        Field store = AppTestSupport.backend().getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object data = store.get(AppTestSupport.backend());
        Field bindings = data.getClass().getDeclaredField("pushBindings");
        bindings.setAccessible(true);
        return (Map<?, ?>) bindings.get(data);
    }

    private static String boundClientId(int userId) throws Exception {
        // Keys are user ids, and the int is boxed to Integer for the lookup.
        Object binding = serverBindings().get(userId);
        if (binding == null) {
            return null;
        }
        Field clientId = binding.getClass().getDeclaredField("clientId");
        clientId.setAccessible(true);
        return (String) clientId.get(binding);
    }

    @Test
    public void messagesInTheBackgroundBecomeNotificationsOpeningInboxOrLaunch() {
        push("{\"Type\":1,\"Title\":\"营养顾问邀请\",\"Message\":\"营养顾问邀请您成为TA的客户\"}");
        push("{\"Type\":2,\"Title\":\"系统通知\",\"Message\":\"新版本已发布\"}");

        List<Notification> shown = notifications().getAllNotifications();
        assertEquals(2, shown.size());
        // The test does not rely on the order the two notifications arrive in, so each is picked
        // by its title.
        Notification invitation = shown.get(0).extras.getString(Notification.EXTRA_TITLE).equals("营养顾问邀请") ? shown.get(0) : shown.get(1);
        Notification other = invitation == shown.get(0) ? shown.get(1) : shown.get(0);
        assertEquals("营养顾问邀请您成为TA的客户", invitation.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MessageActivity.class.getName(), opens(invitation));
        assertEquals("新版本已发布", other.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LaunchActivity.class.getName(), opens(other));
    }

    @Test
    public void messageInTheForegroundLightsTheSettingsDotInstead() {
        AppTestSupport.signIn("13830001001", "abc123", "小周");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings tab dot starts hidden, so any later visibility comes from the push.
        assertEquals(View.GONE, main.findViewById(R.id.tab_iv_settings_tip).getVisibility());

        push("{\"Type\":1,\"Title\":\"营养顾问邀请\",\"Message\":\"营养顾问邀请您成为TA的客户\"}");

        // With MainActivity open, the push shows no notification at all.
        assertEquals(0, notifications().size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_iv_settings_tip).getVisibility());
        assertTrue(PreferencesUtils.User.getBoolean("user_has_hot_message", false));
        // SettingsActivity is built after the push and still shows its own message dot, alongside
        // the user_has_hot_message flag.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_settings_message_red).getVisibility());
    }

    @Test
    public void payloadWithoutAllKeysOrNotJsonShowsNothing() {
        // One payload lacks Message and the other is not JSON, and neither may produce a
        // notification.
        push("{\"Type\":1,\"Title\":\"营养顾问邀请\"}");
        push("营养顾问邀请");
        assertEquals(0, notifications().size());
    }

    @Test
    public void clientIdIsBoundOnceForTheLoggedInUser() throws Exception {
        int userId = AppTestSupport.signIn("13830001011", "abc123", "小周").getId();
        clientId("cid13830001011");
        // The client id reaches user preferences asynchronously, so the test polls for it before
        // reading the server's binding.
        AppTestSupport.waitFor(() -> "cid13830001011".equals(PreferencesUtils.User.getString("user_push_client_id", "")));
        assertEquals("cid13830001011", boundClientId(userId));

        // the same id again sends nothing: a request made after it comes back with no new binding
        serverBindings().clear();
        clientId("cid13830001011");
        // An array lets the anonymous listener hand the refreshed user back.
        final UserInfoEntity[] after = new UserInfoEntity[1];
        new RefreshUserInfoInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void refreshUserInfoSuccess(UserInfoEntity userInfo) { after[0] = userInfo; }
        }).request(userId);
        AppTestSupport.waitFor(() -> after[0] != null);
        // The refresh finished after the repeated broadcast, yet the cleared map holds no binding,
        // so the repeat sent none.
        assertNull(boundClientId(userId));
    }
}
