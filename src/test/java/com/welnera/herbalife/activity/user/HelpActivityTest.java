/*
 * Tests HelpActivity opened from the settings help row: its WebView loads the help-centre page
 * with JavaScript on, links followed in the page stay in the same view, and back walks the page
 * history before it finishes the screen. The instruction button then starts InstructionActivity,
 * whose WebView loads its own page with JavaScript on.
 */
package com.welnera.herbalife.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.welnera.herbalife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    /**
     * The first page the help screen must load.
     */
    private static final String HELP_CENTRE = "https://api.yunyingyang.com/html/helpcenter.html";

    private static void back(HelpActivity activity) {
        // A full press is sent, down then up, so the back handling runs whichever of the two
        // events the activity acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void helpAndInstructionPagesLoadAndBackWalksTheWebHistory() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_settings_help).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        WebView web = help.findViewById(R.id.activity_help_web);
        assertEquals(HELP_CENTRE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // a link followed inside the page stays in this view, and back first walks the page history
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.yunyingyang.com/html/faq.html"));
        // The WebViewClient returned true and loaded the link itself, so the WebView records it as
        // the last URL.
        assertEquals("https://api.yunyingyang.com/html/faq.html", shadowOf(web).getLastLoadedUrl());
        // With history present, back calls goBack exactly once and the screen stays open; once
        // there is no history, back finishes it.
        shadowOf(web).setCanGoBack(true);
        back(help);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(help.isFinishing());
        shadowOf(web).setCanGoBack(false);
        back(help);
        assertTrue(help.isFinishing());

        // The instruction button still works after the screen is finishing, and the intent it
        // starts is read from the help activity's own queue.
        help.findViewById(R.id.activity_help_instruction).performClick();
        InstructionActivity instruction = Robolectric.buildActivity(InstructionActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();
        WebView instructionWeb = instruction.findViewById(R.id.activity_instruction_web);
        assertEquals("https://api.yunyingyang.com/html/help.html", shadowOf(instructionWeb).getLastLoadedUrl());
        assertTrue(instructionWeb.getSettings().getJavaScriptEnabled());
    }
}
