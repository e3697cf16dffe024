/*
 * Tests, under Robolectric, how Settings' manage-account row, the coach login screen and the
 * customer's unbinding screen behave as a user moves between plain user, coach and coach's
 * customer. Each test signs in a fresh phone from phone(). becomeCoach turns that user into the
 * coach, and customerOfCoach registers a customer while the coach is still signed in. coachPhone
 * is shared with releaseCoach, which deletes that account after each test. next() waits for the
 * activity a click starts and returns its class, and the tests compare screens through that class.
 */
package com.welnera.herbalife.activity.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.user.SettingsActivity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.GetCoachInterface;
import com.welnera.herbalife.web.interfaces.GuestRegisterInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.stubs.backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The manage-account row, unbinding the coach and coach login. */
@RunWith(RobolectricTestRunner.class)
public class CoachAccountTest {
    /**
     * One password for every account the tests create, so later logins can reuse it.
     */
    private static final String PW = "123456";
    /**
     * Counter behind phone(). It is raised before formatting, so the first number ends in 000001.
     */
    private static int serial;
    /**
     * JUnit makes a new instance for each test, so this is null unless the running test signed in
     * a coach.
     */
    private String coachPhone;

    @Test
    public void manageAccountRowFollowsTheCoachBinding() {
        coachPhone = phone();
        AppTestSupport.signIn(coachPhone, PW, "顾问");
        // Before the coach login, the row sends the user to the coach login screen.
        assertEquals(CoachLoginActivity.class, clickManageAccount());

        becomeCoach();
        // Once the user is the coach, the same row opens the customer list instead.
        assertEquals(ManageCustomerListActivity.class, clickManageAccount());

        // The customer is registered while the coach is still signed in, and only then does login
        // switch the session to the customer.
        String customer = customerOfCoach();
        AppTestSupport.login(customer, PW);
        assertEquals(CustomerLogoutActivity.class, clickManageAccount());
        // The row passes the coach's entity to the next screen through the app's activity
        // parameter object, and that entity carries the coach's phone.
        assertEquals(coachPhone, ((UserInfoEntity) STApp.getApp().getActivityParameterObject()).getPhone());
    }

