/*
 * Exercises the two full-screen trend charts: HistoryChartActivity for a measured quantity and
 * WeiDuHistoryChatActivity for a girth, each launched with its data type and period in the Intent.
 * Each test seeds one record, then waits on the line view's private data array, read with
 * ReflectionHelpers, until it holds the period's number of points. After that it checks the
 * labels, the period buttons and the drawing through assertDrawnInside. The first test also
 * follows the share popup to the request sent through WXAPIFactory, then steps to an earlier
 * period that has no records.
 */
package com.welnera.herbalife.activity.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.library.math.DateMath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HistoryChartActivityTest {

    @Test
    public void chartsTheServedTrendSharesItAndSaysWhenAPeriodHasNone() {
        UserInfoEntity user = AppTestSupport.signIn("13820000231", "123456", "趋势");
        // This one reading of 70.5 is the only record, so the month line has a single non-zero
        // point.
        AppTestSupport.measure(user, 70.5f, 500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryChartActivity.class);
        intent.putExtra("intent_extra_user_id", user.getId());
        intent.putExtra("intent_extra_type_time", "month");
        intent.putExtra("intent_extra_type_data", "weight");
        // With endTime set to today, the month window ends today and the record falls in its last
        // slot, index 27 of 28.
        intent.putExtra("endTime", DateMath.getCurrentDate());
        HistoryChartActivity chart = Robolectric.buildActivity(HistoryChartActivity.class, intent).setup().get();

        View line = chart.findViewById(R.id.test_slimming_weight_line_scale);
        AppTestSupport.waitFor(() -> ((float[]) ReflectionHelpers.getField(line, "data")).length == 28);
        assertEquals(70.5f, ((float[]) ReflectionHelpers.getField(line, "data"))[27], 0.01f);
        assertDrawnInside(line);
        // The bottom summary opens with the count of records in the period, here one.
        assertTrue(text(chart, R.id.tv_history_bottom).startsWith("本周期内共有1次测量记录。"));
        assertEquals("单位 (kg)", text(chart, R.id.tv_chart_danwei));
        // The button of the current period is disabled, so that period cannot be chosen again.
        assertFalse(chart.findViewById(R.id.btn_chart_month).isEnabled());

        // The right divider image opens a share popup, which is reached through the application
        // shadow's latest popup window.
        chart.findViewById(R.id.imageview_right_divider).performClick();
        // Cleared just before the tap, so the wait below can only succeed on the request this
        // share sends.
        WXAPIFactory.lastSentReq = null;
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_popup_mainpage_share_wechat_friends).performClick();
        AppTestSupport.waitFor(() -> WXAPIFactory.lastSentReq != null);
        // The shared item is a web page whose URL contains /sharepage/.
        assertTrue(((WXWebpageObject) WXAPIFactory.lastSentReq.message.mediaObject).webpageUrl.contains("/sharepage/"));

        // The previous period holds no record, so the loading dialog must close, a no-data toast
        // must appear, and the line's isClear flag must be set rather than the old line being
        // kept.
        chart.findViewById(R.id.btn_chart_pre).performClick();
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("无测量数据", ShadowToast.getTextOfLatestToast());
        assertTrue((Boolean) ReflectionHelpers.getField(line, "isClear"));
    }

    @Test
    public void girthChartChartsTheTrendOfItsExtras() {
        UserInfoEntity user = AppTestSupport.signIn("13820000232", "123456", "围度趋势");
        HistoryListActivityTest.addGirth(user, 80.5f, 0f);
        // Resetting the toasts here lets the later assertNull prove that the chart raised no toast
        // of its own.
        ShadowToast.reset();
        // Neither a user id nor an end date is put in this Intent, yet the chart must still find
        // today's record at the end of the week.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiDuHistoryChatActivity.class);
        intent.putExtra("intent_extra_type_data", "LenWaist");
        intent.putExtra("intent_extra_type_time", "week");
        WeiDuHistoryChatActivity chart = Robolectric.buildActivity(WeiDuHistoryChatActivity.class, intent).setup().get();

        View line = chart.findViewById(R.id.test_weidu_slimming_weight_line_scale);
        AppTestSupport.waitFor(() -> ((float[]) ReflectionHelpers.getField(line, "data")).length == 7);
        assertEquals(80.5f, ((float[]) ReflectionHelpers.getField(line, "data"))[6], 0.01f);
        assertDrawnInside(line);
        assertNull(ShadowToast.getTextOfLatestToast());
        ViewGroup titles = chart.findViewById(R.id.sv_weidu_history_chart_titles);
        // In the titles strip, the first child's title view is invisible and the second child's is
        // visible.
        assertEquals(View.INVISIBLE, titles.getChildAt(0).findViewById(R.id.view_history_bottom_title).getVisibility());
        assertEquals(View.VISIBLE, titles.getChildAt(1).findViewById(R.id.view_history_bottom_title).getVisibility());

        // Switching to month redraws the line with 28 points and moves the disabled state from the
        // month button to the week button.
        chart.findViewById(R.id.btn_weidu_chart_month).performClick();
        AppTestSupport.waitFor(() -> ((float[]) ReflectionHelpers.getField(line, "data")).length == 28);
        assertFalse(chart.findViewById(R.id.btn_weidu_chart_month).isEnabled());
        assertTrue(chart.findViewById(R.id.btn_weidu_chart_week).isEnabled());
    }

    /** The chart keeps to its own width wherever its row places it, and draws as the screen would. */
    private static void assertDrawnInside(View line) {
        // The line's private right edge must stay within its own width; drawing into a bitmap of
        // the view's size then runs its drawing code, so an error there fails the test.
        assertTrue((int) ReflectionHelpers.getField(line, "right") <= line.getWidth());
        line.draw(new Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
