/*
 * Robolectric test that takes TestActivity through setup and checks that its
 * test_slimming_weight_line_scale view is a ChartView that is actually shown.
 */
package com.welnera.herbalife.activity;

import static org.junit.Assert.assertTrue;

import com.welnera.herbalife.R;
import com.welnera.herbalife.widget.ChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void showsItsChartView() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(test.findViewById(R.id.test_slimming_weight_line_scale) instanceof ChartView);
        // isShown needs the view and all its ancestors to be visible and attached to a window.
        assertTrue(test.findViewById(R.id.test_slimming_weight_line_scale).isShown());
    }
}
