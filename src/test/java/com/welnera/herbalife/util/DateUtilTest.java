/*
 * Pins DateUtil's span arithmetic to fixed 2024 dates, so no result depends on today and the leap
 * day is crossed.
 */
package com.welnera.herbalife.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    /** The trend screens page by these spans; they cross month ends and reach back several weeks. */
    @Test
    public void spansRollOverMonthEndsAndReachManyWeeksBack() {
        assertEquals("2024-03-01", DateUtil.getQZ("2024-03-07", 1));
        assertEquals("2024-02-29", DateUtil.getHZ("2024-02-23", 1));
        // A span of n weeks moves 7n−1 days: 2024-03-07 back 27 days is 2024-02-09, and getHZ
        // moves forward by the same count.
        assertEquals("2024-02-09", DateUtil.getQZ("2024-03-07", 4));
        assertEquals("2024-03-28", DateUtil.getHZ("2024-03-01", 4));
        assertEquals("2024-03-06", DateUtil.getQD_ONE("2024-03-31", 25));
    }
}
