/*
 * Tests, under Robolectric, the coach's customer screens: the team-grouped customer list and the
 * set of users chosen for home, search, the long-press menu of remark, move and delete, moving to
 * a team, team management, adding by phone, and assisted registration. Each test signs in a fresh
 * coach with signInCoach and seeds customers and teams straight through the web interfaces
 * (customerOfCoach, addTeam, moveToTeam). It then drives the screens and checks both the UI and
 * the server state that teams() reads back. Screens that the list starts are built by hand from
 * the intent it recorded, often with the list's controller paused behind them. releaseCoach
 * deletes the coach account after each test.
 */
package com.welnera.herbalife.activity.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.widget.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.account.Register1Activity;
import com.welnera.herbalife.activity.account.Register2Activity;
import com.welnera.herbalife.activity.user.UserInfoActivity;
import com.welnera.herbalife.adapter.CustomerListAdapter;
import com.welnera.herbalife.adapter.HomeMemberListAdapter;
import com.welnera.herbalife.model.CustomerTeamEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.AddCustomerToTeamInterface;
import com.welnera.herbalife.web.interfaces.AddTeamInterface;
import com.welnera.herbalife.web.interfaces.GetCustomerInterface;
import com.welnera.herbalife.web.interfaces.GuestRegisterInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.dialog.InputNameDialog;
import com.welnera.herbalife.widget.dialog.InputTeamDialog;
import com.welnera.herbalife.widget.dslv.DragSortListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The coach's customers: the list, search, moving to a team, teams, adding by phone and assisted registration. */
@RunWith(RobolectricTestRunner.class)
public class CoachCustomersTest {
    /**
     * Shared password for the coach and every customer account.
     */
    private static final String PW = "123456";
    /**
     * Counter behind phone(). It is raised before formatting, so the first number is
     * "13842000001".
     */
    private static int serial;
    /**
     * JUnit makes a new instance for each test, so this stays null in tests that never call
     * signInCoach, and releaseCoach then skips.
     */
    private String coachPhone;
    /**
     * The coach entity, compared against the home list and the login user after assisted
     * registration.
     */
    private UserInfoEntity coach;

    @Test
    public void listGroupsByTeamExpandsAndKeepsTheChosenOnHome() {
        signInCoach();
        UserInfoEntity zhang = customerOfCoach("张三");
        UserInfoEntity li = customerOfCoach("李四");
        // Li goes to a new team and Zhang stays in the default team, so each team holds one
        // customer.
        moveToTeam(li, addTeam("减脂组"));
        ListView list = listView(openList().get());
        CustomerListAdapter adapter = (CustomerListAdapter) list.getAdapter();
        // Collapsed, the list shows only the team headers, with the default team first.
        assertEquals(2, adapter.getCount());
        assertEquals("默认分组", ((CustomerTeamEntity) adapter.getItem(0)).getGroupname());
        assertEquals("减脂组", ((CustomerTeamEntity) adapter.getItem(1)).getGroupname());
        // Zhang's record reaches the local database some time after the list loads, so this waits
        // for it before going on.
        AppTestSupport.waitFor(() -> HerbalifeDbService.getInstance().loadUserInfoEntity(zhang.getId()) != null);

        // Clicking the second header expands that team, so the count goes from 2 to 3 and li sits
        // at row 2, right under the header.
        list.performItemClick(null, 1, 1);
        assertEquals(3, adapter.getCount());
        assertEquals(li, adapter.getItem(2));
        // A click on a customer row opens that customer's profile with the id in the
        // intent_extra_user_id extra.
        list.performItemClick(null, 2, 2);
        Intent profile = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(li.getId(), profile.getIntExtra("intent_extra_user_id", 0));
        // Checking li's box marks li as chosen. A second click on the header then collapses the
        // team back to two rows.
        adapter.getView(2, null, list).findViewById(R.id.cb_manage_customer_checked).performClick();
        list.performItemClick(null, 1, 1);
        assertEquals(2, adapter.getCount());

        ((Activity) list.getContext()).findViewById(R.id.btn_title_right).performClick();
        assertTrue(((Activity) list.getContext()).isFinishing());
        // The confirm button closes the screen and hands over the users chosen for home: the coach
        // first, then li.
        assertEquals(Arrays.asList(coach, li), STApp.getApp().getShowUserList());
    }

