/*
 * Drives the change-password screen while the backend holds the session as expired, to check token
 * renewal from both sides. Each test signs in through AppTestSupport, expires the backend's
 * tokens, then submits the form and waits for its result. The first test expects the request to
 * succeed under a new token. The second test spoils the stored password, so the relogin is
 * refused. Each test ends with a real login using the password the backend should now hold, which
 * shows whether the change reached it.
 */
package com.welnera.herbalife.web.interfaces.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.account.ResetPasswordActivity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A request answered with status 3 logs in again with the stored phone and password, then is sent again. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    /**
     * Fills the old, new and confirm fields, with the confirm field matching the new password, and
     * taps save; the answer comes later, so callers wait on the returned screen.
     */
    private static ResetPasswordActivity changePassword(String old, String password) {
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.reset_password_oldpassword)).setText(old);
        ((EditText) activity.findViewById(R.id.reset_password_newpassword)).setText(password);
        ((EditText) activity.findViewById(R.id.reset_password_newpasswordconfire)).setText(password);
        activity.findViewById(R.id.reset_password_saveBtn).performClick();
        return activity;
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestSentAgain() {
        AppTestSupport.signIn("13800000901", "abc123", "续期");
        // Kept to prove that the renewal replaced it.
        String expired = PreferencesUtils.Client.getToken();
        BackendServer.expireTokens();

        ResetPasswordActivity activity = changePassword("abc123", "new123");
        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(expired, PreferencesUtils.Client.getToken());
        // The stored token and the app's copy must agree once renewed.
        assertEquals(PreferencesUtils.Client.getToken(), STApp.getApp().getToken());
        AppTestSupport.login("13800000901", "new123");
    }

    @Test
    public void refusedReloginReachesTheScreensFailure() {
        AppTestSupport.signIn("13800000902", "abc123", "拒绝");
        // A different password in storage makes the automatic relogin fail.
        PreferencesUtils.Client.putString("user_password", AppTestSupport.encrypt("other1"));
        BackendServer.expireTokens();

        ResetPasswordActivity activity = changePassword("abc123", "new123");
        AppTestSupport.waitFor(() -> "网络请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The old password still works, so the change never reached the backend.
        AppTestSupport.login("13800000902", "abc123");
    }
}
