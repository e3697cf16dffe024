/*
 * Test helpers that drive the app's real HTTP interfaces and screens against a local
 * BackendServer. Each helper sends one request through an app interface class and records the
 * listener callback in a one-element array. It then pumps the main looper with waitFor until that
 * slot is filled. Session state lives in STApp: the login helpers store the token and user there,
 * so later calls act as whoever logged in last. backend() must run before any request, and verify
 * or invite codes are read back from the server after the step that issued them.
 */
package com.welnera.herbalife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.activity.account.LoginActivity;
import com.welnera.herbalife.activity.coach.CoachLoginActivity;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.STConfig;
import com.welnera.herbalife.web.interfaces.AddRecordInterface;
import com.welnera.herbalife.web.interfaces.DeleteAccountInterface;
import com.welnera.herbalife.web.interfaces.GetDeleteCodeInterface;
import com.welnera.herbalife.web.interfaces.GetVerifyCodeInterface;
import com.welnera.herbalife.web.interfaces.InviteFamilyInterface;
import com.welnera.herbalife.web.interfaces.JoinFamilyInterface;
import com.welnera.herbalife.web.interfaces.LoginInterface;
import com.welnera.herbalife.web.interfaces.RegisterInterface;
import com.welnera.herbalife.web.interfaces.UploadInfoInterface;
import com.welnera.herbalife.web.interfaces.UserDataCalculateInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.library.algorithms.Base64Utils;
import com.welnera.library.algorithms.RSAUtils;
import com.welnera.stubs.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Starts the backend replacement on 127.0.0.1 and signs a user in through the app's own calls and login screen. */
public final class AppTestSupport {
    /**
     * Started once per JVM and kept for all later tests; this class never stops it.
     */
    private static BackendServer backend;

