/*
 * Checks that the hotline reaches the settings screen only through the home page. After sign-in
 * the app holds no hotline, building MainPageActivity fetches one, and SettingsActivity then shows
 * it and dials it through a confirmation dialog.
 */
package com.welnera.herbalife.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.display.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsHotlineTest {

    @Test
    public void hotlineRowDialsTheNumberTheHomePageObtained() {
        AppTestSupport.signIn("13830000801", "abc123", "小周");
        // The test starts with no hotline, so any later value can only have come from the home
        // page.
        assertNull(STApp.getApp().getHotLine());
        Robolectric.buildActivity(MainPageActivity.class).setup();
        // The fetch finishes asynchronously, so the test polls until STApp holds a value instead
        // of reading it at once.
        AppTestSupport.waitFor(() -> STApp.getApp().getHotLine() != null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals("400-000-0000", ((TextView) settings.findViewById(R.id.ll_settings_hot_line)).getText().toString());
        settings.findViewById(R.id.ll_settings_400_phone).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("400-000-0000"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work so the button's handler has started the dial intent
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The shown 400-000-0000 is dialled without its dashes, as tel:4000000000.
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
