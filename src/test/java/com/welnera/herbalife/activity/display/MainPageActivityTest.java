/*
 * Drives MainPageActivity with readings pushed by ScaleSimulator and follows each one to its
 * result dialog and on to the report screen. In these tests a second value of 500 leads to
 * TestSuccessDialog and 50 leads to TestErrorDialog. Either path can end by starting
 * ScaleDetailInfoActivity, which openReport waits for and builds. The server's copy is read back
 * with GetScaleDetailInterface. The last test pages the member ViewPager and checks that STApp's
 * selected user follows it.
 */
package com.welnera.herbalife.activity.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.GetScaleDetailInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.dialog.TestErrorDialog;
import com.welnera.herbalife.widget.dialog.TestSuccessDialog;
import com.welnera.stubs.scale.ScaleSimulator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        // Set before any activity starts, so the voice help counts as already shown.
        PreferencesUtils.Client.putBoolean("is_showed_voice_help", true);
    }

    @Test
    public void readingIsComputedConfirmedAndShownOnTheReport() {
        UserInfoEntity user = AppTestSupport.signIn("13900000601", "123456", "测量者");
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();

        ScaleSimulator.sendReading(page, 70.5f, 500);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TestSuccessDialog);
        // Confirming the success dialog is what leads on to the report, which openReport then
        // waits for.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_test_success_enter).performClick();

        ScaleDetailInfoActivity report = openReport(page);
        assertEquals("70.5kg", text(report, R.id.tv_scale_detail_weight_value));
        // BMI is weight over height squared: 70.5 / (1.7 × 1.7) ≈ 24.4, and the 0.1 tolerance
        // covers display rounding.
        assertEquals(70.5 / 1.7 / 1.7, number(report, R.id.tv_scale_detail_bmi_value), 0.1);
        assertTrue(number(report, R.id.tv_scale_detail_fatrate_value) > 0);
        // The confirmed reading is the latest record the server keeps.
        assertEquals(70.5f, lastKeptRecord(user).getWeight(), 0.01f);
    }

    @Test
    public void rejectedReadingShowsTestErrorDialogAndCanBeKeptAnyway() {
        AppTestSupport.signIn("13900000602", "123456", "异常者");
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();

        ScaleSimulator.sendReading(page, 70.5f, 50);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TestErrorDialog);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());

        // Choosing to keep a rejected reading still opens a report with the same weight and BMI.
        error.findViewById(R.id.dialog_test_error_load_data).performClick();
        ScaleDetailInfoActivity report = openReport(page);
        assertEquals("70.5kg", text(report, R.id.tv_scale_detail_weight_value));
        assertEquals(70.5 / 1.7 / 1.7, number(report, R.id.tv_scale_detail_bmi_value), 0.1);
    }

    @Test
    public void aResultDialogClosedWithBackLetsTheNextReadingIn() {
        AppTestSupport.signIn("13900000604", "123456", "重测者");
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();

        ScaleSimulator.sendReading(page, 70.5f, 50);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TestErrorDialog);
        // cancel behaves like closing the dialog with back, and idling the main looper runs the
        // dismiss handling before the next reading is sent.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ScaleSimulator.sendReading(page, 70.5f, 500);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TestSuccessDialog);
    }

    @Test
    public void theMemberPagedToBecomesTheSelectedUser() {
        UserInfoEntity user = AppTestSupport.signIn("13900000603", "123456", "家长");
        UserInfoEntity member = new UserInfoEntity();
        // The member's id is 1000 past the user's, and it is added to the shown users before the
        // page is built, so it becomes page 1.
        member.setId(user.getId() + 1000);
        member.setUsername("家人");
        STApp.getApp().getShowUserList().add(member);
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();

        ((ViewPager) page.findViewById(R.id.vp_mainpage)).setCurrentItem(1);
        // Paging to 1 makes the member the selected user, and paging back to 0 restores the
        // signed-in user.
        assertEquals(member, STApp.getApp().getSelectedUser());
        ((ViewPager) page.findViewById(R.id.vp_mainpage)).setCurrentItem(0);
        assertEquals(user.getId(), STApp.getApp().getSelectedUser().getId());
    }

    private static ScaleDetailInfoActivity openReport(MainPageActivity page) {
        final Intent[] next = new Intent[1];
        // The report may start late, so the assignment sits inside the polled condition and keeps
        // the first Intent that is not null.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(ScaleDetailInfoActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ScaleDetailInfoActivity.class, next[0]).setup().get();
    }

    /** The user's latest record the server counts as kept (confirmed). */
    private static ScaleDetailEntity lastKeptRecord(UserInfoEntity user) {
        final ScaleDetailEntity[] result = new ScaleDetailEntity[1];
        new GetScaleDetailInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void getSingleSuccess(ScaleDetailEntity item) {
                result[0] = item;
            }
        }).request("/MeasureRecord/GetLastByUserId", "", user.getId());
        // Only success is handled, so the wait ends only once the server returns a record.
        AppTestSupport.waitFor(() -> result[0] != null);
        return result[0];
    }

    private static String text(ScaleDetailInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float number(ScaleDetailInfoActivity activity, int id) {
        // Everything except digits and dots is stripped, so units or labels around the number do
        // not matter; text with no digit at all would throw.
        return Float.parseFloat(text(activity, id).replaceAll("[^0-9.]", ""));
    }
}
