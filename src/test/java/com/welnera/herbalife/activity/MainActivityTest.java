/*
 * Checks MainActivity's four-tab bar, the settings red dot and the exit on back. Tab switches are
 * read from the intent Robolectric's TabHost records for the current tab, and highlighting is read
 * from background colours and icon resource ids. setUp stores the voice help flag before each
 * test, so every screen starts as if that help had been shown.
 */
package com.welnera.herbalife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.display.MainPageActivity;
import com.welnera.herbalife.activity.display.ScaleDetailInfoActivity;
import com.welnera.herbalife.activity.display.SlimmingActivity;
import com.welnera.herbalife.activity.user.SettingsActivity;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        PreferencesUtils.Client.putBoolean("is_showed_voice_help", true);
    }

    @Test
    public void tabsSwitchAndHighlightTheChosenOne() {
        AppTestSupport.signIn("13810000011", "123456", "标签");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The selected colour is the one the chosen tab's background must have; a tab that is not
        // chosen must have a different colour.
        int selected = main.getResources().getColor(R.color.tabbar_selected);
        assertEquals(MainPageActivity.class.getName(), tabContent(main).getComponent().getClassName());
        assertEquals(R.drawable.icon_mainpage_selected, icon(main, R.id.tab_iv_mainpage));

        main.findViewById(R.id.tab_ll_slimming).performClick();
        assertEquals(SlimmingActivity.class.getName(), tabContent(main).getComponent().getClassName());
        assertEquals(selected, background(main, R.id.tab_ll_slimming));
        assertEquals(R.drawable.icon_slimming_selected, icon(main, R.id.tab_iv_slimming));
        assertEquals(R.drawable.icon_mainpage, icon(main, R.id.tab_iv_mainpage));

        main.findViewById(R.id.tab_ll_bodytest).performClick();
        Intent bodyTest = tabContent(main);
        assertEquals(ScaleDetailInfoActivity.class.getName(), bodyTest.getComponent().getClassName());
        // The body-test tab starts the scale detail screen with both isMain and isClick set to
        // true.
        assertTrue(bodyTest.getBooleanExtra("isMain", false) && bodyTest.getBooleanExtra("isClick", false));
        assertEquals(R.drawable.icon_bodytest_selected, icon(main, R.id.tab_iv_bodytest));
        assertEquals(R.drawable.icon_slimming, icon(main, R.id.tab_iv_slimming));

        main.findViewById(R.id.tab_ll_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), tabContent(main).getComponent().getClassName());
        assertEquals(selected, background(main, R.id.tab_ll_settings));
        assertTrue(selected != background(main, R.id.tab_ll_bodytest));

        // setMainPage switches back in code without a click, and must restore the main page's
        // selected icon and the plain settings icon.
        main.setMainPage();
        assertEquals(MainPageActivity.class.getName(), tabContent(main).getComponent().getClassName());
        assertEquals(R.drawable.icon_mainpage_selected, icon(main, R.id.tab_iv_mainpage));
        assertEquals(R.drawable.icon_settings, icon(main, R.id.tab_iv_settings));
    }

    @Test
    public void settingsDotFollowsTheStoredFlag() {
        AppTestSupport.signIn("13810000012", "123456", "红点");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View dot = controller.get().findViewById(R.id.tab_iv_settings_tip);
        assertEquals(View.GONE, dot.getVisibility());

        PreferencesUtils.User.putBoolean("user_has_hot_message", true);
        // The dot reads the stored flag on resume, so each change is only seen after pause and
        // resume.
        controller.pause().resume();
        assertEquals(View.VISIBLE, dot.getVisibility());

        PreferencesUtils.User.putBoolean("user_has_hot_message", false);
        controller.pause().resume();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void backTwiceLeaves() {
        AppTestSupport.signIn("13810000013", "123456", "返回");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Bluetooth is turned on first so the second back press can be seen turning it off.
        BluetoothAdapter.getDefaultAdapter().enable();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // The two presses come right after each other: the first only toasts the press-again
        // message, and the second finishes the screen and disables the adapter.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.exception_exit_press_again_plz), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    /** The intent the current tab starts (Robolectric's TabHost records it without starting it). */
    private static Intent tabContent(MainActivity main) {
        return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
    }

    private static int background(MainActivity main, int id) {
        // The tab background must be a ColorDrawable, otherwise the cast throws.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    private static int icon(MainActivity main, int id) {
        // Returns the resource id the icon was loaded from, which the tests compare against the
        // selected and plain icon ids.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
