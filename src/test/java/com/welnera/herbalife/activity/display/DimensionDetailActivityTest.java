/*
 * Checks that DimensionDetailActivity charts one girth type over a period ending at a given date,
 * and redraws when the period, the end date or the girth changes. Each redraw is detected through
 * nextGraph, which reads the graph view's private mHealthGraphPoint field and waits until it holds
 * a different object from the one seen before. Every step therefore passes in the previous result,
 * and the steps must follow the click order. A single waist record of 80.5, made today, anchors
 * every expected value.
 */
package com.welnera.herbalife.activity.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.model.HealthGraphPoint;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.library.math.DateMath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DimensionDetailActivityTest {

    @Test
    public void chartsTheGirthTrendByPeriodAndMovesTheEndDate() {
        UserInfoEntity user = AppTestSupport.signIn("13820000201", "123456", "围度");
        // A chest of 0 leaves waist as the only girth with a value, so every other girth charts as
        // 0.
        HistoryListActivityTest.addGirth(user, 80.5f, 0f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DimensionDetailActivity.class);
        intent.putExtra("intent_extra_type_data", "LenWaist");
        intent.putExtra("intent_extra_end_data", DateMath.getCurrentDate());
        DimensionDetailActivity detail = Robolectric.buildActivity(DimensionDetailActivity.class, intent).setup().get();

        // Passing null accepts the first data the graph receives.
        HealthGraphPoint week = nextGraph(detail, null);
        // The week has seven points with today last, at index 6, which is where the 80.5 record
        // lands.
        assertEquals(7, week.getPointValue().size());
        assertEquals(80.5f, week.getPointValue().get(6).getValue(), 0.01f);
        // The waist scale runs from 40 at its first y mark to 150 at its sixth.
        assertEquals(40f, week.getGraphYInfo().get(0).getValue(), 0.01f);
        assertEquals(150f, week.getGraphYInfo().get(5).getValue(), 0.01f);

        // A week back holds nothing; forward past today is held at today and hides the right arrow.
        detail.findViewById(R.id.activity_dimension_detail_graph_left).performClick();
        // One week back, today is outside the range, so the last point is 0.
        HealthGraphPoint before = nextGraph(detail, week);
        assertEquals(0f, before.getPointValue().get(6).getValue(), 0.01f);
        detail.findViewById(R.id.activity_dimension_detail_graph_right).performClick();
        HealthGraphPoint today = nextGraph(detail, before);
        assertEquals(80.5f, today.getPointValue().get(6).getValue(), 0.01f);
        // This second step right would pass today; the end date is held there, so the same values
        // arrive as a new object and the right arrow is hidden.
        detail.findViewById(R.id.activity_dimension_detail_graph_right).performClick();
        HealthGraphPoint held = nextGraph(detail, today);
        assertEquals(80.5f, held.getPointValue().get(6).getValue(), 0.01f);
        assertEquals(View.GONE, detail.findViewById(R.id.activity_dimension_detail_graph_right).getVisibility());

        // The month period has 28 points, and the last one, at index 27, is still today.
        detail.findViewById(R.id.activity_dimension_detail_time_month).performClick();
        HealthGraphPoint month = nextGraph(detail, held);
        assertEquals(28, month.getPointValue().size());
        assertEquals(80.5f, month.getPointValue().get(27).getValue(), 0.01f);

        // Another girth (upper arm, index 3) keeps the period and takes its own scale.
        ((ViewGroup) detail.findViewById(R.id.activity_dimension_detail_list_layout)).getChildAt(3).performClick();
        // Tapping another girth must redraw while keeping 28 points; the arm has no value, and its
        // scale starts at 15 instead of the waist's 40.
        HealthGraphPoint arm = nextGraph(detail, month);
        assertEquals(28, arm.getPointValue().size());
        assertEquals(0f, arm.getPointValue().get(27).getValue(), 0.01f);
        assertEquals(15f, arm.getGraphYInfo().get(0).getValue(), 0.01f);
    }

    /** Waits for the graph to get data other than the previous one. */
    private static HealthGraphPoint nextGraph(DimensionDetailActivity detail, HealthGraphPoint previous) {
        View graph = detail.findViewById(R.id.activity_dimension_detail_graph);
        // The wait compares references, not contents, so a redraw carrying equal values, as in the
        // held-at-today step, still counts as new data.
        AppTestSupport.waitFor(() -> ReflectionHelpers.getField(graph, "mHealthGraphPoint") != previous);
        HealthGraphPoint data = ReflectionHelpers.getField(graph, "mHealthGraphPoint");
        assertNotSame(previous, data);
        return data;
    }
}
