/*
 * Drives BodyWeiDataActivity under Robolectric in three launches that reuse one Intent. The first
 * launch carries only a user id, so the activity loads the newest girth record itself. The second
 * adds list-row extras, so the activity shows those values instead. The third runs after the user
 * is deleted from the local database. Girth records are created on the test backend through
 * HistoryListActivityTest.addGirth, and every asynchronous load is awaited with
 * AppTestSupport.waitFor before any text view is checked.
 */
package com.welnera.herbalife.activity.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.library.math.DateMath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BodyWeiDataActivityTest {

    @Test
    public void showsTheLatestGirthsOrThoseOfTheListRowAndOpensTheirTrend() {
        // The name passed to signIn is what the name view must show further down.
        UserInfoEntity user = AppTestSupport.signIn("13820000191", "123456", "体围");
        // Two records are added in order, and the snapshot must show the second one (waist 80.5,
        // chest 92), so the activity has to pick the newest record rather than the first.
        HistoryListActivityTest.addGirth(user, 70f, 90f);
        HistoryListActivityTest.addGirth(user, 80.5f, 92f);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BodyWeiDataActivity.class);
        intent.putExtra("intent_extra_user_id", user.getId());
        BodyWeiDataActivity snapshot = Robolectric.buildActivity(BodyWeiDataActivity.class, intent).setup().get();
        // Values arrive asynchronously, so the test polls for the waist text before checking the
        // rest; 92f is printed as 92.0 with a space before cm.
        AppTestSupport.waitFor(() -> "80.5 cm".equals(text(snapshot, R.id.tv_body_weidata_yaowei_value)));
        assertEquals("92.0 cm", text(snapshot, R.id.tv_body_weidata_xiongwei_value));
        assertEquals("体围", text(snapshot, R.id.tv_body_weidata_name));
        assertEquals("170cm", text(snapshot, R.id.tv_body_weidata_height));
        // A record made moments ago carries today's date, in the same form DateMath.getCurrentDate
        // returns.
        assertEquals(DateMath.getCurrentDate(), text(snapshot, R.id.tv_body_weidata_time));

        // Tapping the waist row queues an Intent for DimensionDetailActivity with type LenWaist
        // and today as the end date; the trend screen itself is never built here.
        snapshot.findViewById(R.id.body_weidata_detail_yaowei).performClick();
        Intent trend = shadowOf(snapshot).getNextStartedActivity();
        assertEquals(DimensionDetailActivity.class.getName(), trend.getComponent().getClassName());
        assertEquals("LenWaist", trend.getStringExtra("intent_extra_type_data"));
        assertEquals(DateMath.getCurrentDate(), trend.getStringExtra("intent_extra_end_data"));
        // getNextStartedActivity consumes each queued Intent, so this reads the one from the
        // title's right button, which asks for the chest trend.
        snapshot.findViewById(R.id.btn_title_right).performClick();
        assertEquals("LenBust", shadowOf(snapshot).getNextStartedActivity().getStringExtra("intent_extra_type_data"));

        // Opened from a list row, the values come from the extras; 0 reads "无数据".
        intent.putExtra("fromWeiDuHistoryList", true);
        // Waist is left unset, so it reads as 0 and shows the no-data text; the user id extra from
        // the first launch is still in the Intent.
        intent.putExtra("xiongwei", 88.5f);
        // Only the date part of this timestamp is expected in the time view.
        intent.putExtra("time", "2026-01-02T08:00:00.000Z");
        BodyWeiDataActivity row = Robolectric.buildActivity(BodyWeiDataActivity.class, intent).setup().get();
        assertEquals("88.5 cm", text(row, R.id.tv_body_weidata_xiongwei_value));
        assertEquals("无数据", text(row, R.id.tv_body_weidata_yaowei_value));
        assertEquals("2026-01-02", text(row, R.id.tv_body_weidata_time));

        // A user the phone does not keep still gets the served girths.
        HerbalifeDbService.getInstance().deleteUserInfo(user.getId());
        // With the list flag gone, the leftover chest and time extras must not be used, because
        // the waist must come back as 80.5 rather than the no-data text.
        intent.removeExtra("fromWeiDuHistoryList");
        BodyWeiDataActivity unkept = Robolectric.buildActivity(BodyWeiDataActivity.class, intent).setup().get();
        AppTestSupport.waitFor(() -> "80.5 cm".equals(text(unkept, R.id.tv_body_weidata_yaowei_value)));
    }

    /**
     * The cast means an id that is missing, or that belongs to a view other than a TextView, fails
     * the test with an exception rather than an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
