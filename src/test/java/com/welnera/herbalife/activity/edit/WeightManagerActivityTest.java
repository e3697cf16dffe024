/*
 * Tests WeightManagerActivity, the goal screen, built directly with the user id extra as the
 * slimming tab's goal button sends it. pick opens a row's wheel popup, turns the wheels and
 * confirms; the title's right button submits to the backend and the left button leaves. onServer
 * reads the profile back through RefreshUserInfoInterface, so a save can be checked on the login
 * user in STApp, in the local database and on the server. Leaving with unconfirmed edits asks
 * first, and a save the backend refuses offers a retry.
 */
package com.welnera.herbalife.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.widget.WheelView;
import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.RefreshUserInfoInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeightManagerActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @Test
    public void pickedGoalInitialWeightAndCycleAreSavedOnServerAndLocally() {
        UserInfoEntity user = AppTestSupport.signIn("13810000051", "123456", "目标");
        AppTestSupport.measure(user, 70.5f, 500);
        WeightManagerActivity screen = open(user.getId());
        TextView suggestion = (TextView) screen.findViewById(R.id.tv_weighttarget_suggesttion_weight);
        // The recommended range appears once the screen has loaded the user's data, and the test
        // waits for it before it picks anything.
        AppTestSupport.waitFor(() -> suggestion.getText().toString().matches("\\*目标体重推荐值：[0-9.]+kg~[0-9.]+kg"));

        // Wheel item 64 with decimal 5 gives 65.5kg and item 70 with 0 gives 71.0kg, so the first
        // wheel's item n means n+1 kg; for weeks, item 11 means 12 weeks.
        pick(screen, R.id.ll_weighttarget_target_weight, 64, 5);
        assertEquals("65.5kg", text(screen, R.id.tv_weighttarget_target_weight));
        pick(screen, R.id.ll_weighttarget_default_weight, 70, 0);
        assertEquals("71.0kg", text(screen, R.id.tv_weighttarget_default_weight));
        pick(screen, R.id.ll_weighttarget_weeks, 11, -1);
        assertEquals("12周", text(screen, R.id.tv_weighttarget_weeks));

        screen.findViewById(R.id.btn_title_right).performClick();
        AppTestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The same three values must appear in all three copies: the login user, the local
        // database row and the server's profile.
        for (UserInfoEntity saved : new UserInfoEntity[]{STApp.getApp().getLoginUser(),
                HerbalifeDbService.getInstance().loadUserInfoEntity(user.getId()), onServer(user.getId())}) {
            assertEquals(65.5f, saved.getWeightgoal(), 0.01f);
            assertEquals(71f, saved.getWeightinitial(), 0.01f);
            assertEquals(12f, saved.getCycle(), 0.01f);
        }
        // a second edit on the still open screen is sent as well
        pick(screen, R.id.ll_weighttarget_target_weight, 59, 0);
        screen.findViewById(R.id.btn_title_right).performClick();
        // After a second save the screen is still open; the save completes asynchronously, so the
        // test waits until the login user holds 60.
        assertFalse(screen.isFinishing());
        AppTestSupport.waitFor(() -> STApp.getApp().getLoginUser().getWeightgoal() == 60f);
        assertEquals(60f, onServer(user.getId()).getWeightgoal(), 0.01f);

        // After the save nothing is left unconfirmed, so the left button finishes without a
        // dialog.
        screen.findViewById(R.id.linearlayout_left).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Saving with no changes finishes at once. Leaving with a change asks for confirmation and
     * finishes only on the positive button. A change to the member, who is saved locally and
     * selected, is refused by the backend and brings up the retry dialog.
     */
    @Test
    public void unsavedEditsAskBeforeLeavingAndARefusedSaveOffersRetry() {
        UserInfoEntity member = AppTestSupport.signIn("13810000052", "123456", "已退出");
        UserInfoEntity user = AppTestSupport.signIn("13810000053", "123456", "管理员");

        WeightManagerActivity unchanged = open(user.getId());
        unchanged.findViewById(R.id.btn_title_right).performClick();
        assertTrue(unchanged.isFinishing());

        WeightManagerActivity edited = open(user.getId());
        pick(edited, R.id.ll_weighttarget_target_weight, 59, 0);
        edited.findViewById(R.id.linearlayout_left).performClick();
        AlertDialog discard = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否放弃本次修改", shadowOf(discard).getMessage().toString());
        assertFalse(edited.isFinishing());
        discard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the positive button's click left queued before the
        // finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edited.isFinishing());

        HerbalifeDbService.getInstance().saveUserInfoEntity(member);
        STApp.getApp().setSelectedUser(member);
        WeightManagerActivity refused = open(member.getId());
        pick(refused, R.id.ll_weighttarget_target_weight, 49, 0);
        refused.findViewById(R.id.btn_title_right).performClick();
        AppTestSupport.waitFor(() -> "提交失败，是否重试？".equals(String.valueOf(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Started as the slimming tab's goal button starts it. */
    private static WeightManagerActivity open(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeightManagerActivity.class)
                .putExtra("intent_extra_user_id", userId);
        return Robolectric.buildActivity(WeightManagerActivity.class, intent).setup().get();
    }

    /** Opens a row's picker, turns its wheels to these items (-1: leave it) and confirms. */
    private static void pick(WeightManagerActivity screen, int row, int first, int second) {
        // The latest popup is taken to be the one this click opened.
        screen.findViewById(row).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        ((WheelView) content.findViewById(R.id.wv_value_one)).setCurrentItem(first);
        // A negative second value leaves the second wheel where it is; the weeks row is picked
        // this way.
        if (second >= 0) {
            ((WheelView) content.findViewById(R.id.wv_value_two)).setCurrentItem(second);
        }
        content.findViewById(R.id.submit).performClick();
    }

    private static UserInfoEntity onServer(int userId) {
        // The array carries the listener's result out of the callback; the wait below returns only
        // once the server has answered.
        final UserInfoEntity[] result = new UserInfoEntity[1];
        new RefreshUserInfoInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void refreshUserInfoSuccess(UserInfoEntity user) { result[0] = user; }
        }).request(userId);
        AppTestSupport.waitFor(() -> result[0] != null);
        return result[0];
    }

    private static String text(WeightManagerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
