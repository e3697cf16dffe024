/*
 * Tests for the password reset screen against the stub backend. type fills phone, code and both
 * passwords, then presses the submit button; refusedAtLogin tries a login and waits for the
 * expected refusal toast. The first test resets a registered user's password with the code the
 * backend sent and checks that only the new password works afterwards. The second walks through
 * each local form check and then a server refusal for an unregistered phone.
 */
package com.welnera.herbalife.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    /**
     * Returns right after the click; callers read the toast directly only for local checks, and
     * wait for server answers.
     */
    private static void type(Activity activity, String phone, String code, String pw1, String pw2) {
        ((EditText) activity.findViewById(R.id.et_register_input_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_register_input_verify_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_register_input_password1)).setText(pw1);
        ((EditText) activity.findViewById(R.id.et_register_input_password2)).setText(pw2);
        activity.findViewById(R.id.btn_register).performClick();
    }

    /** Tries the password on the login screen and expects the server to refuse it. */
    private static void refusedAtLogin(String phone, String password, String message) {
        AppTestSupport.pressLogin(phone, password);
        // The server answers asynchronously, so the toast is polled for instead of read once.
        AppTestSupport.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newPasswordWorksAtTheNextLoginAndTheOldOneNoLonger() {
        String phone = "13800000501";
        AppTestSupport.signIn(phone, "old123", "忘记");
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_register_input_phone)).setText(phone);
        activity.findViewById(R.id.btn_register_requery_verify_code).performClick();
        AppTestSupport.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, phone, AppTestSupport.backend().lastVerifyCode(phone), "new123", "new123");
        // A successful reset closes the screen, which the wait relies on before reading the toast.
        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        AppTestSupport.login(phone, "new123");
        refusedAtLogin(phone, "old123", "密码错误");
    }

    @Test
    public void formChecksAndAServerRefusalKeepTheForm() {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        activity.findViewById(R.id.btn_register_requery_verify_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_register_input_phone)).setText("138000005");
        activity.findViewById(R.id.btn_register_requery_verify_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // Each row holds phone, code, first password, second password and the expected toast; the
        // rows follow the order in which the checks fire, so a short second password gives the
        // length message before any mismatch check.
        String[][] cases = {
                {"", "123456", "new123", "new123", "请输入手机号"},
                {"138000005", "123456", "new123", "new123", "请输入正确的手机号"},
                {"13800000502", "", "new123", "new123", "请输入验证码"},
                {"13800000502", "123456", "", "new123", "请输入密码"},
                {"13800000502", "123456", "new12", "new123", "密码不能少于6位"},
                {"13800000502", "123456", "new123", "", "请再次输入密码"},
                {"13800000502", "123456", "new123", "new12", "密码不能少于6位"},
                {"13800000502", "123456", "new123", "new124", "两次输入的密码不一致"},
        };
        for (String[] c : cases) {
            type(activity, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // Every local check passes here, so the request reaches the server, which refuses this
        // never-registered phone and leaves the form open.
        type(activity, "13800000502", "123456", "new123", "new123");
        AppTestSupport.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
