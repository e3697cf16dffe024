/*
 * Exercises the invite-code screen against the test backend. The first test has a manager invite a
 * member and the member join with the real code. It then checks the membership status in memory,
 * in the local database and in the server's family list. The second test checks that an empty code
 * is rejected before any request and that an unknown code is refused. Both tests sign in through
 * AppTestSupport with distinct phone numbers.
 */
package com.welnera.herbalife.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.user.ManageHomeMemberListActivity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.GetFamilyInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EnterInviteCodeActivityTest {
    private static final String PASSWORD = "abc123";

    /**
     * Opens the screen directly, without the family screen, types the code and presses commit,
     * then returns the activity so callers can check whether it finished.
     */
    private static EnterInviteCodeActivity submit(String code) {
        EnterInviteCodeActivity activity = Robolectric.buildActivity(EnterInviteCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_enter_invite_code_box)).setText(code);
        activity.findViewById(R.id.btn_enter_invite_code_commit).performClick();
        return activity;
    }

    @Test
    public void joinsWithTheCodeTheManagerSent() {
        String manager = "13830000401", member = "13830000402";
        AppTestSupport.register(manager, PASSWORD);
        UserInfoEntity me = AppTestSupport.signIn(member, PASSWORD, "小李");
        // The manager sends the invite under the manager's own session, so the member's session
        // has to be restored with actAs before the member's screens run.
        AppTestSupport.invite(manager, PASSWORD, member);
        AppTestSupport.actAs(member, PASSWORD);

        ManageHomeMemberListActivity family = Robolectric.buildActivity(ManageHomeMemberListActivity.class).setup().get();
        family.findViewById(R.id.btn_manage_homemember_apply).performClick();
        Intent start = shadowOf(family).getNextStartedActivity();
        EnterInviteCodeActivity activity = Robolectric.buildActivity(EnterInviteCodeActivity.class, start).setup().get();
        ((EditText) activity.findViewById(R.id.et_enter_invite_code_box)).setText(AppTestSupport.backend().lastInviteCode(member));
        activity.findViewById(R.id.btn_enter_invite_code_commit).performClick();

        AppTestSupport.waitFor(() -> "成功加入家庭组！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // Joining must update both the logged-in user held by the app and the stored row for the
        // same id, to family status 1.
        assertEquals(1, STApp.getApp().getLoginUser().getFamilystatus());
        assertEquals(1, HerbalifeDbService.getInstance().loadUserInfoEntity(me.getId()).getFamilystatus());
        final ArrayList<ArrayList<UserInfoEntity>> members = new ArrayList<>();
        // The family request answers through the listener, so its list is collected into members
        // and the test waits until something arrives.
        new GetFamilyInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void getFamilySuccess(ArrayList<UserInfoEntity> list) { members.add(list); }
        }).request(me.getId());
        AppTestSupport.waitFor(() -> !members.isEmpty());
        // Two members are expected: the manager and the member who joined.
        assertEquals(2, members.get(0).size());
    }

    @Test
    public void emptyOrUnknownCodeIsRefused() {
        AppTestSupport.signIn("13830000411", PASSWORD, "小李");

        // The empty code is checked without waiting, so the rejection must happen before any
        // request is sent.
        EnterInviteCodeActivity activity = submit("");
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

        // Here the refusal comes back from the server, so the toast is awaited, and the user's
        // family status must stay 0.
        activity = submit("000000");
        AppTestSupport.waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(0, STApp.getApp().getLoginUser().getFamilystatus());
    }
}
