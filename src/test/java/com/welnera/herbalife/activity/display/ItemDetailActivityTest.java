/*
 * Follows one measured item from the report screen into ItemDetailActivity, and checks its range
 * description, its colour scale and its trend graph. The detail screen is built from the Intent
 * that the report's fat-rate row starts, so the extras it needs come from the app, not from the
 * test. Graph changes are observed through the private mHealthGraphPoint field. press clicks a
 * control and waits until that field holds a new object, and lastDate reads the date of the final
 * point to show where the period ends. The second test opens the detail for a user with no record.
 */
package com.welnera.herbalife.activity.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.model.HealthGraphPoint;
import com.welnera.herbalife.model.PointValue;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.library.math.DateMath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @Test
    public void rangeDescriptionAndTrendWhoseEndNeverPassesToday() {
        UserInfoEntity user = AppTestSupport.signIn("13810000031", "123456", "详情");
        ScaleDetailEntity record = AppTestSupport.measure(user, 70.5f, 500);
        Intent fromReport = new Intent(RuntimeEnvironment.getApplication(), ScaleDetailInfoActivity.class)
                .putExtra("intent_extra_user_id", user.getId()).putExtra("intent_extra_scale_id", record.getScaleId());
        ScaleDetailInfoActivity report = Robolectric.buildActivity(ScaleDetailInfoActivity.class, fromReport).setup().get();
        // A non-empty time text shows that the report has loaded its record before the row is
        // tapped.
        AppTestSupport.waitFor(() -> ((TextView) report.findViewById(R.id.tv_scale_detail_time)).length() > 0);
        report.findViewById(R.id.ll_scale_detail_fatrate).performClick();
        Intent row = shadowOf(report).getNextStartedActivity();
        ItemDetailActivity detail = Robolectric.buildActivity(ItemDetailActivity.class, row).setup().get();
        TextView description = (TextView) detail.findViewById(R.id.activity_item_detail_des);
        // The description and the graph load separately, so the test waits for both.
        AppTestSupport.waitFor(() -> description.length() > 0 && graph(detail) != null);

        assertTrue(description.getText().toString().contains("您的体脂率为"));
        View line = detail.findViewById(R.id.activity_item_detail_line);
        // The scale marker sits at the record's fat rate.
        assertEquals(record.getFatrate(), (float) ReflectionHelpers.getField(line, "value"), 0.01f);
        List<Float> bounds = ReflectionHelpers.getField(line, "values");
        // n boundaries split the scale into n + 1 bands, so there is always one more colour than
        // there are bounds.
        assertEquals(bounds.size() + 1, ((List<?>) ReflectionHelpers.getField(line, "colors")).size());
        String today = DateMath.getCurrentDate();
        assertEquals(7, graph(detail).getPointValue().size());
        // The week ends today; lastDate keeps only the first ten characters, the date part, of the
        // last point's date.
        assertEquals(today, lastDate(detail));

        Button open = (Button) detail.findViewById(R.id.activity_item_detail_des_open);
        // The first tap expands the text to unlimited lines and shows the collapse label; the
        // second tap goes back to three lines and the read-more label.
        open.performClick();
        assertEquals("收起", open.getText().toString());
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        open.performClick();
        assertEquals("查看全文", open.getText().toString());
        assertEquals(3, description.getMaxLines());

        View right = detail.findViewById(R.id.activity_item_detail_graph_right);
        // Left moves the end back one week and shows the right arrow; right then returns to today,
        // and a further right stays at today and hides the arrow.
        press(detail, R.id.activity_item_detail_graph_left);
        assertEquals(DateMath.getWeekAgo(today), lastDate(detail));
        assertEquals(View.VISIBLE, right.getVisibility());
        press(detail, R.id.activity_item_detail_graph_right);
        assertEquals(today, lastDate(detail));
        press(detail, R.id.activity_item_detail_graph_right);
        assertEquals(today, lastDate(detail));
        assertEquals(View.GONE, right.getVisibility());

        // The month period has 28 points, and the quarter and year periods have 12 points each.
        press(detail, R.id.activity_item_detail_time_month);
        assertEquals(28, graph(detail).getPointValue().size());
        press(detail, R.id.activity_item_detail_time_quarter);
        assertEquals(12, graph(detail).getPointValue().size());
        press(detail, R.id.activity_item_detail_time_year);
        assertEquals(12, graph(detail).getPointValue().size());
        // In the year period, left moves the end back a year; only the year-month prefix is
        // compared.
        press(detail, R.id.activity_item_detail_graph_left);
        assertEquals(DateMath.getYearAgo(today).substring(0, 7), lastDate(detail).substring(0, 7));

        ViewGroup strip = (ViewGroup) detail.findViewById(R.id.activity_item_detail_list_layout);
        // Clearing the text first lets the wait tell when the newly chosen item's description has
        // arrived.
        description.setText("");
        // Child 0 of the strip is weight, and its description quotes the 70.5kg reading.
        strip.getChildAt(0).performClick();
        AppTestSupport.waitFor(() -> description.length() > 0);
        assertTrue(description.getText().toString().contains("您的体重为70.5kg"));
    }

    @Test
    public void userWithoutRecordGetsTheServerMessage() {
        AppTestSupport.signIn("13810000033", "123456", "无记录");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[0]);
        Robolectric.buildActivity(ItemDetailActivity.class, intent).setup();
        AppTestSupport.waitFor(() -> "无测量记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static HealthGraphPoint graph(ItemDetailActivity detail) {
        return ReflectionHelpers.getField(detail.findViewById(R.id.activity_item_detail_graph), "mHealthGraphPoint");
    }

    private static String lastDate(ItemDetailActivity detail) {
        List<PointValue> points = graph(detail).getPointValue();
        return points.get(points.size() - 1).getDate().substring(0, 10);
    }

    /** Clicks and waits for the trend the click asks for. */
    private static void press(ItemDetailActivity detail, int id) {
        HealthGraphPoint before = graph(detail);
        detail.findViewById(id).performClick();
        // Comparing references means that any new data counts, even when it equals what was shown
        // before.
        AppTestSupport.waitFor(() -> graph(detail) != before);
    }
}
