/*
 * Drags the wheel of a SelectLength popup up by three rows with raw touch events, then checks that
 * the confirmed value moved from 170 to 173.
 */
package com.welnera.herbalife.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.example.widget.WheelView;
import com.welnera.herbalife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectLengthTest {

    @Test
    public void draggingTheWheelUpThreeRowsConfirmsThreeMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SelectLength length = new SelectLength(activity, 170, "身高", "", 80, 220, null);
        // A one-slot array lets the anonymous listener hand its result back to the test.
        final String[] confirmed = new String[1];
        length.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed[0] = length.getResult();
            }
        });
        WheelView wheel = (WheelView) length.getContentView().findViewById(R.id.wv_value_one);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measuring with no limit gives the wheel's natural height, from which the height of one
        // row follows.
        wheel.measure(unspecified, unspecified);
        // the wheel asks for five rows
        int row = wheel.getMeasuredHeight() / 5;

        long down = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 1000, 0));
        // Each time the drag passes half a row beyond the current item, the wheel moves one item,
        // so twelve quarter-row moves make three.
        for (int step = 1; step <= 12; step++) {
            wheel.onTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 50,
                    1000 - step * row / 4f, 0));
        }
        // WheelView's release only clears the leftover drag, so the item set by the moves stands.
        wheel.onTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 50, 1000 - 3 * row, 0));
        // Submit fires the confirm listener set above.
        length.getContentView().findViewById(R.id.submit).performClick();

        assertEquals("173", confirmed[0]);
    }
}
