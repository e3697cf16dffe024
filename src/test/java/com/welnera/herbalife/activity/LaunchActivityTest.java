/*
 * Starts the app from the launcher and checks which screen the launch screen opens in each case.
 * Without the guide flag it opens the guide; with the flag and no user it opens login. A stored
 * user with a name opens the main screen after refreshing that user from the server. If that
 * refresh is refused, the main screen still opens with the local user. A user without a name goes
 * to the second registration screen. Each test stores preferences the way a sign-in would before
 * calling launch().
 */
package com.welnera.herbalife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.account.LoginActivity;
import com.welnera.herbalife.activity.account.Register2Activity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.LoginInterface;
import com.welnera.herbalife.web.interfaces.UploadInfoInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.stubs.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        // Each test starts by getting the backend from AppTestSupport before any request is made.
        AppTestSupport.backend();
    }

    /** Starts the app from the launcher, letting the clock run with real time, and returns the screen it opens. */
    private Intent launch() {
        // The launch screen opens the next screen after timed work, so the main looper is advanced
        // 20 ms per poll. peekNextStartedActivity leaves the intent in place until the final
        // getNextStartedActivity consumes and returns it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowActivity launch = shadowOf(Robolectric.buildActivity(LaunchActivity.class, intent).setup().get());
        AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return launch.peekNextStartedActivity() != null;
        });
        return launch.getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstRunShowsGuideThenLogin() {
        assertEquals(GuideActivity.class.getName(), screen(launch()));
        // The same launch goes to login once the guide flag is stored, so the flag alone picks the
        // path.
        PreferencesUtils.Client.putBoolean("is_showed_new_guide", true);
        assertEquals(LoginActivity.class.getName(), screen(launch()));
    }

    @Test
    public void storedUserOpensMainAfterTheRefresh() {
        UserInfoEntity user = AppTestSupport.signIn("13800000101", "abc123", "启动");
        // the name is changed on another phone; the refresh brings it here
        final String[] result = new String[1];
        // The new name goes to the server only; the local copy keeps the old one until the launch
        // refresh replaces it in memory and in the database. The phone must still be the same.
        new UploadInfoInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void uploadInfoSuccess() { result[0] = "ok"; }
        }).requestUserName(user.getId(), "改名");
        AppTestSupport.waitFor(() -> result[0] != null);
        PreferencesUtils.Client.putBoolean("is_showed_new_guide", true);

        assertEquals(MainActivity.class.getName(), screen(launch()));
        assertEquals("改名", STApp.getApp().getLoginUser().getUsername());
        assertEquals("改名", HerbalifeDbService.getInstance().loadUserInfoEntity(user.getId()).getUsername());
        assertEquals("13800000101", STApp.getApp().getLoginUser().getPhone());
    }

    @Test
    public void refusedRefreshStartsOfflineWithTheLocalUser() {
        UserInfoEntity user = AppTestSupport.signIn("13800000102", "abc123", "离线");
        // The token from sign-in is kept so the test can check later that a refused re-login
        // leaves it unchanged.
        String token = PreferencesUtils.Client.getToken();
        // the password was changed on another phone: the re-login after the expired token is refused
        PreferencesUtils.Client.putString("user_password", AppTestSupport.encrypt("other1"));
        BackendServer.expireTokens();
        PreferencesUtils.Client.putBoolean("is_showed_new_guide", true);
        assertEquals(MainActivity.class.getName(), screen(launch()));
        assertEquals(user.getId(), STApp.getApp().getLoginUser().getId());
        assertEquals(token, PreferencesUtils.Client.getToken());
    }

    @Test
    public void userWithoutNameCompletesTheProfile() {
        String phone = "13800000103";
        // The account is registered without a name, then logged in directly, so the returned user
        // has none. The following lines store the user, password, token and login id as a sign-in
        // would.
        AppTestSupport.register(phone, "abc123");
        final UserInfoEntity[] user = new UserInfoEntity[1];
        final String[] token = new String[1];
        new LoginInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void loginSuccess(UserInfoEntity userInfo, String ut) {
                token[0] = ut;
                user[0] = userInfo;
            }
        }).request(phone, AppTestSupport.encrypt("abc123"));
        AppTestSupport.waitFor(() -> user[0] != null);
        user[0].setPhone(phone);
        HerbalifeDbService.getInstance().saveUserInfoEntity(user[0]);
        PreferencesUtils.Client.saveCurrentUser(user[0], AppTestSupport.encrypt("abc123"), true);
        PreferencesUtils.Client.putString("client_token", token[0]);
        PreferencesUtils.Client.putInt("user_login_id", user[0].getId());
        PreferencesUtils.Client.putBoolean("is_showed_new_guide", true);

        Intent next = launch();
        // The profile screen must receive the phone, the stored encrypted password and "niming"
        // set to true.
        assertEquals(Register2Activity.class.getName(), screen(next));
        assertEquals(phone, next.getStringExtra("phone"));
        assertTrue(next.getBooleanExtra("niming", false));
        assertEquals(AppTestSupport.encrypt("abc123"), next.getStringExtra("password"));
    }
}
