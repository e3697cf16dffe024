/*
 * Drives the coach's visitor journey end to end under Robolectric against a test backend. Screens
 * are built one by one, and each test follows the intent a screen started into the next. Helpers
 * sign a fresh coach in, fill the guest form through popup wheel pickers and send a simulated
 * scale reading. The shared STApp object carries the guest user and the measured ScaleDetailEntity
 * between screens, so helpers must run in order: sign in, fill the guest, measure, then open the
 * report. Validation tests read the latest toast after each click, and every coach account created
 * is deleted after its test.
 */
package com.welnera.herbalife.activity.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.widget.WheelView;
import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.account.Register2Activity;
import com.welnera.herbalife.activity.display.ItemDetailActivity;
import com.welnera.herbalife.activity.display.MainPageActivity;
import com.welnera.herbalife.activity.edit.WeightManagerActivity;
import com.welnera.herbalife.model.CustomerTeamEntity;
import com.welnera.herbalife.model.GuestDesEntity;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.BodyEstimateInterface;
import com.welnera.herbalife.web.interfaces.GetCustomerInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.dialog.TestSuccessDialog;
import com.welnera.library.math.DateMath;
import com.welnera.stubs.scale.ScaleSimulator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The coach's visitor: guest info, the report, the body estimate, and saving the visitor or skipping. */
@RunWith(RobolectricTestRunner.class)
public class GuestFlowTest {
    /**
     * Six characters, the shortest password the registration screen accepts, as its own check
     * shows.
     */
    private static final String PW = "123456";
    /**
     * Static, so the counter keeps rising across tests in one run and every generated phone is new
     * to the backend.
     */
    private static int serial;
    /**
     * Set only by signInCoach; stays null in tests that never sign in, so the cleanup has nothing
     * to delete.
     */
    private String coachPhone;

    @Before
    public void setUp() {
        // The backend is prepared before any screen is built, because several screens send
        // requests during setup.
        AppTestSupport.backend();
        // Written before any activity starts, so screens that read this flag on creation already
        // see it set.
        PreferencesUtils.Client.putBoolean("is_showed_voice_help", true);
    }

    @Test
    public void guestInfoOpensTheGuestHomeWhereAReadingLeadsToTheReport() {
        // A coach must be signed in before the customer list opens, since the guest row is reached
        // from there.
        signInCoach();
        String phone = phone();
        GuestActivity1 info = fillGuest("访客甲", phone);
        info.findViewById(R.id.et_guest1_input_gender).performClick();
        // fillGuest turned the gender wheel to index 1, so reopening the picker must start from
        // that choice, not from the first item.
        assertEquals("男 stays chosen when the picker opens again", 1, wheel(R.id.wv_value_one).getCurrentItem());
        // -1 confirms the picker without turning the wheel, keeping the choice checked above.
        confirmPicker(-1);
        info.findViewById(R.id.btn_guest_cofirm).performClick();

        Intent home = AppTestSupport.next(info);
        assertEquals(MainPageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("intent_is_guest", false));
        UserInfoEntity guest = STApp.getApp().getGuestUser();
        assertEquals("访客甲", guest.getUsername());
        // The age wheel's index 19 (25 - 6) is stored as a birthdate, compared here through the
        // same DateMath conversion.
        assertEquals(DateMath.getBirthdayForAge(25), guest.getBirthdate());
        assertEquals(1, guest.getGender());
        assertEquals(175f, guest.getHeight(), 0f);
        assertEquals(phone, guest.getPhone());

        Intent report = measure(home);
        assertEquals(GuestActivity3.class.getName(), report.getComponent().getClassName());
        ScaleDetailEntity detail = (ScaleDetailEntity) STApp.getApp().getActivityParameterObject();
        assertEquals(detail.getScaleId(), report.getStringExtra("intent_extra_scale_id"));
        assertEquals(68.2f, detail.getWeight(), 0.01f);
        // BMI is weight over height squared: 68.2 / 1.75 / 1.75 ≈ 22.27, checked within 0.1 to
        // allow for rounding on the server.
        assertEquals(68.2 / 1.75 / 1.75, detail.getBmi(), 0.1);
    }

