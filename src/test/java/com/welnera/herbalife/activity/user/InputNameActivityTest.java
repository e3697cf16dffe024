/*
 * Drives the name-editing screen through Robolectric. A valid name is submitted from the screen
 * reached off the profile page, and it must then show up in four places: the in-memory login user,
 * the local database, the profile screen that stayed open, and a fresh fetch from the server. An
 * empty name, or one with a space and punctuation, must only raise a toast and leave the screen
 * open. Each test signs in its own phone first, so the screen always edits a logged-in user.
 */
package com.welnera.herbalife.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.RefreshUserInfoInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputNameActivityTest {

    /**
     * Builds a fresh screen through its full lifecycle, types the name and presses submit. The
     * activity is returned so the caller can check whether it started finishing, which is how
     * success is told apart from refusal.
     */
    private InputNameActivity submit(String name) {
        InputNameActivity activity = Robolectric.buildActivity(InputNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_input_name_edit)).setText(name);
        activity.findViewById(R.id.activity_input_name_btn).performClick();
        return activity;
    }

    @Test
    public void newNameReachesServerDatabaseAndTheProfileScreen() {
        AppTestSupport.signIn("13830000201", "abc123", "小周");
        int id = STApp.getApp().getLoginUser().getId();
        // The profile screen is kept as a controller so it can be paused while the name screen
        // runs and its name label can be read afterwards. Reading the label shows whether the
        // change reached a screen opened before the edit.
        ActivityController<OwnUserInfoActivity> profile = Robolectric.buildActivity(OwnUserInfoActivity.class).setup();
        profile.get().findViewById(R.id.activity_own_user_info_name_layout).performClick();
        Intent start = shadowOf(profile.get()).getNextStartedActivity();
        assertEquals(InputNameActivity.class.getName(), start.getComponent().getClassName());
        // The name screen is then built on its own rather than from the captured intent; the
        // intent check above only proves the profile row leads there.
        profile.pause();

        InputNameActivity activity = submit("周小明");
        // Finishing is the success signal. The save completes asynchronously, so without this wait
        // the assertions below would race it.
        AppTestSupport.waitFor(activity::isFinishing);

        assertEquals("周小明", STApp.getApp().getLoginUser().getUsername());
        assertEquals("周小明", HerbalifeDbService.getInstance().loadUserInfoEntity(id).getUsername());
        assertEquals("周小明", ((TextView) profile.get().findViewById(R.id.activity_own_user_info_name)).getText().toString());
        // The one-element array lets the anonymous listener hand the fetched entity back out.
        // Fetching by id goes to the server rather than the app's cached user, so it proves the
        // server stored the name.
        final UserInfoEntity[] server = new UserInfoEntity[1];
        new RefreshUserInfoInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void refreshUserInfoSuccess(UserInfoEntity userInfo) { server[0] = userInfo; }
        }).request(id);
        AppTestSupport.waitFor(() -> server[0] != null);
        assertEquals("周小明", server[0].getUsername());
    }

    @Test
    public void emptyOrInvalidNameIsRefused() {
        AppTestSupport.signIn("13830000202", "abc123", "小周");

        // An empty name is refused with its own toast, and the screen does not finish.
        InputNameActivity activity = submit("");
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A space and an exclamation mark are refused with the invalid-character message from
        // resources, again without finishing.
        activity = submit("周 小明!");
        assertEquals(activity.getString(R.string.exception_char_username), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
