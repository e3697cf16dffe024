/*
 * Checks that the first-run guide has four pages and that only the page with the text "更亲近" shows
 * the go-ahead button. Tapping that button must store the guide flag, start the login screen and
 * finish the guide.
 */
package com.welnera.herbalife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.account.LoginActivity;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void lastOfFourPagesStoresTheFlagAndOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(4, pager.getAdapter().getCount());

        // Jumps to the last page without animation; idling the main looper lets the pager create
        // and attach the pages around it.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View button = null;
        // The pager keeps neighbouring pages attached, so several pages are checked at once. The
        // last page is found by its text, and every other page must hide its button.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            View pageButton = page.findViewById(R.id.btn_viewpager_guide_go_ahead);
            boolean last = "更亲近".equals(((TextView) page.findViewById(R.id.tv1_viewpager_guide_item)).getText().toString());
            assertEquals(last ? View.VISIBLE : View.GONE, pageButton.getVisibility());
            if (last) {
                button = pageButton;
            }
        }
        // If no attached page matched the text, button is still null here and the click throws.
        button.performClick();

        assertTrue(PreferencesUtils.Client.getBoolean("is_showed_new_guide"));
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