    @Test
    public void guestInfoChecksEachFieldInTurn() {
        // No coach is signed in; the form's checks run before anything needs the server.
        GuestActivity1 info = Robolectric.buildActivity(GuestActivity1.class).setup().get();
        // Fields are checked in screen order, and each toast names only the first failing field,
        // so the test fills them one at a time.
        assertEquals("请输入您的名字！", confirmGuest(info));
        ((EditText) info.findViewById(R.id.et_guest1_input_name)).setText("访客 甲");
        assertEquals(info.getString(R.string.exception_char_username), confirmGuest(info));
        ((EditText) info.findViewById(R.id.et_guest1_input_name)).setText("访客甲");
        assertEquals("请输入您的年龄！", confirmGuest(info));
        info.findViewById(R.id.et_guest1_input_age).performClick();
        // Index 6 on the age wheel, which starts at 6, gives age 12; ages 6 to 18 raise the notice
        // dialog checked next.
        confirmPicker(12 - 6);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("6-18岁儿童青少年处于生长发育期，体成分波动较大，测量数据仅作参考。", shadowOf(notice).getMessage().toString());
        assertEquals("12", ((TextView) info.findViewById(R.id.et_guest1_input_age)).getText().toString());
        assertEquals("请输入您的性别！", confirmGuest(info));
        info.findViewById(R.id.et_guest1_input_gender).performClick();
        confirmPicker(-1);
        assertEquals("请输入您的身高！", confirmGuest(info));
        info.findViewById(R.id.et_guest1_input_height).performClick();
        confirmPicker(-1);
        ((EditText) info.findViewById(R.id.et_guest1_input_phone)).setText("1384300");
        assertEquals("手机号格式不正确！", confirmGuest(info));
        // Failed checks start no activity at all.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void guestReportShowsTheReadingAndLeadsOnThroughItemDetail() {
        signInCoach();
        String phone = phone();
        // openReport runs the whole path of the first test and returns the report screen built
        // from the measured intent.
        GuestActivity3 report = openReport(phone);
        assertEquals("访客甲", text(report, R.id.tv_scale_detail_name));
        assertEquals("175cm", text(report, R.id.tv_scale_detail_height));
        assertEquals("68.2kg", text(report, R.id.tv_scale_detail_weight_value));
        assertTrue(report.findViewById(R.id.btn_guest2_next).isEnabled());

        report.findViewById(R.id.btn_guest2_next).performClick();
        Intent detail = AppTestSupport.next(report);
        assertEquals(ItemDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen opens on the first metric, with the trend off, so the graph layout is
        // hidden below.
        assertEquals(ItemDetailActivity.titleEN[0], detail.getStringExtra("intent_extra_type_data"));
        assertFalse(detail.getBooleanExtra("intent_extra_show_trend", true));
        assertEquals(report.getIntent().getStringExtra("intent_extra_scale_id"), detail.getStringExtra("intent_extra_scale_id"));
        ItemDetailActivity item = Robolectric.buildActivity(ItemDetailActivity.class, detail).setup().get();
        assertEquals(View.GONE, item.findViewById(R.id.activity_item_detail_graph_layout).getVisibility());
        // The detail screen reuses the guest's next button id and forwards both the scale id and
        // the guest phone to registration.
        item.findViewById(R.id.btn_guest2_next).performClick();
        Intent register = AppTestSupport.next(item);
        assertEquals(GuestActivity5.class.getName(), register.getComponent().getClassName());
        assertEquals(detail.getStringExtra("intent_extra_scale_id"), register.getStringExtra("intent_extra_scale_id"));
        assertEquals(phone, register.getStringExtra("intent_extra_phone"));
    }

    @Test
    public void guestReportTakesABodyTypeWithoutALineBreakAsItsTitle() {
        signInCoach();
        // The served body type text is replaced before the report builds, so the title comes only
        // from this string.
        GuestActivity3 report = openReport(phone(), "标准型");
        assertEquals(View.VISIBLE, report.findViewById(R.id.layout_scale_detail_tixing).getVisibility());
        assertEquals("标准型", text(report, R.id.tv_scale_detail_tixing_title));
        // With no line break in the text, all of it becomes the title and the description stays
        // empty.
        assertEquals("", text(report, R.id.tv_scale_detail_tixing_desc));
    }

    @Test
    public void guestEstimateShowsTheServedDescriptionOfEachMetric() {
        signInCoach();
        // Only the scale id is kept; the estimate screen fetches its own data from the server.
        String scaleId = openReport(phone()).getIntent().getStringExtra("intent_extra_scale_id");
        UserInfoEntity guest = STApp.getApp().getGuestUser();
        GuestActivity4 estimate = Robolectric.buildActivity(GuestActivity4.class,
                new Intent(RuntimeEnvironment.getApplication(), GuestActivity4.class).putExtra("intent_extra_scale_id", scaleId)).setup().get();
        TextView description = (TextView) estimate.findViewById(R.id.tv_history_bottom);
        // The estimate screen loads asynchronously; an empty description means its request has not
        // finished yet.
        AppTestSupport.waitFor(() -> description.getText().length() > 0);

        final GuestDesEntity[] served = new GuestDesEntity[1];
        // A second request for the same scale, height, gender and birthdate gives the texts the
        // screen should show, so the test never hard-codes served wording.
        new BodyEstimateInterface(estimate, new HttpListener() {
            @Override
            public void bodyEstimateSuccess(GuestDesEntity entity) { served[0] = entity; }
        }).request(scaleId, String.valueOf(guest.getHeight()), String.valueOf(guest.getGender()), guest.getBirthdate());
        AppTestSupport.waitFor(() -> served[0] != null);
        GuestDesEntity d = served[0];
        // Twelve texts in the order of the metric tabs; tab i must show expected[i].
        String[] expected = {d.getWeight(), d.getBmi(), d.getBodyfatrate(), d.getBodyfat(), d.getFatfreemass(), d.getVisceralfatindex(),
                d.getWatercontentrate(), d.getWatercontent(), d.getMusclemass(), d.getBonemass(), d.getBasalmetabolicrate(), d.getPhysicalage()};
        // The screen doubles every line break before rendering the HTML, so the expected text is
        // built the same way.
        assertEquals(Html.fromHtml(expected[0].replace("<br />", "<br /><br />")).toString(), description.getText().toString());
        LinearLayout tabs = (LinearLayout) estimate.findViewById(R.id.sv_history_chart_titles);
        // Walking backwards means every click changes the selected tab, and the last click returns
        // to tab 0, the one shown on opening.
        for (int i = expected.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            assertEquals(Html.fromHtml(expected[i].replace("<br />", "<br /><br />")).toString(), description.getText().toString());
            // The selected tab shows its marker view.
            assertEquals(View.VISIBLE, tabs.getChildAt(i).findViewById(R.id.view_history_bottom_title).getVisibility());
        }

        estimate.findViewById(R.id.btn_slimming_input_weight).performClick();
        Intent weight = AppTestSupport.next(estimate);
        assertEquals(WeightManagerActivity.class.getName(), weight.getComponent().getClassName());
        // The weight input is opened for the app's selected user, not for the guest.
        assertEquals(STApp.getApp().getSelectedUser().getId(), weight.getIntExtra("intent_extra_user_id", 0));
        estimate.findViewById(R.id.btn_guest2_next).performClick();
        Intent register = AppTestSupport.next(estimate);
        assertEquals(GuestActivity5.class.getName(), register.getComponent().getClassName());
        assertEquals(scaleId, register.getStringExtra("intent_extra_scale_id"));
    }

    @Test
    public void guestEstimateWithNoUserSelectedOpensNoWeightInput() {
        // No coach signs in here, so no user is selected and the weight button starts nothing.
        STApp.getApp().setGuestUser(new UserInfoEntity());
        GuestActivity4 estimate = Robolectric.buildActivity(GuestActivity4.class).setup().get();
        estimate.findViewById(R.id.btn_slimming_input_weight).performClick();
        assertEquals(null, shadowOf(estimate).getNextStartedActivity());
    }

    @Test
    public void guestRegistrationSavesTheVisitorAndClosesEveryGuestScreen() {
        signInCoach();
        String phone = phone();
        GuestActivity3 report = openReport(phone);
        report.findViewById(R.id.btn_guest2_next).performClick();
        ItemDetailActivity item = Robolectric.buildActivity(ItemDetailActivity.class, AppTestSupport.next(report)).setup().get();
        item.findViewById(R.id.btn_guest2_next).performClick();
        GuestActivity5 register = Robolectric.buildActivity(GuestActivity5.class, AppTestSupport.next(item)).setup().get();
        EditText phoneField = (EditText) register.findViewById(R.id.et_register_input_phone);
        assertEquals(phone, phoneField.getText().toString());
        // The phone comes from the guest form and is locked, so the visitor registers with the
        // number the coach entered.
        assertFalse(phoneField.isEnabled());

        register.findViewById(R.id.btn_register_requery_verify_code).performClick();
        // The code is requested for real; the test waits for the confirming toast and then reads
        // the code the backend issued for this phone.
        AppTestSupport.waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) register.findViewById(R.id.et_register_input_verify_code)).setText(AppTestSupport.backend().lastVerifyCode(phone));
        register.findViewById(R.id.et_register_input_birthday).performClick();
        // Confirming the unturned picker keeps its starting value, the guest's birthdate.
        confirmPicker(-1);
        assertEquals("the guest's birthday is preselected", DateMath.getBirthdayForAge(25), text(register, R.id.et_register_input_birthday));
        ((EditText) register.findViewById(R.id.et_register_input_password1)).setText(PW);
        ((EditText) register.findViewById(R.id.et_register_input_password2)).setText(PW);
        register.findViewById(R.id.btn_guest5_register_register).performClick();

