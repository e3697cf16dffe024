/*
 * Drives the girth-entry screen through real saves and checks what other screens then read back.
 * The first test starts from one earlier record, so the first visit opens the girth guide. It then
 * picks a chest value on the wheel popup and saves. Finally it opens the snapshot screen and the
 * girth history list to see the new value there. The second test checks that nothing is saved
 * without a known local user and that a server refusal is reported. Both tests go through
 * AppTestSupport's signed-in user and its backend, so each test signs in with its own phone
 * number.
 */
package com.welnera.herbalife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.widget.WheelView;
import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.display.BodyWeiDataActivity;
import com.welnera.herbalife.activity.display.HistoryListActivity;
import com.welnera.herbalife.activity.display.HistoryListActivityTest;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddHistoryActivityTest {

    @Test
    public void firstUseGuidesThenSavesPrefilledGirthsThatListAndSnapshotShow() {
        // Signs in and returns the local user whose id every intent below carries.
        UserInfoEntity user = AppTestSupport.signIn("13820000211", "123456", "添加");
        // Seeds one earlier record with a waist of 80.5 and a chest of 0, so the form has
        // something to prefill and the chest still shows as having no data.
        HistoryListActivityTest.addGirth(user, 80.5f, 0f);
        ActivityController<AddHistoryActivity> controller = Robolectric.buildActivity(AddHistoryActivity.class, forUser(user.getId())).setup();
        AddHistoryActivity add = controller.get();

        // The guide flag has not been stored yet, so setup alone must start the girth guide.
        Intent guide = shadowOf(add).getNextStartedActivity();
        assertEquals(GuideWeiduActivity.class.getName(), guide.getComponent().getClassName());
        GuideWeiduActivity guideActivity = Robolectric.buildActivity(GuideWeiduActivity.class, guide).setup().get();
        // Closing the guide through its last-page button stores the flag; the pause and resume
        // then bring the add screen back to the front as if the user returned.
        GuideWeiduActivityTest.goAhead(guideActivity).performClick();
        controller.pause().resume();

        // Prefilled from the last record; the chest (none yet) is picked as 95.5.
        AppTestSupport.waitFor(() -> "80.5 cm".equals(text(add, R.id.addhistory_yaowei_value)));
        assertEquals("无数据", text(add, R.id.addhistory_xiongwei_value));
        add.findViewById(R.id.addhistory_xiongwei).performClick();
        // The chest row opens a PopupWindow, not a dialog, so it is fetched from the application
        // shadow.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.wv_value_one)).setCurrentItem(45);
        ((WheelView) picker.getContentView().findViewById(R.id.wv_value_two)).setCurrentItem(5);
        // Indexes 45 and 5 on the two wheels must confirm to exactly 95.5cm, which the next line
        // checks.
        picker.getContentView().findViewById(R.id.submit).performClick();
        assertEquals("95.5cm", text(add, R.id.addhistory_xiongwei_value));

        // The title-bar right button submits; the screen finishes on success, which the wait
        // relies on before reading the toast.
        add.findViewById(R.id.btn_title_right).performClick();
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Intent snapshotIntent = new Intent(RuntimeEnvironment.getApplication(), BodyWeiDataActivity.class);
        snapshotIntent.putExtra("intent_extra_user_id", user.getId());
        BodyWeiDataActivity snapshot = Robolectric.buildActivity(BodyWeiDataActivity.class, snapshotIntent).setup().get();
        // The snapshot loads asynchronously, so the test waits for the new chest value before
        // checking that the untouched waist of 80.5 was saved with it.
        AppTestSupport.waitFor(() -> "95.5 cm".equals(text(snapshot, R.id.tv_body_weidata_xiongwei_value)));
        assertEquals("80.5 cm", text(snapshot, R.id.tv_body_weidata_yaowei_value));

        Intent listIntent = new Intent(RuntimeEnvironment.getApplication(), HistoryListActivity.class);
        listIntent.putExtra("intent_extra_user_id", user.getId());
        listIntent.putExtra("intent_history_type", HistoryListActivity.LIST_TYPE_WEIDU);
        HistoryListActivity list = Robolectric.buildActivity(HistoryListActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.activity_history_list_weidu);
        // The adapter must reach three items before layout; the first row must show the chest just
        // saved.
        AppTestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // RecyclerView creates no row views until it is measured and laid out, and nothing does
        // that automatically here, so getChildAt(0) would be null without these calls.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        assertEquals("95.5cm", ((TextView) rows.getChildAt(0).findViewById(R.id.item_userinfo_weidu_history_list_xiongwei)).getText().toString());
    }

    @Test
    public void savesNothingWithoutAKnownUserAndReportsAServerRefusal() {
        UserInfoEntity user = AppTestSupport.signIn("13820000212", "123456", "拒绝");
        // Storing the guide flag up front keeps every add screen in this test in front instead of
        // starting the guide.
        PreferencesUtils.Client.putBoolean("is_showed_weidu_new_guide", true);

        // No user id, or a user not in the local database: nothing is sent and no spinner is left showing.
        AddHistoryActivity noUser = Robolectric.buildActivity(AddHistoryActivity.class, forUser(0)).setup().get();
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        noUser.findViewById(R.id.btn_title_right).performClick();
        // There is no event to wait for when nothing happens, so settled() just lets half a second
        // pass before checking that no dialog is up and the screen stayed open.
        AppTestSupport.waitFor(AddHistoryActivityTest::settled);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(noUser.isFinishing());

        // Adding 100000 to a freshly signed-in id gives an id with no row in the local database.
        AddHistoryActivity unknown = Robolectric.buildActivity(AddHistoryActivity.class, forUser(user.getId() + 100000)).setup().get();
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        unknown.findViewById(R.id.btn_title_right).performClick();
        AppTestSupport.waitFor(AddHistoryActivityTest::settled);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unknown.isFinishing());

        // With no earlier record and nothing picked, all six are 0 and the server refuses.
        AddHistoryActivity add = Robolectric.buildActivity(AddHistoryActivity.class, forUser(user.getId())).setup().get();
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        add.findViewById(R.id.btn_title_right).performClick();
        // In this case the refusal's message is toasted and the screen still finishes.
        AppTestSupport.waitFor(add::isFinishing);
        assertEquals("请输入围度数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Deadline for settled(): 0 means unarmed. Being static, it is shared across tests, so it is
     * reset each time it fires.
     */
    private static long settledAt;

    /** True once half a second of idling has passed since the last time it returned true. */
    private static boolean settled() {
        // The first call arms a deadline 500 ms ahead. Later polls compare against that deadline,
        // and the call that passes it disarms it, so the next wait starts a fresh half second.
        if (settledAt == 0) {
            settledAt = System.currentTimeMillis() + 500;
        }
        boolean done = System.currentTimeMillis() > settledAt;
        if (done) {
            settledAt = 0;
        }
        return done;
    }

    private static Intent forUser(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHistoryActivity.class);
        intent.putExtra("intent_extra_user_id", userId);
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
