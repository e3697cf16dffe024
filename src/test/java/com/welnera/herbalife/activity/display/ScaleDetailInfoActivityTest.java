/*
 * Drives the body-test tab of MainActivity under Robolectric against the AppTestSupport backend
 * and checks ScaleDetailInfoActivity from the data it shows to the screens its rows open. Each
 * test signs users in, saves measurements and STApp state, and only then builds MainActivity,
 * because the tab reads the selected user and the shown-user list when it starts. openTab starts
 * the tab's content activity by hand with MainActivity as its parent, since Robolectric's TabHost
 * only records the content intent. clickAndGetStarted empties the application's queue of started
 * intents before each click, so the intent it returns belongs to that click.
 */
package com.welnera.herbalife.activity.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.activity.user.OwnUserInfoActivity;
import com.welnera.herbalife.dao.ScaleDetailDao;
import com.welnera.herbalife.model.MultimediaText;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.HealthMathUtil;
import com.welnera.herbalife.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScaleDetailInfoActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so the backend and the stored flag are in place before any
        // activity in the test is built.
        AppTestSupport.backend();
        PreferencesUtils.Client.putBoolean("is_showed_voice_help", true);
    }

    /**
     * The expected values are taken from the record that measure returns, not written out, so the
     * test follows whatever the backend computes for the record.
     */
    @Test
    public void bodyTestTabShowsTheLatestRecordAndOpensItsDetails() {
        UserInfoEntity user = AppTestSupport.signIn("13810000021", "123456", "报告");
        ScaleDetailEntity record = AppTestSupport.measure(user, 70.5f, 500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScaleDetailInfoActivity report = openTab(main, R.id.tab_ll_bodytest);
        // The report loads its data asynchronously; the other fields are read only after the
        // weight text shows the measured 70.5 as "70.5kg".
        AppTestSupport.waitFor(() -> text(report, R.id.tv_scale_detail_weight_value).equals("70.5kg"));

        // Each value is the record field followed by its unit; metabolic rate, visceral fat and
        // age are rounded first, so a rate of 1523.6 would have to show "1524kcal/day".
        assertEquals(record.getBmi() + "kg/m²", text(report, R.id.tv_scale_detail_bmi_value));
        assertEquals(record.getFatrate() + "%", text(report, R.id.tv_scale_detail_fatrate_value));
        assertEquals(record.getFat() + "kg", text(report, R.id.tv_scale_detail_fat_value));
        assertEquals(record.getNofatweight() + "kg", text(report, R.id.tv_scale_detail_nofatweight_value));
        assertEquals(record.getWater() + "kg", text(report, R.id.tv_scale_detail_water_value));
        assertEquals(record.getWaterrate() + "%", text(report, R.id.tv_scale_detail_waterrate_value));
        assertEquals(record.getMuscle() + "kg", text(report, R.id.tv_scale_detail_muscle_value));
        assertEquals(record.getBone() + "kg", text(report, R.id.tv_scale_detail_bone_value));
        assertEquals(Math.round(record.getMetabolicrate()) + "kcal/day", text(report, R.id.tv_scale_detail_metabolicrate_value));
        assertEquals(Math.round(record.getVisceralfatrate()) + "", text(report, R.id.tv_scale_detail_visceralfatrate_value));
        assertEquals(Math.round(record.getAge()) + "", text(report, R.id.tv_scale_detail_age_value));
        assertEquals("170cm", text(report, R.id.tv_scale_detail_height));
        assertEquals("报告", text(report, R.id.tv_scale_detail_name));

        // The tips must be listed in the same order as STATES, with visceral fat before water rate
        // and water, because index i pairs each state label with its tip.
        List<MultimediaText> tips = Arrays.asList(record.getWeight_con(), record.getBmi_con(), record.getFatrate_con(),
                record.getFat_con(), record.getNofatweight_con(), record.getVisceralfatrate_con(), record.getWaterrate_con(),
                record.getWater_con(), record.getMuscle_con(), record.getBone_con(), record.getMetabolicrate_con(), record.getAge_con());
        for (int i = 0; i < STATES.length; i++) {
            TextView state = (TextView) report.findViewById(STATES[i]);
            assertEquals(tips.get(i).getCaption(), state.getText().toString());
            // The state label's colour must equal the tip's colour string parsed by
            // Color.parseColor.
            assertEquals(Color.parseColor(tips.get(i).getColor()), state.getCurrentTextColor());
        }

        // The test needs the description to contain "<br/>": the text before the first tag is the
        // title, and the text after its 5 characters is the description.
        String description = record.getBodytypedescription();
        assertEquals(View.VISIBLE, report.findViewById(R.id.layout_scale_detail_tixing).getVisibility());
        assertEquals(description.substring(0, description.indexOf("<br/>")), text(report, R.id.tv_scale_detail_tixing_title));
        assertEquals(description.substring(description.indexOf("<br/>") + 5), text(report, R.id.tv_scale_detail_tixing_desc));
        // The body-type image is matched by the resource id its background drawable was created
        // from.
        assertEquals(HealthMathUtil.getTiXingImageResAccordingBodyType(record.getBodytype(), record.getGender()),
                shadowOf(report.findViewById(R.id.iv_scale_detail_tixing).getBackground()).getCreatedFromResId());
        // The measured record must also be the user's most recent scale record in the local table.
        assertEquals(record.getScaleId(), ScaleDetailDao.getInstance().getRecentlyScaleWithUserId(user.getId() + "").getScaleId());

        // ROWS is in the order of ItemDetailActivity.titleEN, so row i must send titleEN[i] as its
        // type, together with the scale id and the first 10 characters of the record time.
        for (int i = 0; i < ROWS.length; i++) {
            Intent detail = clickAndGetStarted(report, ROWS[i]);
            assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(ItemDetailActivity.titleEN[i], detail.getStringExtra("intent_extra_type_data"));
            assertEquals(record.getScaleId(), detail.getStringExtra("intent_extra_scale_id"));
            assertEquals(record.getTime().substring(0, 10), detail.getStringExtra("intent_extra_end_data"));
        }
        Intent girth = clickAndGetStarted(report, R.id.activity_scale_detail_weidu);
        assertEquals(BodyWeiDataActivity.class.getName(), girth.getComponent().getClassName());
        // The girth screen gets the shown user's id; 0 is only the default for a missing extra.
        assertEquals(user.getId(), girth.getIntExtra("intent_extra_user_id", 0));
        Intent profile = clickAndGetStarted(report, R.id.ll_scale_detail_user_detail);
        assertEquals(OwnUserInfoActivity.class.getName(), profile.getComponent().getClassName());
    }

    /**
     * The member's profile and record are saved locally and the member is selected, while the
     * login user is the one who signed in last. On opening, the tab must drop that member: it
     * shows the toast, deletes the local profile, leaves only the login user in the list and
     * returns to the first tab.
     */
    @Test
    public void memberWhoLeftTheFamilyIsRemovedAndTheMainPageShown() {
        UserInfoEntity member = AppTestSupport.signIn("13810000022", "123456", "离开者");
        ScaleDetailEntity memberRecord = AppTestSupport.measure(member, 60f, 520);
        UserInfoEntity user = AppTestSupport.signIn("13810000023", "123456", "管理员");
        // Saved locally so the assertNull below shows the report deleted the profile itself.
        HerbalifeDbService.getInstance().saveUserInfoEntity(member);
        ScaleDetailDao.getInstance().insertItem(memberRecord);
        STApp.getApp().setShowUserList(new ArrayList<UserInfoEntity>(Arrays.asList(STApp.getApp().getLoginUser(), member)));
        STApp.getApp().setSelectedUser(member);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openTab(main, R.id.tab_ll_bodytest);
        // The check runs asynchronously; the selection changing to the login user marks its end.
        AppTestSupport.waitFor(() -> STApp.getApp().getSelectedUser().getId() == user.getId());

        assertEquals("该用户离开者已经不再你的家庭中", ShadowToast.getTextOfLatestToast());
        assertNull(HerbalifeDbService.getInstance().loadUserInfoEntity(member.getId()));
        assertEquals(1, STApp.getApp().getShowUserList().size());
        assertEquals(0, main.getTabHost().getCurrentTab());
    }

    /**
     * The member has no local profile and no record. The tab still removes the member and switches
     * the selection, but the report opened for the member keeps the member's id for the girth
     * screen.
     */
    @Test
    public void memberNotKeptHereIsRemovedWithNoRecordAndTheReportStillOpensTheirGirths() {
        UserInfoEntity member = AppTestSupport.signIn("13810000024", "123456", "未存者");
        UserInfoEntity user = AppTestSupport.signIn("13810000025", "123456", "查看者");
        HerbalifeDbService.getInstance().deleteUserInfo(member.getId());
        STApp.getApp().setSelectedUser(member);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScaleDetailInfoActivity report = openTab(main, R.id.tab_ll_bodytest);
        AppTestSupport.waitFor(() -> STApp.getApp().getSelectedUser().getId() == user.getId());
        assertEquals("该用户未存者已经不再你的家庭中", ShadowToast.getTextOfLatestToast());
        Intent girth = clickAndGetStarted(report, R.id.activity_scale_detail_weidu);
        assertEquals(member.getId(), girth.getIntExtra("intent_extra_user_id", 0));
    }

    private static final int[] ROWS = {R.id.ll_scale_detail_weight, R.id.ll_scale_detail_bmi, R.id.ll_scale_detail_fatrate,
            R.id.ll_scale_detail_fat, R.id.ll_scale_detail_nofatweight, R.id.ll_scale_detail_visceralfatrate,
            R.id.ll_scale_detail_waterrate, R.id.ll_scale_detail_water, R.id.ll_scale_detail_muscle,
            R.id.ll_scale_detail_bone, R.id.ll_scale_detail_metabolicrate, R.id.ll_scale_detail_age};

    private static final int[] STATES = {R.id.tv_scale_detail_weight_state, R.id.tv_scale_detail_bmi_state,
            R.id.tv_scale_detail_fatrate_state, R.id.tv_scale_detail_fat_state, R.id.tv_scale_detail_nofatweight_state,
            R.id.tv_scale_detail_visceralfatrate_state, R.id.tv_scale_detail_waterrate_state,
            R.id.tv_scale_detail_water_state, R.id.tv_scale_detail_muscle_state, R.id.tv_scale_detail_bone_state,
            R.id.tv_scale_detail_metabolicrate_state, R.id.tv_scale_detail_age_state};

    /**
     * Clicks a tab and starts its content inside MainActivity, as the tab host does on a device (Robolectric's
     * TabHost only records the intent).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openTab(MainActivity main, int tabId) {
        // The click makes the clicked tab current, and the current tab spec holds the intent that
        // would start the tab's content.
        main.findViewById(tabId).performClick();
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        try {
            // The class comes from the intent's component, so the caller's T must match it; a
            // mismatch fails with a ClassCastException where the caller assigns the result.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            // The parent is set before setup, so MainActivity is already the parent while the
            // tab's lifecycle methods run.
            shadowOf(controller.get()).setParent(main);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of being declared by every test method.
            throw new AssertionError(e);
        }
    }

    private static Intent clickAndGetStarted(Activity activity, int id) {
        // Intents started by earlier steps stay queued on the application; draining them makes the
        // next read return the intent started by this click, or null if the click started nothing.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what earlier steps started
        }
        activity.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
