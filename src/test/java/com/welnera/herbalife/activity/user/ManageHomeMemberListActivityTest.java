/*
 * Exercises the family-group screen from three sides. A manager creates a group by picking a
 * contact, opens a member's profile, chooses members for the home page, removes one member and
 * disbands the group. A member quits. Separate tests check how contact numbers are handled and how
 * the home-page limit is enforced. Helpers switch the signed-in account, send and accept
 * invitations through AppTestSupport, fake the contacts app's answer and read the server's family
 * list directly, so each UI step is checked against what the backend stored. Each test uses its
 * own phone numbers.
 */
package com.welnera.herbalife.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.adapter.HomeMemberListAdapter;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.GetFamilyInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ManageHomeMemberListActivityTest {
    /**
     * Every account created here shares this password, so switching users only needs the phone.
     */
    private static final String PASSWORD = "abc123";

    /** The current user invites the phone, whose user then joins with the code the backend sent. */
    private static void inviteAndJoin(String manager, String member) {
        // When this returns, the member, not the manager, is the signed-in account, so callers
        // that need the manager again switch back with actAs.
        AppTestSupport.invite(manager, PASSWORD, member);
        AppTestSupport.actAs(member, PASSWORD);
        AppTestSupport.joinWithSentCode(member);
    }

    /**
     * Asks the server for a user's family list without going through the screen. The list of lists
     * collects the listener's answer so the wait has something to test, and the first answer is
     * returned. The quit and disband checks expect an empty list once the user has no group.
     */
    private static ArrayList<UserInfoEntity> serverFamily(int userId) {
        final ArrayList<ArrayList<UserInfoEntity>> result = new ArrayList<>();
        new GetFamilyInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void getFamilySuccess(ArrayList<UserInfoEntity> members) { result.add(members); }
        }).request(userId);
        AppTestSupport.waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    private static ManageHomeMemberListActivity open() {
        return Robolectric.buildActivity(ManageHomeMemberListActivity.class).setup().get();
    }

    /**
     * Members load asynchronously, so this waits until the list has an adapter with exactly this
     * many rows. The count includes the signed-in user's own row, so a manager with one member
     * expects 2.
     */
    private static HomeMemberListAdapter loadedList(ManageHomeMemberListActivity activity, int count) {
        ListView list = activity.findViewById(R.id.lv_manage_homemember_list);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return (HomeMemberListAdapter) list.getAdapter();
    }

    /**
     * Finds a row by user id instead of assuming an order of members. A user with no row fails the
     * test at once.
     */
    private static int position(HomeMemberListAdapter adapter, int userId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getId() == userId) {
                return i;
            }
        }
        throw new AssertionError("no row for user " + userId);
    }

    /** The contacts app hands back a contact with these numbers. */
    private static void pickContact(Activity activity, String... numbers) {
        // Takes the start-for-result the screen just made and checks that it is a contact pick.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Registers the test contacts provider under the real contacts authority so the screen's
        // lookup reaches it. The numbers go into a class field, so each call replaces the previous
        // contact's numbers.
        Robolectric.setupContentProvider(AppTestSupport.Contacts.class, ContactsContract.AUTHORITY);
        AppTestSupport.Contacts.numbers = numbers;
        // Delivers RESULT_OK with the URI of contact 1; the screen resolves this URI through the
        // provider registered above.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));
    }

    /** The last screen of this class started so far. */
    private static Intent startedScreen(Activity activity, Class<?> screen) {
        // Drains the whole queue of started intents and keeps the last one whose component
        // matches. Intents with no component are skipped. Because the queue is emptied, a later
        // call sees only starts made after this one.
        Intent found = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        assertNotNull(found);
        return found;
    }

    /**
     * Presses the positive button of the newest alert dialog, which is how the removal, disband
     * and quit confirmations are accepted.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void managerInvitesFromContactsListsChoosesRemovesAndDisbands() {
        String manager = "13830000301", member = "13830000302";
        // The member registers first, so the number picked from contacts belongs to an existing
        // account. Signing in the manager second leaves the manager as the current user.
        AppTestSupport.signIn(member, PASSWORD, "小李");
        UserInfoEntity me = AppTestSupport.signIn(manager, PASSWORD, "小周");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_settings_family).performClick();
        // The family screen is built from the intent the settings entry started, so the path from
        // settings is covered too.
        ManageHomeMemberListActivity activity = Robolectric.buildActivity(ManageHomeMemberListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // With no group yet, the no-group menu is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_manage_home_member_menu_none).getVisibility());

        activity.findViewById(R.id.btn_manage_homemember_create).performClick();
        // The contact's number carries a country prefix, spaces and dashes, and the invite still
        // succeeds for the member's plain number.
        pickContact(activity, "+86 138-3000-0302");
        AppTestSupport.waitFor(() -> "邀请码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After the invite, the app's login user reports family status 2.
        assertEquals(2, STApp.getApp().getLoginUser().getFamilystatus());

        // The member accepts as themselves, and control then returns to the manager. The screen is
        // opened again because the earlier instance was built before the group had a member.
        int memberId = AppTestSupport.actAs(member, PASSWORD).getId();
        AppTestSupport.joinWithSentCode(member);
        AppTestSupport.actAs(manager, PASSWORD);

        activity = open();
        // With a member joined, the manager menu is shown and the list holds two rows: the manager
        // and the member.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_manage_home_member_menu_manage).getVisibility());
        HomeMemberListAdapter adapter = loadedList(activity, 2);
        ListView list = activity.findViewById(R.id.lv_manage_homemember_list);
        // Clicking the member's row must start the profile screen with that member's id under
        // intent_extra_user_id. A value of 0 would mean the extra was absent.
        list.performItemClick(null, position(adapter, memberId), 0);
        Intent profile = startedScreen(activity, UserInfoActivity.class);
        assertEquals(memberId, profile.getIntExtra("intent_extra_user_id", 0));

        // the member is chosen for the home page
        View row = adapter.getView(position(adapter, memberId), null, list);
        ((CheckBox) row.findViewById(R.id.item_manage_family_member_checked)).performClick();
        // The title's right button saves the choice and finishes. The signed-in user is included
        // even though only the member was ticked, so for ids 5 and 9 the preference would read
        // "5,9,", with each id followed by a comma and the user's own id first.
        activity.findViewById(R.id.btn_title_right).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(STApp.getApp().getShowUserList().contains(adapter.getItem(position(adapter, memberId))));
        assertEquals(me.getId() + "," + memberId + ",", PreferencesUtils.User.getString("user_show_list"));

        // removing the member after confirming
        activity = open();
        adapter = loadedList(activity, 2);
        list = activity.findViewById(R.id.lv_manage_homemember_list);
        // The long-click listener is called directly with a null view and the member's position.
        // It must open the removal confirmation checked on the next line.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(adapter, memberId), 0);
        assertEquals("确定删除该成员？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // The adapter is copied to an effectively final local so the lambda can capture it. The
        // row disappears from the same adapter, and the server then reports one user left in the
        // group.
        HomeMemberListAdapter shown = adapter;
        AppTestSupport.waitFor(() -> shown.getCount() == 1);
        assertEquals(1, serverFamily(me.getId()).size());

        // disbanding after confirming
        activity.findViewById(R.id.btn_manage_homemember_disband).performClick();
        // Confirming the disband finishes the screen and resets the login user's family status to
        // 0. The server then reports no family for the manager.
        confirm();
        AppTestSupport.waitFor(() -> "成功解散家庭组！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(0, STApp.getApp().getLoginUser().getFamilystatus());
        assertEquals(0, serverFamily(me.getId()).size());
    }

    /** The current user, invited as this phone, joins with the code the backend sent. */
    @Test
    public void memberQuitsAfterConfirming() {
        String manager = "13830000311", member = "13830000312";
        // The manager is only registered; inviteAndJoin is given the manager's password to send
        // the invite, and the member ends up signed in.
        AppTestSupport.register(manager, PASSWORD);
        UserInfoEntity me = AppTestSupport.signIn(member, PASSWORD, "小李");
        inviteAndJoin(manager, member);
        AppTestSupport.actAs(member, PASSWORD);

        ManageHomeMemberListActivity activity = open();
        // A member sees the member menu with the quit button, and the list still shows both users.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_manage_home_member_menu_member).getVisibility());
        loadedList(activity, 2);
        activity.findViewById(R.id.btn_manage_homemember_quit).performClick();
        confirm();
        AppTestSupport.waitFor(() -> "成功退出家庭组！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // After quitting, the member's status is 0 and the server reports no family for the
        // member.
        assertEquals(0, STApp.getApp().getLoginUser().getFamilystatus());
        assertEquals(0, serverFamily(me.getId()).size());
    }

    @Test
    public void contactsWithoutAValidNumberAreRefusedAndSeveralNumbersOfferAChoice() {
        AppTestSupport.signIn("13830000321", PASSWORD, "小周");
        ManageHomeMemberListActivity activity = open();

        activity.findViewById(R.id.btn_manage_homemember_create).performClick();
        // A contact with no number at all is refused with the read-failure toast.
        pickContact(activity);
        assertEquals("读取联系人失败", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_manage_homemember_create).performClick();
        // A short number with a dash is refused with the same toast, and the backend holds no
        // invite for its digits.
        pickContact(activity, "010-8888");
        assertEquals("读取联系人失败", ShadowToast.getTextOfLatestToast());
        assertNull(AppTestSupport.backend().lastInviteCode("0108888"));

        activity.findViewById(R.id.btn_manage_homemember_create).performClick();
        // Two numbers open a chooser that lists both. Picking the second one invites only that
        // number, and the first gets no invite.
        pickContact(activity, "13830000329", "13830000322");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choose.getListView().getAdapter().getCount());
        shadowOf(choose).clickOnItem(1);
        AppTestSupport.waitFor(() -> "邀请码发送成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(AppTestSupport.backend().lastInviteCode("13830000322"));
        assertNull(AppTestSupport.backend().lastInviteCode("13830000329"));

        activity.findViewById(R.id.btn_manage_homemember_create).performClick();
        // Country code, brackets, spaces and dashes are stripped before the invite is sent, so the
        // backend records the invite under the bare digits.
        pickContact(activity, "+86 (138) 3000-0323");
        AppTestSupport.waitFor(() -> AppTestSupport.backend().lastInviteCode("13830000323") != null);
    }

    @Test
    public void noMoreThanElevenShowOnTheHomePage() {
        String manager = "13830000330";
        AppTestSupport.signIn(manager, PASSWORD, "小周");
        // Twelve members join, so together with the manager the list holds 13 rows. For i from 1
        // to 12, appending 30 + i gives phones ending in 31 through 42.
        for (int i = 1; i <= 12; i++) {
            String member = "138300003" + (30 + i);
            AppTestSupport.register(member, PASSWORD);
            inviteAndJoin(manager, member);
        }
        AppTestSupport.actAs(manager, PASSWORD);
        ManageHomeMemberListActivity activity = open();
        HomeMemberListAdapter adapter = loadedList(activity, 13);
        ListView list = activity.findViewById(R.id.lv_manage_homemember_list);
        // The user's own row is left alone because it is already selected. Ticking every other
        // member therefore tries to select 13 users.
        int myId = STApp.getApp().getLoginUser().getId();

        ArrayList<CheckBox> others = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getId() != myId) {
                others.add((CheckBox) adapter.getView(i, null, list).findViewById(R.id.item_manage_family_member_checked));
                others.get(others.size() - 1).performClick();
            }
        }
        CheckBox last = others.get(11);
        // the twelfth other member does not fit next to the eleven already shown
        assertFalse(last.isChecked());
        assertEquals("最多只能同时展示这些了", ShadowToast.getTextOfLatestToast());
        // Twelve selected means the user plus eleven others, so the ticking limit counts the user
        // too.
        assertEquals(12, adapter.getSelectedUser().size());
        // the unchecked row, scrolled onto a shown member and then the user, shows them as they are
        int firstOther = adapter.getItem(0).getId() == myId ? 1 : 0;
        // Binding the refused row's view to a selected member must show it checked, so the box
        // follows the row it is bound to, not the refused click.
        adapter.getView(firstOther, (View) last.getParent(), list);
        assertTrue(last.isChecked());

        // Twelve selected users pass the ticking limit but not the save limit, so saving is
        // refused with the over-limit toast and the screen stays open.
        activity.findViewById(R.id.btn_title_right).performClick();
        assertEquals("超过选择上限,去掉一些吧", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Unticking the first other member brings the selection to 11. Its view is then rebound to
        // the user's own row, as a recycled view would be, before saving succeeds.
        others.get(0).performClick();
        adapter.getView(position(adapter, myId), (View) others.get(0).getParent(), list);
        activity.findViewById(R.id.btn_title_right).performClick();
        assertTrue(activity.isFinishing());
        // Eleven users end up in the show list, which is the most the home page accepts.
        assertEquals(11, STApp.getApp().getShowUserList().size());
    }
}
