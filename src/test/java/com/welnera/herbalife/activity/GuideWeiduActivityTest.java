/*
 * Checks the six-page girth guide: back does nothing, the button is hidden on the first page, and
 * the last-page button finishes the guide and stores its flag. goAhead is shared with
 * AddHistoryActivityTest, which uses it to leave the guide started by the add screen.
 */
package com.welnera.herbalife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.welnera.herbalife.R;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideWeiduActivityTest {

    @Test
    public void backIsIgnoredAndOnlyTheSixthPageLeavesTheGuide() {
        GuideWeiduActivity guide = Robolectric.buildActivity(GuideWeiduActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.vp_weidu_guide);
        assertEquals(6, pages.getAdapter().getCount());
        // On the first page the button is hidden.
        assertEquals(View.GONE, guide.findViewById(R.id.btn_viewpager_weidu_guide_go_ahead).getVisibility());

        // Back is ignored, so the guide only closes from the last page.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());

        goAhead(guide).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(PreferencesUtils.Client.getBoolean("is_showed_weidu_new_guide", false));
    }

    /** The button on the last page, once the pager shows it. */
    static View goAhead(GuideWeiduActivity guide) {
        // Moves to index 5 of the six pages and then lays the pager out at 480 by 800, because
        // ViewPager only creates page views when it is measured. The loop returns the first
        // attached page whose button is visible, which must be the last page's.
        ViewPager pages = guide.findViewById(R.id.vp_weidu_guide);
        pages.setCurrentItem(5, false);
        pages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 480, 800);
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.btn_viewpager_weidu_guide_go_ahead);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no page shows the button");
    }
}