    @Test
    public void longPressRemarksMovesAndDeletesACustomer() {
        signInCoach();
        UserInfoEntity zhang = customerOfCoach("张三");
        ManageCustomerListActivity screen = openList().get();
        ListView list = listView(screen);
        // Expands the default team, so Zhang becomes row 1.
        list.performItemClick(null, 0, 0);

        longPress(list, 1, 0);
        InputNameDialog remark = (InputNameDialog) ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.dialog_input_name_input)).setText("老张");
        remark.findViewById(R.id.dialog_input_name_ok).performClick();
        // The remark is saved through a request that shows a progress dialog, so the row is read
        // only once that dialog is gone.
        waitForLoading();
        assertEquals("老张", ((UserInfoEntity) list.getAdapter().getItem(1)).getShowName());
        // The server keeps the remark as coachremark, and the list shows it as the name.
        assertEquals("老张", teams().get(0).getUsers().get(0).getCoachremark());

        longPress(list, 1, 1);
        Intent move = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectTeamActivity.class.getName(), move.getComponent().getClassName());
        assertEquals(zhang.getId(), move.getIntExtra("intent_extra_customer_id", 0));
        // The move screen gets the customer's id and the id of the team the customer is in now.
        assertEquals(teams().get(0).getGroupid(), move.getIntExtra("intent_extra_customer_team_id", 0));
        assertNotNull(STApp.getApp().getActivityParameterObject());

        // Deleting replaces the list's adapter, so a new adapter instance shows that the reload
        // after the delete has finished.
        CustomerListAdapter before = (CustomerListAdapter) list.getAdapter();
        longPress(list, 1, 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您将与客户中断管理关系，并清除手机中该客户的所有记录", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> list.getAdapter() != before);
        assertEquals("删除用户成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((CustomerListAdapter) list.getAdapter()).getTeam().get(0).getUsers().isEmpty());
        assertTrue(teams().get(0).getUsers().isEmpty());
        // The customer's local record is removed along with the server relation.
        assertNull(HerbalifeDbService.getInstance().loadUserInfoEntity(zhang.getId()));
    }

    @Test
    public void listLimitsTheChosenToElevenAndEmptyRemarkSendsNothing() {
        signInCoach();
        // 'A' to 'K' makes eleven customers, one more than the ten rows the chosen list can take
        // on top of the signed-in user.
        for (char letter = 'A'; letter <= 'K'; letter++) {
            customerOfCoach("顾客" + letter);
        }
        ActivityController<ManageCustomerListActivity> controller = openList();
        ListView list = listView(controller.get());
        CustomerListAdapter adapter = (CustomerListAdapter) list.getAdapter();
        list.performItemClick(null, 0, 0);
        // Clicks rows 1 to 11. The first ten are accepted, which makes eleven chosen with the
        // signed-in user (see the two-teams test). The click on row 11 is refused with the toast
        // and leaves it unchosen.
        for (int position = 1; position <= 11; position++) {
            adapter.getView(position, null, list).findViewById(R.id.cb_manage_customer_checked).performClick();
        }
        assertEquals("最多只能同时展示这些了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, adapter.getSelectedUser().size());
        assertFalse(adapter.getSelectedUser().contains(adapter.getItem(11)));

        // the search screen lets a twelfth through and hands the choice back
        CustomerSearchActivity search = openSearch(controller, ((UserInfoEntity) adapter.getItem(11)).getShowName());
        ListView results = (ListView) search.findViewById(R.id.activity_customer_search_list);
        results.getAdapter().getView(0, null, results).findViewById(R.id.item_manage_family_member_checked).performClick();
        search.findViewById(R.id.activity_customer_search_cancel).performClick();
        // Cancelling the search hands its choice back to the list's adapter, raising the count to
        // 12.
        AppTestSupport.waitFor(() -> adapter.getSelectedUser().size() == 12);
        // openSearch paused the list, so it is resumed before its confirm button is pressed.
        controller.resume();
        controller.get().findViewById(R.id.btn_title_right).performClick();
        // With twelve chosen, confirm refuses and the screen stays open.
        assertEquals("超过选择上限,去掉一些吧", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().isFinishing());

        longPress(list, 1, 0);
        InputNameDialog remark = (InputNameDialog) ShadowDialog.getLatestDialog();
        // An empty remark closes the dialog without opening anything after it. No progress dialog
        // takes its place, so no request was sent.
        remark.findViewById(R.id.dialog_input_name_ok).performClick();
        assertFalse(remark.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == remark);
    }

    @Test
    public void aCustomerListedInTwoTeamsIsChosenOnceAndUnchecks() {
        // The adapter's chosen list starts with the signed-in user, so one is set directly with no
        // server involved.
        UserInfoEntity me = new UserInfoEntity();
        STApp.getApp().setLoginUser(me);
        // the teams as the list screen reads them from the server, with one customer in both
        List<CustomerTeamEntity> teams = new Gson().fromJson("[{groupid:1,users:[{id:7}]},{groupid:2,users:[{id:7}]}]",
                new TypeToken<List<CustomerTeamEntity>>() {}.getType());
        CustomerListAdapter adapter = new CustomerListAdapter(RuntimeEnvironment.getApplication(), teams);
        // The comma-terminated id list chooses customer 7. The size of 2 is the signed-in user
        // plus customer 7 once, even though 7 appears in two teams.
        adapter.setSelectedUserId("7,");
        assertEquals(2, adapter.getSelectedUser().size());
        adapter.getTeamShow().put(1, true);
        // Called before getView, as a list would, so that row 1 is customer 7's row once key 1 is
        // marked shown.
        adapter.getCount();
        adapter.getView(1, null, null).findViewById(R.id.cb_manage_customer_checked).performClick();
        // Unchecking drops customer 7 entirely, leaving only the signed-in user.
        assertEquals(Arrays.asList(me), adapter.getSelectedUser());
    }

    @Test
    public void listThatFailedToLoadOpensNothingAndConfirmCloses() {
        AppTestSupport.backend(); // no one logged in, so the list request fails
        ManageCustomerListActivity screen = Robolectric.buildActivity(ManageCustomerListActivity.class).setup().get();
        AppTestSupport.waitFor(() -> "网络请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed load, the search and team buttons start nothing.
        screen.findViewById(R.id.activity_manage_customer_search).performClick();
        screen.findViewById(R.id.activity_manage_customer_team).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Confirm still closes the screen even with nothing loaded.
        screen.findViewById(R.id.btn_title_right).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchFindsByNameFullPinyinAndInitials() {
        signInCoach();
        UserInfoEntity zhang = customerOfCoach("张三");
        customerOfCoach("李四");
        ManageCustomerListActivity screen = openList().get();
        screen.findViewById(R.id.activity_manage_customer_search).performClick();
        CustomerSearchActivity search = Robolectric.buildActivity(CustomerSearchActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        HomeMemberListAdapter results = (HomeMemberListAdapter) ((ListView) search.findViewById(R.id.activity_customer_search_list)).getAdapter();
        TextView header = (TextView) search.findViewById(R.id.activity_customer_search_result_text);
        // A character of the name, the full pinyin and the initials all find only Zhang. The text
        // is the assertion message, so a failure names the query.
        for (String text : new String[] {"张", "zhangsan", "zs"}) {
            ((EditText) search.findViewById(R.id.activity_customer_search_text)).setText(text);
            assertEquals(text, Arrays.asList(zhang), results.getData());
            assertEquals("搜索结果", header.getText().toString());
        }
        ((EditText) search.findViewById(R.id.activity_customer_search_text)).setText("wangwu");
        assertTrue(results.getData().isEmpty());
        assertEquals("未找到结果", header.getText().toString());

        ((EditText) search.findViewById(R.id.activity_customer_search_text)).setText("zs");
        ((ListView) search.findViewById(R.id.activity_customer_search_list)).performItemClick(null, 0, 0);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(zhang.getId(), profile.getIntExtra("intent_extra_user_id", 0));
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchTeamsAndMoveKeepTheirTeamsWhenRecreated() {
        signInCoach();
        UserInfoEntity zhang = customerOfCoach("张三");
        addTeam("减脂组");
        ManageCustomerListActivity screen = openList().get();
        screen.findViewById(R.id.activity_manage_customer_search).performClick();
        // recreate() destroys and rebuilds the screen, so what it shows must survive recreation
        // from its starting intent.
        CustomerSearchActivity search = Robolectric.buildActivity(CustomerSearchActivity.class, AppTestSupport.next(screen)).setup().recreate().get();
        ((EditText) search.findViewById(R.id.activity_customer_search_text)).setText("张");
        assertEquals(Arrays.asList(zhang), ((HomeMemberListAdapter) ((ListView) search.findViewById(R.id.activity_customer_search_list)).getAdapter()).getData());

        screen.findViewById(R.id.activity_manage_customer_team).performClick();
        TeamCtrlActivity ctrl = Robolectric.buildActivity(TeamCtrlActivity.class, AppTestSupport.next(screen)).setup().recreate().get();
        // The input adapter holds only the added teams, because the default team is a header row.
        // That puts the slimming team at index 0.
        assertEquals("减脂组", ((DragSortListView) ctrl.findViewById(R.id.activity_team_ctrl_list)).getInputAdapter().getItem(0));
        listView(screen).performItemClick(null, 0, 0);
        // Row 1 is Zhang once the default team is expanded, and menu item 1 opens the move screen.
        longPress(listView(screen), 1, 1);
        SelectTeamActivity select = Robolectric.buildActivity(SelectTeamActivity.class, AppTestSupport.next(screen)).setup().recreate().get();
        // Two rows: the default team and the one added team.
        assertEquals(2, ((ListView) select.findViewById(R.id.activity_select_team_list)).getAdapter().getCount());
    }

    @Test
    public void searchResultsTakeTheSameLongPressMenu() {
        signInCoach();
        UserInfoEntity zhang = customerOfCoach("张三");
        ActivityController<ManageCustomerListActivity> controller = openList();
        CustomerSearchActivity search = openSearch(controller, "张");
        ListView results = (ListView) search.findViewById(R.id.activity_customer_search_list);
        // Search results offer the same menu as the list, with item 0 being the remark.
        longPress(results, 0, 0);
        InputNameDialog remark = (InputNameDialog) ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.dialog_input_name_input)).setText("老张");
        remark.findViewById(R.id.dialog_input_name_ok).performClick();
        // The search screen closes after a successful remark.
        AppTestSupport.waitFor(search::isFinishing);
        assertEquals("修改备注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("老张", teams().get(0).getUsers().get(0).getCoachremark());
        // The paused list behind it reloads too, and picks up the new remark.
        AppTestSupport.waitFor(() -> "老张".equals(((CustomerListAdapter) listView(controller.get()).getAdapter()).getTeam().get(0).getUsers().get(0).getCoachremark()));

        // openSearch pauses the list again, so it is resumed first to keep the lifecycle in order.
        controller.resume();
        // The search now finds the customer by the remark.
        search = openSearch(controller, "老张");
        results = (ListView) search.findViewById(R.id.activity_customer_search_list);
        longPress(results, 0, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(search::isFinishing);
        assertEquals("删除用户成功", ShadowToast.getTextOfLatestToast());
        assertTrue(teams().get(0).getUsers().isEmpty());
        assertNull(HerbalifeDbService.getInstance().loadUserInfoEntity(zhang.getId()));
        AppTestSupport.waitFor(() -> ((CustomerListAdapter) listView(controller.get()).getAdapter()).getTeam().get(0).getUsers().isEmpty());
    }

    @Test
    public void selectTeamMovesTheCustomerToATeamOrANewOne() {
        signInCoach();
        UserInfoEntity zhang = customerOfCoach("张三");
        int slimming = addTeam("减脂组");
        ActivityController<ManageCustomerListActivity> controller = openList();
        ListView list = listView(controller.get());
        list.performItemClick(null, 0, 0);

        // Row 1 is Zhang under the expanded default team.
        SelectTeamActivity select = openSelectTeam(controller, list, 1);
        ((ListView) select.findViewById(R.id.activity_select_team_list)).performItemClick(null, 1, 1);
        select.findViewById(R.id.btn_title_right).performClick();
        AppTestSupport.waitFor(select::isFinishing);
        assertEquals("移动分组成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(zhang), teams().get(1).getUsers());
        AppTestSupport.waitFor(() -> ((CustomerListAdapter) list.getAdapter()).getTeam().get(1).getUsers().contains(zhang));
        // The list behind the move screen reloads and places Zhang in the team whose id addTeam
        // returned.
        assertEquals(slimming, ((CustomerListAdapter) list.getAdapter()).getTeam().get(1).getGroupid());

        controller.resume();
        // The default team is empty now, so row 1 is the slimming team's header. Expanding it puts
        // Zhang at row 2.
        list.performItemClick(null, 1, 1);
        select = openSelectTeam(controller, list, 2);
        select.findViewById(R.id.activity_select_team_new).performClick();
        InputTeamDialog empty = (InputTeamDialog) ShadowDialog.getLatestDialog();
        empty.findViewById(R.id.dialog_input_team_ok).performClick();
        // With an empty name, OK shows nothing new and the same dialog remains the latest.
        assertTrue(ShadowDialog.getLatestDialog() == empty);
        select.findViewById(R.id.activity_select_team_new).performClick();
        InputTeamDialog name = (InputTeamDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_input_team_input)).setText("塑形组");
        // Naming a new team creates it and moves the customer there in one step, so it becomes the
        // third team.
        name.findViewById(R.id.dialog_input_team_ok).performClick();
        AppTestSupport.waitFor(select::isFinishing);
        assertEquals("移动分组成功", ShadowToast.getTextOfLatestToast());
        List<CustomerTeamEntity> teams = teams();
        assertEquals(3, teams.size());
        assertEquals("塑形组", teams.get(2).getGroupname());
        assertEquals(Arrays.asList(zhang), teams.get(2).getUsers());
    }

    @Test
    public void teamCtrlAddsRenamesDeletesAndReorders() {
        signInCoach();
        UserInfoEntity zhang = customerOfCoach("张三");
        moveToTeam(zhang, addTeam("减脂组"));
        addTeam("塑形组");
        ActivityController<ManageCustomerListActivity> controller = openList();
        controller.get().findViewById(R.id.activity_manage_customer_team).performClick();
        // The list is paused behind the team screen, and waitForTeams watches it reload.
        controller.pause();
        TeamCtrlActivity ctrl = Robolectric.buildActivity(TeamCtrlActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        DragSortListView list = (DragSortListView) ctrl.findViewById(R.id.activity_team_ctrl_list);

        ctrl.findViewById(R.id.activity_team_ctrl_new).performClick();
        typeTeamName("增肌组");
        // The count of 3 excludes the default team: slimming, shaping and the new one.
        AppTestSupport.waitFor(() -> list.getInputAdapter().getCount() == 3);
        // Index 3 on the server, because the default team takes index 0 there.
        assertEquals("增肌组", teams().get(3).getGroupname());
        waitForTeams(controller, "默认分组", "减脂组", "塑形组", "增肌组");

        // Row 2 is the shaping team, since the default header takes row 0. The renamed team then
        // shows at input index 1, which is one less than its row.
        list.performItemClick(null, 2, 2);
        InputTeamDialog rename = (InputTeamDialog) ShadowDialog.getLatestDialog();
        assertEquals("修改分组名称", ((TextView) rename.findViewById(R.id.dialog_input_team_title)).getText().toString());
        assertEquals("塑形组", ((EditText) rename.findViewById(R.id.dialog_input_team_input)).getText().toString());
        typeTeamName("塑形二组");
        AppTestSupport.waitFor(() -> "塑形二组".equals(list.getInputAdapter().getItem(1)));
        assertEquals("塑形二组", teams().get(2).getGroupname());

        // Input index 0 is the slimming team. It still holds Zhang, so a confirmation is asked
        // for.
        list.removeItem(0);
        // Moves the main looper a second forward so the work that follows the removal runs and the
        // confirmation shows up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除该组后，组内的客户将移至默认分组。", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> list.getInputAdapter().getCount() == 2);
        List<CustomerTeamEntity> teams = teams();
        assertEquals(3, teams.size());
        // Zhang lands in the default team after the slimming team is deleted, as the dialog said.
        assertEquals(Arrays.asList(zhang), teams.get(0).getUsers());
        waitForTeams(controller, "默认分组", "塑形二组", "增肌组");

        // Drags input index 0 to 1, swapping the two teams. The order is only sent when the title
        // button is pressed.
        list.moveItem(0, 1);
        assertEquals("增肌组", list.getInputAdapter().getItem(0));
        ctrl.findViewById(R.id.btn_title_right).performClick();
        AppTestSupport.waitFor(ctrl::isFinishing);
        assertEquals("分组重新排序成功", ShadowToast.getTextOfLatestToast());
        assertEquals("增肌组", teams().get(1).getGroupname());
        waitForTeams(controller, "默认分组", "增肌组", "塑形二组");
    }

    @Test
    public void teamCtrlKeepsTheDefaultTeamAndIgnoresEmptyNames() {
        signInCoach();
        addTeam("减脂组");
        ManageCustomerListActivity screen = openList().get();
        screen.findViewById(R.id.activity_manage_customer_team).performClick();
        TeamCtrlActivity ctrl = Robolectric.buildActivity(TeamCtrlActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        DragSortListView list = (DragSortListView) ctrl.findViewById(R.id.activity_team_ctrl_list);
        ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.item_team_ctrl_sort).performClick();
        assertEquals("默认分组不可移动", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        assertEquals("默认分组不可修改组名", ShadowToast.getTextOfLatestToast());

        ctrl.findViewById(R.id.activity_team_ctrl_new).performClick();
        InputTeamDialog add = (InputTeamDialog) ShadowDialog.getLatestDialog();
        assertEquals("添加分组", ((TextView) add.findViewById(R.id.dialog_input_team_title)).getText().toString());
        // An empty name leaves the dialog as the latest and adds nothing, so the server still has
        // the default team and one added team.
        add.findViewById(R.id.dialog_input_team_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == add);
        assertEquals(2, teams().size());

        // an empty team goes without asking
        list.removeItem(0);
        // Input index 0 is the team that was just added. It has no customers, so it is deleted at
        // once and the server keeps only the default team.
        AppTestSupport.waitFor(() -> list.getInputAdapter().getCount() == 0);
        assertEquals(1, teams().size());
    }

    @Test
    public void addNewInvitesByTypedOrPickedPhone() {
        signInCoach();
        String typed = phone();
        // The account exists but is not yet the coach's customer, which is what an invitation
        // needs.
        AppTestSupport.register(typed, PW);
        ManageCustomerListActivity screen = openList().get();
        screen.findViewById(R.id.activity_manage_customer_add).performClick();
        AddNewActivity add = Robolectric.buildActivity(AddNewActivity.class, AppTestSupport.next(screen)).setup().get();
        EditText phone = (EditText) add.findViewById(R.id.activity_add_new_phone);
        phone.setText(typed);
        add.findViewById(R.id.btn_title_right).performClick();
        // The invitation toast follows the server's reply.
        AppTestSupport.waitFor(() -> "邀请已发送".equals(ShadowToast.getTextOfLatestToast()));

        // Registers the stub provider under the contacts authority so the pick can be resolved.
        // numbers sets what the contact holds.
        Robolectric.setupContentProvider(AppTestSupport.Contacts.class, ContactsContract.AUTHORITY);
        AppTestSupport.Contacts.numbers = new String[] {"+86 138 4299 9999"};
        add.findViewById(R.id.activity_add_new_contacts).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a contact URI as the picker would. The screen reads the contact's number and
        // turns "+86 138 4299 9999" into "13842999999", without the country code or the spaces.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("13842999999", phone.getText().toString());
    }

    @Test
    public void addNewRefusesMissingShortAndUnknownPhones() {
        signInCoach();
        AddNewActivity add = Robolectric.buildActivity(AddNewActivity.class).setup().get();
        EditText phone = (EditText) add.findViewById(R.id.activity_add_new_phone);
        // An empty field is refused before any request.
        add.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits are refused locally as malformed.
        phone.setText("1384200");
        add.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A well-formed but fresh number passes the local checks and is rejected by the server as
        // unregistered.
        phone.setText(phone());
        add.findViewById(R.id.btn_title_right).performClick();
        AppTestSupport.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void assistedRegistrationMakesACustomerAndOnlyFinishes() {
        signInCoach();
        ManageCustomerListActivity screen = openList().get();
        screen.findViewById(R.id.activity_manage_customer_help).performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        // The first registration screen is started with the xiezhu extra set to true, and the rest
        // of the flow runs under it.
        assertTrue(help.getBooleanExtra("xiezhu", false));
        Register1Activity register1 = Robolectric.buildActivity(Register1Activity.class, help).setup().get();
        String customer = phone();
        ((EditText) register1.findViewById(R.id.et_register_input_phone)).setText(customer);
        register1.findViewById(R.id.btn_register_requery_verify_code).performClick();
        // The backend records the verification code it sent, and the test types that code in.
        AppTestSupport.waitFor(() -> AppTestSupport.backend().lastVerifyCode(customer) != null);
        ((EditText) register1.findViewById(R.id.et_register_input_verify_code)).setText(AppTestSupport.backend().lastVerifyCode(customer));
        ((EditText) register1.findViewById(R.id.et_register_input_password1)).setText(PW);
        ((EditText) register1.findViewById(R.id.et_register_input_password2)).setText(PW);
        register1.findViewById(R.id.btn_register).performClick();
        Register2Activity register2 = Robolectric.buildActivity(Register2Activity.class, AppTestSupport.next(register1)).setup().get();

        ((EditText) register2.findViewById(R.id.et_register2_input_name)).setText("协助");
        register2.findViewById(R.id.et_register2_input_birthday).performClick();
        // The birthday picker is confirmed unchanged, which gives the birthdate checked at the
        // end.
        confirmPicker(-1);
        register2.findViewById(R.id.et_register2_input_gender).performClick();
        // Gender wheel item 1 is chosen, and reopening the picker must show it again.
        confirmPicker(1);
        register2.findViewById(R.id.et_register2_input_gender).performClick();
        assertEquals("男 stays chosen when the picker opens again", 1, wheel().getCurrentItem());
        confirmPicker(-1);
        register2.findViewById(R.id.et_register2_input_height).performClick();
        confirmPicker(-1);
        // Submitting sends the profile. In this flow the screen then only finishes.
        register2.findViewById(R.id.btn_register2).performClick();
        AppTestSupport.waitFor(register2::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Nothing is started and the coach stays logged in, so the registration did not switch to
        // the new account.
        assertNull(shadowOf(register2).getNextStartedActivity());
        assertEquals(coach, STApp.getApp().getLoginUser());
        // The new account appears in the coach's default team on the server.
        UserInfoEntity made = teams().get(0).getUsers().get(0);
        assertEquals(customer, made.getPhone());
        assertEquals(1, made.getGender());
        // The default birthday comes back as "1990-01-01". substring(0, 10) drops anything the
        // server appends after the date.
        assertEquals("1990-01-01", made.getBirthdate().substring(0, 10));
    }

    /** The coach credential binds one user at a time, so the coach of a test leaves the server again. */
    @After
    public void releaseCoach() {
        // Tests that never called signInCoach have no coach to delete.
        if (coachPhone == null) {
            return;
        }
        AppTestSupport.deleteAccount(coachPhone, PW);
    }

    private static String phone() {
        // The 13842 prefix keeps these numbers apart from CoachAccountTest's 13841 numbers.
        return String.format("13842%06d", ++serial);
    }

    /** A new user signs in and logs in as the coach on CoachLoginActivity. */
    private void signInCoach() {
        coachPhone = phone();
        // AppTestSupport.signInCoach both signs in the new user and makes it the coach, and the
        // returned entity is kept for comparisons.
        coach = AppTestSupport.signInCoach(coachPhone, PW);
    }

    /** The signed-in coach registers a customer and fills in its profile, as the assisted registration does. */
    private static UserInfoEntity customerOfCoach(String name) {
        String phone = phone();
        AppTestSupport.register(phone, PW);
        // Holds the new user on success or the server's message on failure, and the wait only
        // needs one of them.
        final Object[] result = new Object[1];
        new GuestRegisterInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void guestRegisterSuccess(String token, UserInfoEntity user) { result[0] = user; }
            @Override
            public void guestRegisterFail(int code, String msg) { result[0] = msg; }
        }).request(phone, name, "1991-02-03", "女", "160cm", "", "", "0", "2");
        AppTestSupport.waitFor(() -> result[0] != null);
        return (UserInfoEntity) result[0];
    }

    private static int addTeam(String name) {
        final Object[] result = new Object[1];
        new AddTeamInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void addTeamSuccess(int id) { result[0] = id; }
            @Override
            public void addTeamFail(int code, String msg) { result[0] = msg; }
        }).request(name);
        AppTestSupport.waitFor(() -> result[0] != null);
        // The new team's id, which moveToTeam and the list's group ids are compared with.
        return (Integer) result[0];
    }

    private static void moveToTeam(UserInfoEntity customer, int team) {
        final String[] result = new String[1];
        new AddCustomerToTeamInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void addCustomerToTeamSuccess() { result[0] = "ok"; }
            @Override
            public void addCustomerToTeamFail(int code, String msg) { result[0] = msg; }
        }).request(customer.getId(), team);
        AppTestSupport.waitFor(() -> result[0] != null);
        // Fails with the server's message if the move was refused.
        assertEquals("ok", result[0]);
    }

    /** The coach's teams as the server has them now. */
    private static List<CustomerTeamEntity> teams() {
        final List<CustomerTeamEntity> result = new ArrayList<CustomerTeamEntity>();
        // A separate flag, because a reply with no teams would leave the list empty and look
        // unanswered.
        final boolean[] done = new boolean[1];
        new GetCustomerInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void getCustomerSuccess(List<CustomerTeamEntity> teams) { result.addAll(teams); done[0] = true; }
        }).request();
        AppTestSupport.waitFor(() -> done[0]);
        return result;
    }

    private static ActivityController<ManageCustomerListActivity> openList() {
        ActivityController<ManageCustomerListActivity> controller = Robolectric.buildActivity(ManageCustomerListActivity.class).setup();
        // The list gets its adapter only after loading, so the wait makes the screen usable by the
        // time this returns.
        AppTestSupport.waitFor(() -> listView(controller.get()).getAdapter() != null);
        return controller;
    }

    private static ListView listView(Activity activity) {
        return (ListView) activity.findViewById(R.id.activity_manage_customer_list);
    }

    /** Long-presses a row and picks an item of its menu (0 remark, 1 move, 2 delete). */
    private static void longPress(ListView list, int position, int item) {
        // Calls the listener directly with no row view and the id equal to the position, so it
        // does not depend on rows being laid out.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        // The menu is an alert dialog with items: 0 for remark, 1 for move, 2 for delete.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Opens the search from the list (left paused behind it) and types the text. */
    private static CustomerSearchActivity openSearch(ActivityController<ManageCustomerListActivity> controller, String text) {
        controller.get().findViewById(R.id.activity_manage_customer_search).performClick();
        // Paused as it would be behind the new screen, so later resume calls stay in lifecycle
        // order.
        controller.pause();
        CustomerSearchActivity search = Robolectric.buildActivity(CustomerSearchActivity.class, AppTestSupport.next(controller.get())).setup().get();
        ((EditText) search.findViewById(R.id.activity_customer_search_text)).setText(text);
        return search;
    }

    private static SelectTeamActivity openSelectTeam(ActivityController<ManageCustomerListActivity> controller, ListView list, int position) {
        longPress(list, position, 1);
        // Paused behind the move screen, which is built from the intent the list recorded.
        controller.pause();
        return Robolectric.buildActivity(SelectTeamActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
    }

    /** Waits until the paused list has reloaded these teams, as adding, deleting and sorting tell it to. */
    private static void waitForTeams(ActivityController<ManageCustomerListActivity> controller, String... names) {
        // Polls because the reload is asynchronous. It compares team names in order, so both
        // membership and order have to match.
        AppTestSupport.waitFor(() -> {
            List<String> shown = new ArrayList<String>();
            for (CustomerTeamEntity team : ((CustomerListAdapter) listView(controller.get()).getAdapter()).getTeam()) {
                shown.add(team.getGroupname());
            }
            return shown.equals(Arrays.asList(names));
        });
    }

    private static void typeTeamName(String name) {
        InputTeamDialog dialog = (InputTeamDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_team_input)).setText(name);
        dialog.findViewById(R.id.dialog_input_team_ok).performClick();
    }

    private static void waitForLoading() {
        AppTestSupport.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // True when the latest dialog is not a progress dialog or has been dismissed.
            return !(dialog instanceof ProgressDialog) || !dialog.isShowing();
        });
    }

    private static WheelView wheel() {
        // The pickers are popup windows, and the first wheel has the id wv_value_one.
        return (WheelView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.wv_value_one);
    }

    /** Turns the first wheel of the open picker to the item (-1 leaves it) and confirms. */
    private static void confirmPicker(int item) {
        // A negative item keeps the wheel's current value, as the tests that confirm a default
        // expect.
        if (item >= 0) {
            wheel().setCurrentItem(item);
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
    }

}
