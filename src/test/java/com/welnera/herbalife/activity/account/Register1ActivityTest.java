/*
 * Tests for the first registration step and the profile step that follows it, against the stub
 * backend. type only sets text, and pick opens a picker popup and confirms its default value
 * without moving it. The first test requests a code, types the code the backend sent, goes through
 * both steps and then logs in to check the stored profile. The second covers the local phone, code
 * and password checks and a code the server never sent.
 */
package com.welnera.herbalife.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Register1ActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    /**
     * Only sets the text and clicks nothing; callers decide when to submit.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the picker behind the field and confirms what it shows. */
    private static String pick(Activity activity, int id) {
        // Submitting without moving the picker takes its default, which is what the caller asserts
        // on.
        activity.findViewById(id).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    @Test
    public void codePasswordsAndProfileMakeAUserWhoCanLogIn() {
        String phone = "13800000301";
        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
        type(step1, R.id.et_register_input_phone, phone);
        step1.findViewById(R.id.btn_register_requery_verify_code).performClick();
        AppTestSupport.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        type(step1, R.id.et_register_input_verify_code, AppTestSupport.backend().lastVerifyCode(phone));
        type(step1, R.id.et_register_input_password1, "abc123");
        // The register button stays unclickable until the second password is typed as well.
        assertFalse(step1.findViewById(R.id.btn_register).isClickable());
        type(step1, R.id.et_register_input_password2, "abc123");
        assertTrue(step1.findViewById(R.id.btn_register).isClickable());
        step1.findViewById(R.id.btn_register).performClick();
        Intent intent = AppTestSupport.next(step1);
        assertEquals(Register2Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra("phone"));
        // The password reaches step two already passed through AppTestSupport.encrypt.
        assertEquals(AppTestSupport.encrypt("abc123"), intent.getStringExtra("password"));

        Register2Activity step2 = Robolectric.buildActivity(Register2Activity.class, intent).setup().get();
        type(step2, R.id.et_register2_input_name, "注册者");
        // Picker defaults: "女", 1990-01-01 and 170cm.
        assertEquals("女", pick(step2, R.id.et_register2_input_gender));
        assertEquals("1990-01-01", pick(step2, R.id.et_register2_input_birthday));
        assertEquals("170cm", pick(step2, R.id.et_register2_input_height));
        step2.findViewById(R.id.btn_register2).performClick();
        assertEquals(MainActivity.class.getName(), AppTestSupport.next(step2).getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, PreferencesUtils.Client.getString("user_encrypted_phone"));

        UserInfoEntity user = AppTestSupport.login(phone, "abc123");
        assertEquals("注册者", user.getUsername());
        // Choosing "女" is stored as gender 2.
        assertEquals(2, user.getGender());
        assertEquals("1990-01-01", user.getBirthdate());
        assertEquals(170f, user.getHeight(), 0.01f);
    }

    @Test
    public void phoneCodeAndPasswordChecksAnswerWithToasts() {
        Register1Activity activity = Robolectric.buildActivity(Register1Activity.class).setup().get();
        activity.findViewById(R.id.btn_register_requery_verify_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A ten-digit number starting with 2 fails the phone format check.
        type(activity, R.id.et_register_input_phone, "2380000030");
        activity.findViewById(R.id.btn_register_requery_verify_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        // Each row holds phone, code, first password, second password and the expected toast, in
        // the order the checks fire.
        String[][] cases = {
                {"", "", "", "", "请输入手机号"},
                {"1380000030", "", "", "", "请输入正确的手机号"},
                {"13800000302", "", "abc123", "abc123", "请输入验证码"},
                {"13800000302", "123456", "", "abc123", "请输入密码"},
                {"13800000302", "123456", "abc123", "", "请再次输入密码"},
                {"13800000302", "123456", "abc12", "abc12", "密码不能少于6位"},
                {"13800000302", "123456", "abc123", "abc124", "两次输入的密码不一致"},
        };
        // All four fields are rewritten on every pass, so nothing from an earlier row carries
        // over.
        for (String[] c : cases) {
            type(activity, R.id.et_register_input_phone, c[0]);
            type(activity, R.id.et_register_input_verify_code, c[1]);
            type(activity, R.id.et_register_input_password1, c[2]);
            type(activity, R.id.et_register_input_password2, c[3]);
            activity.findViewById(R.id.btn_register).performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // a code the server never sent
        type(activity, R.id.et_register_input_verify_code, "000000");
        // Phone and first password stay from the last row; fixing the second password leaves only
        // the code wrong.
        type(activity, R.id.et_register_input_password2, "abc123");
        activity.findViewById(R.id.btn_register).performClick();
        AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code starts no next screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
