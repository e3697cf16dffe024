/*
 * Drives the password-change screen under Robolectric against the backend that AppTestSupport
 * prepares before each test. One test changes the password, checks the success toast and the
 * encrypted value kept in preferences, then shows that only the new password logs in. The other
 * feeds the screen invalid inputs and a wrong old password and reads the toast each one gives.
 * type fills the three fields and presses save, and refusedAtLogin retries until the login refusal
 * toast appears.
 */
package com.welnera.herbalife.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so the sign-in calls inside the tests reach the backend from
        // AppTestSupport.
        AppTestSupport.backend();
    }

    /**
     * Overwrites all three fields on every call, so each case starts from exactly the given values
     * and nothing is left over from the call before.
     */
    private static void type(Activity activity, String old, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.reset_password_oldpassword)).setText(old);
        ((EditText) activity.findViewById(R.id.reset_password_newpassword)).setText(password);
        ((EditText) activity.findViewById(R.id.reset_password_newpasswordconfire)).setText(confirm);
        // The click runs the screen's checks. Callers read the toast right away for local checks
        // and wait for it when the server has to answer.
        activity.findViewById(R.id.reset_password_saveBtn).performClick();
    }

    /** Tries the password on the login screen and expects the server to refuse it. */
    private static void refusedAtLogin(String phone, String password, String message) {
        AppTestSupport.pressLogin(phone, password);
        // The server answers asynchronously, so this polls the latest toast until it equals the
        // expected text instead of asserting it once.
        AppTestSupport.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newPasswordIsStoredAndWorksAtTheNextLogin() {
        String phone = "13800000601";
        AppTestSupport.signIn(phone, "old123", "改密");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(activity, "old123", "new123", "new123");
        // The screen closes only once the change succeeds, so waiting for it to finish also waits
        // for the server's reply.
        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The preference holds what AppTestSupport.encrypt makes of the new password, not the
        // plain text.
        assertEquals(AppTestSupport.encrypt("new123"), PreferencesUtils.Client.getString("user_password"));

        AppTestSupport.login(phone, "new123");
        // After the change the old password has to be refused, which proves the server replaced it
        // and did not add a second one.
        refusedAtLogin(phone, "old123", "密码错误");
    }

    @Test
    public void checksAndAWrongOldPasswordAnswerWithToasts() {
        AppTestSupport.signIn("13800000602", "old123", "改密");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // Each row holds the old, new and confirmation input and the expected toast: an empty
        // confirmation, a five-character password under the six-character minimum, and a mismatch.
        String[][] cases = {
                {"old123", "new123", "", "请输入密码"},
                {"old123", "new12", "new12", "密码不能少于6位"},
                {"old123", "new123", "new124", "两次输入的密码不一致"},
        };
        for (String[] c : cases) {
            type(activity, c[0], c[1], c[2]);
            // Read without waiting, so these checks toast synchronously before any request is
            // sent.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // This input passes every local check, so only the server can reject it, and that answer
        // has to be waited for.
        type(activity, "old124", "new123", "new123");
        AppTestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the refusal so the user can try again.
        assertFalse(activity.isFinishing());
    }
}