    public static synchronized BackendServer backend() {
        // The app reads "now" through Robolectric's clock, which starts near 1970; the server stamps records with today.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        if (backend == null) {
            // Port 0 lets the operating system pick a free port; the resulting base url is
            // published in the scale.api.url system property.
            backend = BackendServer.start(0);
            System.setProperty("scale.api.url", backend.baseUrl());
        }
        return backend;
    }

    /** Runs the main looper (where the HTTP answers arrive) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the real wall clock, which is separate from the Robolectric
        // SystemClock set in backend().
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle() runs the callbacks already posted to the main looper, where answers are
            // delivered; the short sleep then gives the request thread time to post the next one.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The password text the app sends: RSA with the embedded public key, then Base64. */
    public static String encrypt(String password) {
        try {
            // Any key or cipher exception becomes an AssertionError, so callers need no throws
            // clause.
            return Base64Utils.encode(RSAUtils.encryptData(password.getBytes("UTF-8"), RSAUtils.loadPublicKey(STConfig.RSA_PUBLIC)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers the phone on the backend with a verify code it issued, as Register1Activity does. */
    public static void register(String phone, String password) {
        Context c = RuntimeEnvironment.getApplication();
        // Locals captured by anonymous listeners and lambdas must be effectively final, so the
        // answer travels in a one-element array: null means no answer yet, "ok" means success,
        // anything else is the backend's message.
        final String[] result = new String[1];
        // Starts the server if needed, so it is listening before the first request.
        backend();
        new GetVerifyCodeInterface(c, new HttpListener() {
            @Override
            public void getVerifyCodeSuccess() { result[0] = "ok"; }
            @Override
            public void getVerifyCodeFail(int code, String msg) { result[0] = msg; }
        }).request(phone, null);
        waitFor(() -> result[0] != null);
        // Comparing with "ok" puts the backend's failure message into the assertion output.
        assertEquals("ok", result[0]);
        // Cleared so the next waitFor waits for the registration answer, not this one.
        result[0] = null;
        // lastVerifyCode is read while this request is built, after the verify-code step has
        // finished, so it returns the code just issued to this phone.
        new RegisterInterface(c, new HttpListener() {
            @Override
            public void registerSuccess() { result[0] = "ok"; }
            @Override
            public void registerFail(int code, String msg) { result[0] = msg; }
        }).request(phone, encrypt(password), backend.lastVerifyCode(phone));
        waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }

    /** Registers a user with a full profile (male, born 1990-01-01, 170 cm) and logs in through LoginActivity. */
    public static UserInfoEntity signIn(String phone, String password, String name) {
        register(phone, password);
        Context c = RuntimeEnvironment.getApplication();
        final Object[] result = new Object[1];
        // This direct login only supplies the token and user id needed for the profile upload; the
        // user returned at the end comes from the screen login instead.
        new LoginInterface(c, new HttpListener() {
            @Override
            public void loginSuccess(UserInfoEntity user, String ut) { STApp.getApp().setToken(ut); result[0] = user; }
            @Override
            public void loginFail(int code, String msg) { result[0] = msg; }
        }).request(phone, encrypt(password));
        waitFor(() -> result[0] != null);
        // A failed login leaves the message string in the slot, so this cast throws and fails the
        // test.
        UserInfoEntity user = (UserInfoEntity) result[0];
        result[0] = null;
        new UploadInfoInterface(c, new HttpListener() {
            @Override
            public void uploadInfoSuccess() { result[0] = "ok"; }
            @Override
            public void uploadInfoFail(int code, String msg) { result[0] = msg; }
        }).request(user.getId() + "", name, "1990-01-01", 1, 170f, "");
        waitFor(() -> result[0] != null);
        assertEquals("ok", result[0]);
        // The returned user is the one STApp holds after the LoginActivity flow, not the answer of
        // the direct login above.
        return login(phone, password);
    }

    /** Types phone and password into LoginActivity and presses login. */
    public static LoginActivity pressLogin(String phone, String password) {
        // setup() runs create, start and resume, so the layout is inflated before the fields are
        // filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_input_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_login_input_password)).setText(password);
        // performClick runs the button's listener as a tap would; the answer arrives later on the
        // main looper, so callers wait with next().
        activity.findViewById(R.id.btn_login_login).performClick();
        return activity;
    }

    /** Logs in on LoginActivity; returns the logged-in user once MainActivity is started. */
    public static UserInfoEntity login(String phone, String password) {
        // Compares the class name of the started component, so a login that opens another screen
        // fails here and one that opens nothing times out in next().
        assertEquals(MainActivity.class.getName(), next(pressLogin(phone, password)).getComponent().getClassName());
        return STApp.getApp().getLoginUser();
    }

    /** Waits for the next screen the activity starts and takes its intent. */
    public static Intent next(Activity activity) {
        // peek only looks, so the loop does not consume the intent; getNextStartedActivity then
        // removes it, and a second call would wait for the following one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs a new user in and logs in as the provisioned coach on CoachLoginActivity; returns the coach. */
    public static UserInfoEntity signInCoach(String phone, String password) {
        // A normal user is signed in first; the coach credentials then come from BackendServer's
        // static coachSpid and coachPin.
        signIn(phone, password, "顾问");
        CoachLoginActivity login = Robolectric.buildActivity(CoachLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_coachlogin_input_id)).setText(BackendServer.coachSpid());
        ((EditText) login.findViewById(R.id.et_coachlogin_input_password)).setText(BackendServer.coachPin());
        login.findViewById(R.id.btn_coachlogin_confirm).performClick();
        // Only waits for some next screen; which screen it is is not checked.
        next(login);
        return STApp.getApp().getLoginUser();
    }

    /** Logs the phone in and unregisters it through the app's calls (the coach credential binds one user at a time, so a test's coach leaves again). */
    public static void deleteAccount(String phone, String password) {
        Context c = RuntimeEnvironment.getApplication();
        final boolean[] done = new boolean[1];
        // One listener serves all three steps; only success callbacks are overridden, so a failure
        // never sets done and waitFor ends with "timed out".
        HttpListener listener = new HttpListener() {
            @Override
            public void loginSuccess(UserInfoEntity user, String ut) { STApp.getApp().setToken(ut); done[0] = true; }
            @Override
            public void getDeleteCodeSuccess() { done[0] = true; }
            @Override
            public void deleteAccountSuccess() { done[0] = true; }
        };
        new LoginInterface(c, listener).request(phone, encrypt(password));
        waitFor(() -> done[0]);
        // done is cleared before each request so that each wait belongs to the step just sent.
        done[0] = false;
        new GetDeleteCodeInterface(c, listener).request();
        waitFor(() -> done[0]);
        done[0] = false;
        // The delete code is read from the server after GetDeleteCode succeeded; the backend hands
        // it out through lastVerifyCode.
        new DeleteAccountInterface(c, listener).request(backend().lastVerifyCode(phone));
        waitFor(() -> done[0]);
    }

    /** The manager invites the phone to the family through the app's own call. */
    public static void invite(String manager, String password, String phone) {
        // The manager logs in first, so STApp holds the manager's token and user when the
        // invitation is sent.
        actAs(manager, password);
        final boolean[] done = new boolean[1];
        new InviteFamilyInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void inviteFamilySuccess() { done[0] = true; }
        }).request(phone);
        waitFor(() -> done[0]);
    }

    /** The current user joins the family with the code the backend sent to this phone. */
    public static void joinWithSentCode(String member) {
        // Uses the session STApp holds now; the code is looked up for the member phone, which must
        // already have been invited.
        final boolean[] done = new boolean[1];
        new JoinFamilyInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void joinFamilySuccess() { done[0] = true; }
        }).request(backend().lastInviteCode(member));
        waitFor(() -> done[0]);
    }

    /** Acts as this phone's user on the backend: logs in through the app's own call and holds the token and user. */
    public static UserInfoEntity actAs(String phone, String password) {
        final UserInfoEntity[] user = new UserInfoEntity[1];
        new LoginInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void loginSuccess(UserInfoEntity userInfo, String ut) {
                // Unlike the screen login, this sets both the token and the login user directly,
                // without starting any activity.
                STApp.getApp().setToken(ut);
                STApp.getApp().setLoginUser(userInfo);
                user[0] = userInfo;
            }
        }).request(phone, encrypt(password));
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** A reading posted and kept through the app's own calls, as the home page does; nothing is cached locally. */
    public static ScaleDetailEntity measure(UserInfoEntity user, float weight, int impedance) {
        // Slot 0 receives the computed record, and slot 1 the confirmation that it was kept.
        final Object[] result = new Object[2];
        HashMap<String, String> params = new HashMap<String, String>();
        // Every value is sent as text: a weight of 70.5f becomes "70.5", and the remaining values
        // come from the user's profile.
        params.put("weight", weight + "");
        params.put("impedance", impedance + "");
        params.put("height", user.getHeight() + "");
        params.put("birthdate", user.getBirthdate());
        params.put("gender", user.getGender() + "");
        params.put("userid", user.getId() + "");
        HttpListener listener = new HttpListener() {
            @Override
            public void uploadImpedanceSuccess(ScaleDetailEntity item) { result[0] = item; }
            @Override
            public void addRecordSuccess() { result[1] = "kept"; }
        };
        // The first call has the backend compute body data from weight and impedance; the record
        // it returns carries the scale id needed to keep it.
        new UserDataCalculateInterface(RuntimeEnvironment.getApplication(), listener).request("MeasureRecord/Calculate", params);
        waitFor(() -> result[0] != null);
        ScaleDetailEntity record = (ScaleDetailEntity) result[0];
        // The listener can be reused because each of its callbacks writes its own slot.
        new AddRecordInterface(RuntimeEnvironment.getApplication(), listener).request(record.getScaleId(), false, true);
        waitFor(() -> result[1] != null);
        return record;
    }

    /** Stands in for the host's contacts provider: one contact, with the numbers given, written as the phone book has them. */
    public static class Contacts extends ContentProvider {
        /**
         * Public and static so a test can set the numbers before the app queries contacts; the
         * value persists across tests until it is reassigned.
         */
        public static String[] numbers = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Requests under the phone content URI get one row per number; matching is by URI
            // prefix, and selection and arguments are ignored.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                for (String number : numbers) {
                    phones.addRow(new Object[] {number});
                }
                return phones;
            }
            // Any other URI is answered as a single contact whose id is the URI's last segment and
            // whose has-phone column is the number count, 0 when the array is empty.
            MatrixCursor contact = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            contact.addRow(new Object[] {uri.getLastPathSegment(), "通讯录联系人", numbers.length});
            return contact;
        }

        /**
         * The provider only answers queries: the type is unknown, and insert, delete and update
         * change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
