/*
 * Checks SlimmingActivity as the slimming tab of MainActivity, opened through
 * ScaleDetailInfoActivityTest.openTab against the AppTestSupport backend. The first test compares
 * the intake and consumption suggestions with values stored in user preferences, then checks the
 * weight line, the Weibo share from the title's right button and the goal button. The second
 * deletes the only record on the server and reopens the tab. weightLine reads the line view's
 * private mWeightDesEntity by reflection; the field becoming non-null is what the tests wait for
 * as the sign that loading has finished.
 */
package com.welnera.herbalife.activity.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.activity.edit.WeightManagerActivity;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.model.WeightDesEntity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.DeleteRecordInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SlimmingActivityTest {

    @Before
    public void setUp() {
        // Same preparation as ScaleDetailInfoActivityTest, so both tab tests start with the same
        // stored flag.
        AppTestSupport.backend();
        PreferencesUtils.Client.putBoolean("is_showed_voice_help", true);
    }

    @Test
    public void slimmingTabShowsThePlanAndOpensTheGoal() {
        UserInfoEntity user = AppTestSupport.signIn("13810000041", "123456", "塑形");
        AppTestSupport.measure(user, 70.5f, 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SlimmingActivity slimming = ScaleDetailInfoActivityTest.openTab(main, R.id.tab_ll_slimming);
        AppTestSupport.waitFor(() -> weightLine(slimming) != null);

        // Keys are the user id followed by a fixed suffix, so user 7 would be read under
        // "7USER_INTAKECAL"; only ranges are asserted, not exact numbers.
        int intake = PreferencesUtils.User.getInt(user.getId() + "USER_INTAKECAL");
        int consumption = PreferencesUtils.User.getInt(user.getId() + "USER_CONSUMPTIONCAL");
        assertTrue(intake >= 1000 && consumption > 0 && consumption <= 1500);
        assertEquals("饮食摄入" + intake + "kcal/day", text(slimming, R.id.tv_slimming_suggestion_food));
        assertEquals("运动消耗" + consumption + "kcal/day", text(slimming, R.id.tv_slimming_suggestion_sport));
        // The line holds the measured weight, 70.5 within 0.01.
        assertEquals(70.5f, weightLine(slimming).getWeight(), 0.01f);

        slimming.findViewById(R.id.imageview_right_divider).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // lastSentRequest is a static field, so it is cleared first; the wait below then succeeds
        // only on a request sent by this click.
        WeiboShareSDK.lastSentRequest = null;
        share.getContentView().findViewById(R.id.ll_popup_mainpage_share_weibo).performClick();
        AppTestSupport.waitFor(() -> WeiboShareSDK.lastSentRequest != null);
        // Only the link's path is checked, not its host.
        assertTrue(WeiboShareSDK.lastSentRequest.multiMessage.mediaObject.actionUrl.contains("/sharepage/"));

        slimming.findViewById(R.id.btn_slimming_input_weight).performClick();
        Intent goal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeightManagerActivity.class.getName(), goal.getComponent().getClassName());
        // The goal screen gets the id of the user whose plan is shown.
        assertEquals(user.getId(), goal.getIntExtra("intent_extra_user_id", 0));
    }

    /**
     * The record is deleted through DeleteRecordInterface directly rather than through the UI. A
     * new instance of the tab then finds no record, shows the server's toast and keeps the
     * suggestion texts shown before the deletion.
     */
    @Test
    public void withoutAPlanTheLastAdviceStaysAndTheServerMessageShows() {
        UserInfoEntity user = AppTestSupport.signIn("13810000042", "123456", "无方案");
        ScaleDetailEntity record = AppTestSupport.measure(user, 80f, 450);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SlimmingActivity first = ScaleDetailInfoActivityTest.openTab(main, R.id.tab_ll_slimming);
        AppTestSupport.waitFor(() -> weightLine(first) != null);
        String food = text(first, R.id.tv_slimming_suggestion_food);
        String sport = text(first, R.id.tv_slimming_suggestion_sport);

        // The one-element array lets the anonymous listener set a flag that the wait lambda can
        // read, because captured locals must be effectively final.
        final boolean[] deleted = new boolean[1];
        new DeleteRecordInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void deleteRecordSuccess() { deleted[0] = true; }
        }).request(Collections.singletonList(record.getScaleId()));
        AppTestSupport.waitFor(() -> deleted[0]);

        // openTab builds a new activity instance, so the texts below are not left over in the
        // views of the first one.
        SlimmingActivity again = ScaleDetailInfoActivityTest.openTab(main, R.id.tab_ll_slimming);
        AppTestSupport.waitFor(() -> "无测量记录或用户未设置塑形计划".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(food, text(again, R.id.tv_slimming_suggestion_food));
        assertEquals(sport, text(again, R.id.tv_slimming_suggestion_sport));
    }

    private static WeightDesEntity weightLine(SlimmingActivity slimming) {
        return ReflectionHelpers.getField(slimming.findViewById(R.id.ll_slimming_line), "mWeightDesEntity");
    }

    private static String text(SlimmingActivity slimming, int id) {
        return ((TextView) slimming.findViewById(id)).getText().toString();
    }
}