    @Test
    public void unbindingAfterConfirmLeavesTheCoach() {
        coachPhone = phone();
        AppTestSupport.signIn(coachPhone, PW, "顾问");
        becomeCoach();
        String customer = customerOfCoach();
        AppTestSupport.login(customer, PW);
        assertEquals(CustomerLogoutActivity.class, clickManageAccount());

        // Built by hand because Robolectric only records the intent and does not start the screen.
        CustomerLogoutActivity screen = Robolectric.buildActivity(CustomerLogoutActivity.class).setup().get();
        assertEquals("顾问", ((TextView) screen.findViewById(R.id.activity_customer_logout_name)).getText().toString());
        assertEquals(coachPhone, ((TextView) screen.findViewById(R.id.activity_customer_logout_phone)).getText().toString());
        screen.findViewById(R.id.activity_customer_logout_coach_login).performClick();
        // The coach-login button on this screen leads to the same coach login screen as Settings.
        assertEquals(CoachLoginActivity.class, next(screen));
        screen.findViewById(R.id.activity_customer_logout_unbinding).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("解除绑定后，您将不再是该营养顾问的客户。", shadowOf(confirm).getMessage().toString());
        // Unbinding happens only after the positive button of the confirmation dialog is pressed.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(CoachLoginActivity.class, next(screen));
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        // The user type falls back to 0, the plain-user value, after it was 1 while the user was
        // the coach.
        assertEquals(0, STApp.getApp().getLoginUser().getUsertype());
        // A null element means no reply yet. The callback fills it, and waitFor polls until it
        // does.
        final Boolean[] hasCoach = new Boolean[1];
        new GetCoachInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void getCoachSuccess(boolean isHas, UserInfoEntity coach) { hasCoach[0] = isHas; }
        }).request();
        AppTestSupport.waitFor(() -> hasCoach[0] != null);
        // The server no longer reports a coach for this customer, so the unbinding reached it and
        // did not only change local state.
        assertFalse(hasCoach[0]);
    }

    @Test
    public void coachLoginWithProvisionedIdAndPin() {
        coachPhone = phone();
        UserInfoEntity user = AppTestSupport.signIn(coachPhone, PW, "顾问");
        becomeCoach();
        // The success toast comes from becomeCoach, which leaves it as the latest one.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, STApp.getApp().getLoginUser().getUsertype());
        // The type is 1 both on the in-memory login user and on the row saved in the local
        // database.
        assertEquals(1, HerbalifeDbService.getInstance().loadUserInfoEntity(user.getId()).getUsertype());
    }

    @Test
    public void coachLoginRefusesEmptyFieldsAndAWrongPin() {
        AppTestSupport.signIn(phone(), PW, "访客");
        CoachLoginActivity screen = Robolectric.buildActivity(CoachLoginActivity.class).setup().get();
        // An id of a single space is refused as empty, so the check treats a blank id as missing.
        assertEquals("账号不能为空", coachLogin(screen, " ", BackendServer.coachPin()));
        assertEquals("密码不能为空", coachLogin(screen, BackendServer.coachSpid(), ""));
        // A wrong PIN passes the local checks and is rejected by the server, so the toast has to
        // be awaited.
        coachLogin(screen, BackendServer.coachSpid(), "000000");
        AppTestSupport.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no screen was started and the user is still a plain user.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(0, STApp.getApp().getLoginUser().getUsertype());
    }

    /** The coach credential binds one user at a time, so the coach of a test leaves the server again. */
    @After
    public void releaseCoach() {
        // Tests that never signed in a coach have nothing to delete.
        if (coachPhone == null) {
            return;
        }
        AppTestSupport.deleteAccount(coachPhone, PW);
    }

    private static String phone() {
        // Gives, for example, "13841000001" on the first call. The 13841 prefix keeps these
        // numbers apart from those of CoachCustomersTest, which uses 13842.
        return String.format("13841%06d", ++serial);
    }

    /** Presses Settings' manage-account row and returns the screen it opens. */
    private static Class<?> clickManageAccount() {
        // A fresh Settings screen each time, so the row reads the binding as it is now.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_settings_manage_account).performClick();
        // The started screen is only recorded, so its class is what the callers compare.
        return next(settings);
    }

    private static Class<?> next(Activity activity) {
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent that was polled. The wait covers
        // starts that happen only after a server reply.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        try {
            return Class.forName(next[0].getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Turns a class name that cannot be loaded into a test failure instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static String coachLogin(CoachLoginActivity screen, String id, String pin) {
        ((EditText) screen.findViewById(R.id.et_coachlogin_input_id)).setText(id);
        ((EditText) screen.findViewById(R.id.et_coachlogin_input_password)).setText(pin);
        screen.findViewById(R.id.btn_coachlogin_confirm).performClick();
        // Returns the latest toast right after the click. That is meaningful only for checks that
        // toast at once, so callers wait for server answers separately.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The signed-in user logs in as the coach on CoachLoginActivity. */
    private static void becomeCoach() {
        CoachLoginActivity screen = Robolectric.buildActivity(CoachLoginActivity.class).setup().get();
        coachLogin(screen, BackendServer.coachSpid(), BackendServer.coachPin());
        // The start of the customer list proves the coach login succeeded before the test goes on.
        assertEquals(ManageCustomerListActivity.class, next(screen));
    }

    /** The signed-in coach registers a customer and fills in its profile, as the assisted registration does. */
    private static String customerOfCoach() {
        // A normal registration comes first, and GuestRegisterInterface then fills in the profile
        // under the signed-in coach.
        String phone = phone();
        AppTestSupport.register(phone, PW);
        // Holds "ok" or the server's failure message, so a failure assertion shows what the server
        // said.
        final String[] result = new String[1];
        new GuestRegisterInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void guestRegisterSuccess(String token, UserInfoEntity user) { result[0] = "ok"; }
            @Override
            public void guestRegisterFail(int code, String msg) { result[0] = msg; }
        }).request(phone, "客户", "1991-02-03", "女", "160cm", "", "", "0", "2");
        AppTestSupport.waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
        return phone;
    }
}
