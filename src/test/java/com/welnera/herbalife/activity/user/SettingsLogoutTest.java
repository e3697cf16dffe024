/*
 * Drives logout from SettingsActivity against the backend reached through AppTestSupport. When the
 * dialog is confirmed, the server's getbyid answer for the old token must change, LoginActivity
 * must start with islogout set, and no user may remain in the database, STApp or preferences.
 * Cancelling must leave both the local session and the server's answer as they were. whoIs reads
 * the server's view of a token directly over HTTP, apart from any screen.
 */
package com.welnera.herbalife.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.activity.account.LoginActivity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest {

    @Before
    public void setUp() {
        // Touches the backend before each test, ahead of any sign-in that sends requests to it.
        AppTestSupport.backend();
    }

    /** Asks the backend who the token belongs to, as any screen's request would. */
    private static String whoIs(String token) throws Exception {
        // Sends the token in the ut header to user/getbyid under the backend's base URL and
        // returns the whole body as UTF-8 text, which the tests only search for the status field.
        // getInputStream throws on an HTTP error status, so a rejected request fails the test
        // instead of returning text.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.backend().baseUrl() + "user/getbyid").openConnection();
        connection.setRequestProperty("ut", token);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void logoutTellsTheServerClearsTheUserAndShowsLogin() throws Exception {
        UserInfoEntity user = AppTestSupport.signIn("13800000801", "abc123", "退出");
        // MainActivity is built first so the test can check at the end that logout finishes it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token is read before logout because the test later asks the server about this exact
        // token, after the client may have dropped it.
        String token = PreferencesUtils.Client.getToken();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btn_settings_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Logout completes asynchronously after the server call, so the test polls with peek,
        // which leaves the intent queued for getNextStartedActivity.
        AppTestSupport.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("islogout", false));
        // After logout the old token yields status 3, while the cancel test expects status 0 for a
        // user who is still signed in.
        assertTrue(whoIs(token).contains("\"status\":3"));

        // Local clearing is checked only after LoginActivity has been built from the islogout
        // intent, so these asserts also cover whatever that screen does during setup.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertNull(HerbalifeDbService.getInstance().loadUserInfoEntity(user.getId()));
        assertNull(STApp.getApp().getLoginUser());
        // After logout the stored login id holds -1.
        assertEquals(-1, PreferencesUtils.Client.getLoginUserId());
        assertNull(PreferencesUtils.Client.getString("user_password"));
        assertFalse(STApp.getApp().isLogin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancelKeepsTheUserLoggedIn() throws Exception {
        UserInfoEntity user = AppTestSupport.signIn("13800000802", "abc123", "留下");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btn_settings_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the dismissal run before the dialog's state and the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(user.getId(), PreferencesUtils.Client.getLoginUserId());
        assertTrue(whoIs(PreferencesUtils.Client.getToken()).contains("\"status\":0"));
    }
}
