/*
 * Makes the backend offer version "1.2.0" with release notes, opens AboutActivity and checks the
 * version text, the hotline stored in STApp, the update dialog showing those notes, and the
 * ACTION_VIEW intent started after the download, whose file must exist.
 */
package com.welnera.herbalife.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsServedVersionSetsHotlineAndDownloadsTheNewerPackage() {
        // The dialog message checked below must contain the notes given here.
        AppTestSupport.backend().setVersion("1.2.0", 5, "修复已知问题");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView newVersion = about.findViewById(R.id.tv_about_new_version);
        AppTestSupport.waitFor(() -> newVersion.getText().toString().contains("1.2.0"));
        // The hotline must be stored in STApp by the time the version text has appeared.
        assertEquals("4000000000", STApp.getApp().getHotLine());

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("修复已知问题"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] install = new Intent[1];
        // The assignment inside the lambda keeps the intent once it appears, because the download
        // runs asynchronously and the intent can only be read from the queue once.
        AppTestSupport.waitFor(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The file at the intent's path must already exist when the install intent is started.
        assertTrue(new File(install[0].getData().getPath()).exists());
    }
}
