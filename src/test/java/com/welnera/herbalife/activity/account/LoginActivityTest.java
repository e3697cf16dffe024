/*
 * Tests for the login screen against the stub backend. The first test checks what a successful
 * login stores: user id, phone, password, token, the user row and the latest measurement. The
 * second follows a user without a profile through Register2Activity to MainActivity and then shows
 * that a request made after all tokens expire still succeeds. The third covers local form checks
 * and a wrong password refused by the server.
 */
package com.welnera.herbalife.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.dao.ScaleDetailDao;
import com.welnera.herbalife.model.ScaleListEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.GetOneListInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @Test
    public void loginStoresTheUserTokenAndLastRecord() {
        String phone = "13800000201";
        UserInfoEntity user = AppTestSupport.signIn(phone, "abc123", "登录");
        // Records a measurement before login and keeps its scale id, so the test can check that
        // login brings that record into the local store.
        String record = AppTestSupport.measure(user, 62.5f, 500).getScaleId();

        AppTestSupport.login(phone, "abc123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(user.getId(), PreferencesUtils.Client.getLoginUserId());
        assertEquals(phone, PreferencesUtils.Client.getString("user_encrypted_phone"));
        // The password is stored as AppTestSupport.encrypt of the typed text, not as typed.
        assertEquals(AppTestSupport.encrypt("abc123"), PreferencesUtils.Client.getString("user_password"));
        assertTrue(PreferencesUtils.Client.isCanLogin());
        // The token in preferences must equal the one held by the running app.
        assertEquals(STApp.getApp().getToken(), PreferencesUtils.Client.getToken());
        assertEquals("登录", HerbalifeDbService.getInstance().loadUserInfoEntity(user.getId()).getUsername());
        assertEquals(record, ScaleDetailDao.getInstance().getRecentlyScaleWithUserId(user.getId() + "").getScaleId());
    }

    @Test
    public void userWithoutNameCompletesTheProfileAndIsLoggedInAgainSilently() {
        AppTestSupport.register("13800000202", "abc123");
        // A registered user with no profile is sent to Register2Activity with the phone and niming
        // set to true.
        Intent next = AppTestSupport.next(AppTestSupport.pressLogin("13800000202", "abc123"));
        assertEquals(Register2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000202", next.getStringExtra("phone"));
        assertTrue(next.getBooleanExtra("niming", false));
        Register2Activity profile = Robolectric.buildActivity(Register2Activity.class, next).setup().get();
        // Fills the profile by setting the fields directly; the next started activity must be
        // MainActivity.
        Register2ActivityTest.fill(profile, "补全", "1990-01-01", "男", "175cm");
        assertEquals(MainActivity.class.getName(), AppTestSupport.next(profile).getComponent().getClassName());

        // An expired token is renewed with the stored password, and the request goes through.
        BackendServer.expireTokens();
        // A one-element array lets the anonymous listener hand its result back to the test.
        final String[] result = new String[1];
        new GetOneListInterface(profile, new HttpListener() {
            @Override
            public void getOneListSuccess(int total, int page, List<ScaleListEntity> items) { result[0] = "ok"; }
            @Override
            public void getOneListFail(int code, String msg) { result[0] = msg; }
        }).request(STApp.getApp().getLoginUser().getId(), 1, 20);
        AppTestSupport.waitFor(() -> result[0] != null);
        // "ok" shows the success callback ran, not the failure one with its message.
        assertEquals("ok", result[0]);
    }

    @Test
    public void checksAndAWrongPasswordAnswerWithToasts() {
        AppTestSupport.register("13800000203", "abc123");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, "", "abc123");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the phone format check locally.
        type(activity, "1380000020", "abc123");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(activity, "13800000203", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password passes the local checks, so its toast comes asynchronously from the
        // server; no screen is started afterwards.
        type(activity, "13800000203", "abc124");
        AppTestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Fills both fields and presses login; callers read the toast or wait for it.
     */
    private static void type(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_login_input_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_input_password)).setText(password);
        activity.findViewById(R.id.btn_login_login).performClick();
    }
}
