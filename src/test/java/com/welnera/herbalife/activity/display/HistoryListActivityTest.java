/*
 * Covers HistoryListActivity, which shows a user's measurement records and girth records in two
 * tabs of paged RecyclerViews, with an edit mode for checking and deleting rows. Records are
 * created on the test backend through AppTestSupport.measure and addGirth. keptRecords reads them
 * back from the server, so deletions are checked where the records are stored, not only on screen.
 * The row helper scrolls, measures and lays out the list before asking for a view holder, because
 * a position has no view until it is laid out. addGirth is public and is also used by the other
 * display tests.
 */
package com.welnera.herbalife.activity.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.model.ScaleListEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.web.interfaces.AddWeiDuInterface;
import com.welnera.herbalife.web.interfaces.GetOneListInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryListActivityTest {

    @Test
    public void listsPageOpenRowsAndDeleteCheckedRecords() {
        UserInfoEntity user = AppTestSupport.signIn("13820000181", "123456", "历史");
        // Makes 21 readings from 70.0 up to 72.0 in steps of 0.1, which is one more than a page of
        // 20, so exactly one record is left for load-more.
        for (int i = 0; i < 21; i++) {
            AppTestSupport.measure(user, 70 + i / 10f, 500);
        }
        // This girth record, with a waist of 80.5, is what the girth tab shows later.
        addGirth(user, 80.5f, 0f);
        HistoryListActivity list = open(user.getId(), HistoryListActivity.LIST_TYPE_COMPONENT);
        RecyclerView rows = list.findViewById(R.id.activity_history_list_component);
        // The count of 21 is the first page of 20 plus the footer row.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 21);

        // The footer of the first page (20 newest, 72.0 first, made today) loads the 21st record.
        assertEquals("72.0", text(row(rows, 0), R.id.tv_userinfo_history_item_weight));
        // The newest record was made during the test, so its time text ends with the today label.
        assertTrue(text(row(rows, 0), R.id.tv_userinfo_history_item_time).endsWith("今天"));
        // A load-more that fails (no network) leaves the next one asking for the same page.
        System.setProperty("scale.api.url", "http://127.0.0.1:1/api/");
        // With the API pointed at a port nothing listens on, the footer tap fails with the
        // network-failure toast; the next line points the API back at the test backend for the
        // retry.
        row(rows, 20).findViewById(R.id.item_userinfo_history_list_loading).performClick();
        AppTestSupport.waitFor(() -> "网络失败".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("scale.api.url", AppTestSupport.backend().baseUrl());
        row(rows, 20).findViewById(R.id.item_userinfo_history_list_loading).performClick();
        // The count of 22 is all 21 records plus the footer, which now reads no more.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 22);
        assertEquals("没有更多了", text(row(rows, 21), R.id.item_userinfo_history_list_loading_text));
        // Once the list has loaded, the signed-in user's weight must be 72.0, the newest reading.
        AppTestSupport.waitFor(() -> STApp.getApp().getLoginUser().getWeight() == 72.0f);

        // Back from the girth tab the list is rebuilt from the newest record, and pages on again.
        list.findViewById(R.id.activity_history_list_top_weidu).performClick();
        list.findViewById(R.id.activity_history_list_top_component).performClick();
        // The count falls back to 21 rather than staying at 22, which shows that the earlier pages
        // were dropped.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 21);
        assertEquals("72.0", text(row(rows, 0), R.id.tv_userinfo_history_item_weight));
        row(rows, 20).findViewById(R.id.item_userinfo_history_list_loading).performClick();
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 22);

        // A row tap opens ScaleDetailInfoActivity with the record id as a string extra, and that
        // id must match the newest record the server keeps.
        row(rows, 0).findViewById(R.id.item_userinfo_history_data).performClick();
        Intent report = shadowOf(list).getNextStartedActivity();
        assertEquals(ScaleDetailInfoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(keptRecords(user).get(0).getId() + "", report.getStringExtra("intent_extra_scale_id"));

        // Edit mode: check a row scrolled into view (the 16th, 70.5 kg) and delete it on the server.
        list.findViewById(R.id.btn_title_right).performClick();
        assertEquals("完成", text(list, R.id.btn_title_right));
        // Counting down from 72.0 in steps of 0.1, position 15 holds 72.0 - 1.5 = 70.5.
        View sixteenth = row(rows, 15);
        assertEquals("70.5", text(sixteenth, R.id.tv_userinfo_history_item_weight));
        ((CheckBox) sixteenth.findViewById(R.id.item_userinfo_history_list_check)).setChecked(true);
        list.findViewById(R.id.activity_history_list_bottom_delete).performClick();
        // The server keeps 20 of the 21 records, and none of them weighs 70.5.
        AppTestSupport.waitFor(() -> keptRecords(user).size() == 20);
        for (ScaleListEntity kept : keptRecords(user)) {
            assertTrue(kept.getWeight() != 70.5f);
        }
        // After the refresh, 70.4 moves up into position 15; polling is needed because the list
        // reloads asynchronously.
        AppTestSupport.waitFor(() -> "70.4".equals(text(row(rows, 15), R.id.tv_userinfo_history_item_weight)));
        assertEquals("编辑", text(list, R.id.btn_title_right));
        // The tab bar is visible again, which shows that edit mode ended after the delete.
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_history_list_top).getVisibility());

        // Select-all reaches the rows off screen too, so all twenty go.
        list.findViewById(R.id.btn_title_right).performClick();
        CheckBox all = list.findViewById(R.id.activity_history_list_bottom_select_all);
        // Only part of the twenty rows fits the 800-pixel layout, so select-all must also mark
        // rows never bound to a view; after the delete, only the footer is left.
        all.setChecked(true);
        list.findViewById(R.id.activity_history_list_bottom_delete).performClick();
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(keptRecords(user).isEmpty());
        // Unchecked here because setChecked(true) on a box that is already checked is no change,
        // and the girth tab's select-all below must register as one.
        all.setChecked(false);

        // The girth tab: its row opens the snapshot with the values in the extras.
        list.findViewById(R.id.activity_history_list_top_weidu).performClick();
        RecyclerView girths = list.findViewById(R.id.activity_history_list_weidu);
        // The count of 2 is the one girth record plus the footer.
        AppTestSupport.waitFor(() -> girths.getAdapter().getItemCount() == 2);
        // The zero chest shows the no-data text, and the waist reads 80.5cm, without the space the
        // snapshot screen uses.
        assertEquals("无数据", text(row(girths, 0), R.id.item_userinfo_weidu_history_list_xiongwei));
        assertEquals("80.5cm", text(row(girths, 0), R.id.item_userinfo_weidu_history_list_yaowei));
        assertEquals("今天", text(row(girths, 0), R.id.item_userinfo_weidu_history_list_date));
        row(girths, 0).findViewById(R.id.item_userinfo_weidu_history_list_data).performClick();
        Intent snapshot = shadowOf(list).getNextStartedActivity();
        assertEquals(BodyWeiDataActivity.class.getName(), snapshot.getComponent().getClassName());
        // The row hands its values over as extras, with the list flag set, which is the mode
        // BodyWeiDataActivityTest checks.
        assertTrue(snapshot.getBooleanExtra("fromWeiDuHistoryList", false));
        assertEquals(80.5f, snapshot.getFloatExtra("yaowei", 0), 0.01f);

        // Select-all then delete empties the girth list; in edit mode a row opens nothing.
        list.findViewById(R.id.btn_title_right).performClick();
        // In edit mode a row tap starts nothing, so getNextStartedActivity returns null.
        row(girths, 0).findViewById(R.id.item_userinfo_weidu_history_list_data).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        ((CheckBox) list.findViewById(R.id.activity_history_list_bottom_select_all)).setChecked(true);
        list.findViewById(R.id.activity_history_list_bottom_delete).performClick();
        // Only the footer remains, showing the no-more text.
        AppTestSupport.waitFor(() -> girths.getAdapter().getItemCount() == 1);
        assertEquals("没有更多了", text(row(girths, 0), R.id.item_userinfo_weidu_history_list_loading_text));
    }

    @Test
    public void deleteWithNothingCheckedSaysSoAndARefusedListShowsTheServerMessage() {
        UserInfoEntity user = AppTestSupport.signIn("13820000182", "123456", "未选");
        AppTestSupport.measure(user, 60f, 500);
        HistoryListActivity list = open(user.getId(), HistoryListActivity.LIST_TYPE_COMPONENT);
        RecyclerView rows = list.findViewById(R.id.activity_history_list_component);
        // The count of 2 is the single record plus the footer.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 2);

        list.findViewById(R.id.btn_title_right).performClick();
        // Delete with nothing checked only raises a toast, and the server still holds the record.
        list.findViewById(R.id.activity_history_list_bottom_delete).performClick();
        assertEquals("请选择要删除的记录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, keptRecords(user).size());

        // No signed-in account has this id, so the server refuses the girth list; its message must
        // be toasted and the refresh spinner stopped.
        HistoryListActivity gone = open(user.getId() + 100000, HistoryListActivity.LIST_TYPE_WEIDU);
        AppTestSupport.waitFor(() -> "该用户已注销".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) gone.findViewById(R.id.activity_history_list_swipe_refresh_weidu)).isRefreshing());
    }

    private static HistoryListActivity open(int userId, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryListActivity.class);
        intent.putExtra("intent_extra_user_id", userId);
        intent.putExtra("intent_history_type", type);
        return Robolectric.buildActivity(HistoryListActivity.class, intent).setup().get();
    }

    /** The row at position, scrolled into view and laid out. */
    private static View row(RecyclerView rows, int position) {
        // Scrolling alone binds nothing, so the list is measured and laid out at a fixed 480 by
        // 800 to create the view holder for this position.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // findViewHolderForAdapterPosition returns null for a position with no bound view, which
        // would throw here.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(HistoryListActivity list, int id) {
        // Reuses the View overload, starting from the window's decor view.
        return text(list.getWindow().getDecorView(), id);
    }

    /** Adds a girth record (waist, chest; the rest 0) through the app's own call. */
    public static void addGirth(UserInfoEntity user, float waist, float chest) {
        // The one-element array lets the anonymous listener hand back its result; null means no
        // callback has come yet, which is what waitFor polls on.
        final String[] result = new String[1];
        // The request takes the user id, then six girths; waist goes in the first of them and
        // chest in the third, and the rest are 0.
        new AddWeiDuInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void addWeiDuSuccess() { result[0] = "ok"; }
            @Override
            public void addWeiDuFail(int code, String msg) { result[0] = msg; }
        }).request(user.getId(), waist, 0f, chest, 0f, 0f, 0f);
        AppTestSupport.waitFor(() -> result[0] != null);
        // A failure stores the server's message instead of ok, so the assertion shows that text.
        assertEquals("ok", result[0]);
    }

    /** The user's kept records on the server, newest first (first page of 50). */
    private static List<ScaleListEntity> keptRecords(UserInfoEntity user) {
        // Only success is handled, so a failed request leaves the result null and waitFor keeps
        // polling.
        final Object[] result = new Object[1];
        new GetOneListInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void getOneListSuccess(int total, int page, List<ScaleListEntity> items) { result[0] = items; }
        }).request(user.getId(), 1, 50);
        AppTestSupport.waitFor(() -> result[0] != null);
        // The cast is unchecked because the result came back through an Object array.
        @SuppressWarnings("unchecked")
        List<ScaleListEntity> items = (List<ScaleListEntity>) result[0];
        return items;
    }
}