        Intent profile = AppTestSupport.next(register);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Register2Activity.class.getName(), profile.getComponent().getClassName());
        assertEquals(phone, profile.getStringExtra("phone"));
        assertEquals(PW, profile.getStringExtra("password"));
        // Registration finishes every guest screen, including the guest's own home page.
        for (Activity guestScreen : guestScreens()) {
            assertTrue(guestScreen.getClass().getSimpleName(), guestScreen.isFinishing());
        }
        // The coach's home page stays open behind the new profile screen.
        assertFalse(STApp.getApp().getActivityStackManager().getActivityFromStack(MainPageActivity.class).isFinishing());
        // The newly saved visitor is expected first in the first team the server returns.
        UserInfoEntity visitor = teams().get(0).getUsers().get(0);
        assertEquals(phone, visitor.getPhone());
        assertEquals("访客甲", visitor.getUsername());
        // Only the first ten characters are compared, the date part the guest form produced; the
        // server's value carries more after it.
        assertEquals(DateMath.getBirthdayForAge(25), visitor.getBirthdate().substring(0, 10));
        // Logging in with the new phone and password shows the account exists on the server.
        assertEquals(phone, AppTestSupport.login(phone, PW).getPhone());
    }

    @Test
    public void guestRegistrationChecksItsFieldsAndSkipClosesTheGuestScreens() {
        UserInfoEntity guest = new UserInfoEntity();
        // Only the birthdate is set; it gives the birthday picker a starting value, but the field
        // stays empty until the picker is confirmed.
        guest.setBirthdate("2000-05-06");
        STApp.getApp().setGuestUser(guest);
        GuestActivity5 register = Robolectric.buildActivity(GuestActivity5.class).setup().get();
        EditText phone = (EditText) register.findViewById(R.id.et_register_input_phone);
        assertEquals("请输入手机号", click(register, R.id.btn_register_requery_verify_code));
        phone.setText("1384300");
        assertEquals("请输入正确的手机号", click(register, R.id.btn_register_requery_verify_code));
        assertEquals("请输入正确的手机号", click(register, R.id.btn_guest5_register_register));
        phone.setText("");
        assertEquals("请输入手机号", click(register, R.id.btn_guest5_register_register));
        phone.setText(phone());
        assertEquals("请输入验证码", click(register, R.id.btn_guest5_register_register));
        ((EditText) register.findViewById(R.id.et_register_input_verify_code)).setText("123456");
        assertEquals("请选择生日", click(register, R.id.btn_guest5_register_register));
        register.findViewById(R.id.et_register_input_birthday).performClick();
        confirmPicker(-1);
        assertEquals("请输入密码", click(register, R.id.btn_guest5_register_register));
        ((EditText) register.findViewById(R.id.et_register_input_password1)).setText("12345");
        assertEquals("请再次输入密码", click(register, R.id.btn_guest5_register_register));
        ((EditText) register.findViewById(R.id.et_register_input_password2)).setText("12345");
        // Both passwords match at five characters, so the length rule is what fails.
        assertEquals("密码不能少于6位", click(register, R.id.btn_guest5_register_register));
        ((EditText) register.findViewById(R.id.et_register_input_password1)).setText("123456");
        ((EditText) register.findViewById(R.id.et_register_input_password2)).setText("654321");
        // Six characters each but different, so the match rule is checked last.
        assertEquals("两次输入的密码不一致", click(register, R.id.btn_guest5_register_register));
        assertEquals(null, shadowOf(register).getNextStartedActivity());

        register.findViewById(R.id.btn_guest5_register_skip_register).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认放弃此次测量记录？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the work triggered by the dialog button has run before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(register.isFinishing());
    }

    /** The coach credential binds one user at a time, so the coach of a test leaves the server again. */
    @After
    public void releaseCoach() {
        if (coachPhone == null) {
            return;
        }
        AppTestSupport.deleteAccount(coachPhone, PW);
    }

    private static String phone() {
        // Gives 11 digits, for example 13843000001 for the first call; the serial fills the last
        // six digits with leading zeros.
        return String.format("13843%06d", ++serial);
    }

    /** A new user signs in, logs in as the coach and has the home tab's page open. */
    private void signInCoach() {
        coachPhone = phone();
        AppTestSupport.signInCoach(coachPhone, PW);
        // Building the home page once puts the coach's own page on the activity stack before any
        // guest screen.
        Robolectric.buildActivity(MainPageActivity.class).setup();
    }

    /** From the customer list's guest row: a man of 25, 175 cm, with this phone. */
    private static GuestActivity1 fillGuest(String name, String phone) {
        ManageCustomerListActivity list = Robolectric.buildActivity(ManageCustomerListActivity.class).setup().get();
        list.findViewById(R.id.activity_manage_customer_guest).performClick();
        GuestActivity1 info = Robolectric.buildActivity(GuestActivity1.class, AppTestSupport.next(list)).setup().get();
        ((EditText) info.findViewById(R.id.et_guest1_input_name)).setText(name);
        info.findViewById(R.id.et_guest1_input_age).performClick();
        // Wheel indices are offsets from the first item: the age wheel starts at 6 and the height
        // wheel at 80, so 25 - 6 picks 25 and 175 - 80 picks 175.
        confirmPicker(25 - 6);
        info.findViewById(R.id.et_guest1_input_gender).performClick();
        confirmPicker(1);
        info.findViewById(R.id.et_guest1_input_height).performClick();
        confirmPicker(175 - 80);
        ((EditText) info.findViewById(R.id.et_guest1_input_phone)).setText(phone);
        return info;
    }

    /** A reading of 68.2 kg on the guest home page, kept; returns the report screen's intent. */
    private static Intent measure(Intent home) {
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class, home).setup().get();
        // Sends 68.2 kg as if from a scale; the page answers with a TestSuccessDialog once the
        // reading is taken.
        ScaleSimulator.sendReading(page, 68.2f, 480);
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TestSuccessDialog);
        // The dialog's enter button keeps the reading, stores the ScaleDetailEntity in STApp and
        // starts the report screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_test_success_enter).performClick();
        return AppTestSupport.next(page);
    }

    private static GuestActivity3 openReport(String phone) {
        return openReport(phone, null);
    }

    /** The report of a new guest's reading; a body type text, when given, replaces the served one. */
    private static GuestActivity3 openReport(String phone, String bodyType) {
        GuestActivity1 info = fillGuest("访客甲", phone);
        info.findViewById(R.id.btn_guest_cofirm).performClick();
        Intent shown = measure(AppTestSupport.next(info));
        if (bodyType != null) {
            ((ScaleDetailEntity) STApp.getApp().getActivityParameterObject()).setBodytypedescription(bodyType);
        }
        GuestActivity3 report = Robolectric.buildActivity(GuestActivity3.class, shown).setup().get();
        // Lets work posted during setup run, so the views are filled before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return report;
    }

    private static Activity[] guestScreens() {
        // The home page is looked up with a second argument so the guest's page is checked, not
        // the coach's page that must stay open.
        return new Activity[] {
                STApp.getApp().getActivityStackManager().getActivityFromStack(GuestActivity1.class),
                STApp.getApp().getActivityStackManager().getActivityFromStack(MainPageActivity.class, 2),
                STApp.getApp().getActivityStackManager().getActivityFromStack(GuestActivity3.class),
                STApp.getApp().getActivityStackManager().getActivityFromStack(GuestActivity5.class)};
    }

    private static List<CustomerTeamEntity> teams() {
        // An array holds the result because the listener is an anonymous class and can only write
        // through a final reference.
        final Object[] result = new Object[1];
        new GetCustomerInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void getCustomerSuccess(List<CustomerTeamEntity> teams) { result[0] = teams; }
        }).request();
        // The request answers asynchronously; waiting until the slot is set keeps the cast below
        // from reading null.
        AppTestSupport.waitFor(() -> result[0] != null);
        return (List<CustomerTeamEntity>) result[0];
    }

    private static String confirmGuest(GuestActivity1 info) {
        return click(info, R.id.btn_guest_cofirm);
    }

    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the latest toast of the run; if a click shows none, the previous text comes
        // back, so each asserted step relies on a new message.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static WheelView wheel(int id) {
        // Reads from the most recent popup window, so a picker must have been opened by the last
        // click.
        return (WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Turns the first wheel of the open picker to the item (-1 leaves it) and confirms. */
    private static void confirmPicker(int item) {
        // A negative item leaves the wheel on whatever the picker opened with.
        if (item >= 0) {
            wheel(R.id.wv_value_one).setCurrentItem(item);
        }
        // The submit button writes the chosen value into the field that opened the picker and may
        // open a follow-up dialog, as the age notice shows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
    }

}
