/*
 * Tests for the account deletion screen against the stub backend set up before each test. withCode
 * requests a verification code, waits for the sent toast, checks the button's countdown and
 * disabled state, and types the code the backend last issued for that phone. The first test
 * confirms deletion and follows the user back to the login screen, where the account can no longer
 * log in. The second shows that an empty code and cancelling the confirmation both leave the
 * account intact.
 */
package com.welnera.herbalife.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @Before
    public void setUp() {
        // Called only for its side effect, so every test talks to the stub backend; the return
        // value is not used.
        AppTestSupport.backend();
    }

    /** Asks for the code and types the one the server sent. */
    private static DeleteAccountActivity withCode(String phone) {
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        activity.findViewById(R.id.activity_delete_account_get_code).performClick();
        // The code request is asynchronous, so the test polls until the sent toast appears.
        AppTestSupport.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        Button getCode = (Button) activity.findViewById(R.id.activity_delete_account_get_code);
        // After sending, the button shows a countdown starting at 120 seconds and cannot be
        // pressed again.
        assertEquals("120秒", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        ((EditText) activity.findViewById(R.id.activity_delete_account_code)).setText(AppTestSupport.backend().lastVerifyCode(phone));
        return activity;
    }

    @Test
    public void confirmedCodeDeletesTheAccountAndReturnsToLogin() {
        String phone = "13800000701";
        UserInfoEntity user = AppTestSupport.signIn(phone, "abc123", "注销");
        DeleteAccountActivity activity = withCode(phone);
        assertEquals("当前手机号：" + phone, ((TextView) activity.findViewById(R.id.activity_delete_account_phone)).getText().toString());
        activity.findViewById(R.id.activity_delete_account_btn).performClick();
        // Only the positive button of the confirmation dialog sends the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Deletion finishes asynchronously; the test waits until an activity start is recorded
        // before taking it.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("islogout", false));
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        // Both stored login credentials are cleared to empty strings.
        assertEquals("", PreferencesUtils.Client.getString("user_encrypted_phone"));
        assertEquals("", PreferencesUtils.Client.getString("user_password"));

        // The local user row and the login id are checked only after LoginActivity has started
        // with the returned intent.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertNull(HerbalifeDbService.getInstance().loadUserInfoEntity(user.getId()));
        // -1 is the id expected when nobody is logged in.
        assertEquals(-1, PreferencesUtils.Client.getLoginUserId());

        AppTestSupport.pressLogin(phone, "abc123");
        // The backend no longer knows the phone, so a login with the old password is refused.
        AppTestSupport.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyCodeAndCancelLeaveTheAccount() {
        String phone = "13800000702";
        AppTestSupport.signIn(phone, "abc123", "保留");
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        // With no code typed, the button only shows a toast and opens no dialog.
        activity.findViewById(R.id.activity_delete_account_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // Reassigns activity so the checks below look at the screen that has a code.
        activity = withCode(phone);
        activity.findViewById(R.id.activity_delete_account_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dismissal from the negative button take effect before
        // isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The account still logs in and keeps its name.
        assertEquals("保留", AppTestSupport.login(phone, "abc123").getUsername());
    }
}
