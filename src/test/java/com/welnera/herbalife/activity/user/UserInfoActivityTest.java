/*
 * Tests the profile screen that a family manager opens for a member. Setup signs in the member to
 * record three weighings and two girth sets, then has the manager invite the member, the member
 * join with the sent code, and the session switch back to the manager, who opens the member from
 * ManageHomeMemberListActivity. The profile must show only the two newest records of each kind,
 * newest first, and link to HistoryListActivity for each kind. A profile of someone outside the
 * family must produce a refusal toast.
 */
package com.welnera.herbalife.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.display.HistoryListActivity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.web.interfaces.AddWeiDuInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private static final String PASSWORD = "abc123";

    /**
     * Sends one girth record for the signed-in user, with waist as the second and bust as the
     * fourth request argument and zeros elsewhere. It then blocks until the success callback sets
     * the one-element array, which the anonymous listener can write where a plain local could not
     * be assigned.
     */
    private static void girth(float waist, float bust) {
        final boolean[] done = new boolean[1];
        new AddWeiDuInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void addWeiDuSuccess() { done[0] = true; }
        }).request(STApp.getApp().getLoginUser().getId(), waist, 0, bust, 0, 0, 0);
        AppTestSupport.waitFor(() -> done[0]);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void familyMemberProfileShowsTheLastTwoBodyAndGirthRecords() {
        String manager = "13830000501", member = "13830000502";
        int memberId = AppTestSupport.signIn(member, PASSWORD, "小李").getId();
        // Weights go in as 61.0, 60.5 and 60.0, so 60.0 is the newest and 61.0 must not appear on
        // the profile.
        AppTestSupport.measure(STApp.getApp().getLoginUser(), 61.0f, 500);
        AppTestSupport.measure(STApp.getApp().getLoginUser(), 60.5f, 500);
        AppTestSupport.measure(STApp.getApp().getLoginUser(), 60.0f, 500);
        girth(70, 88);
        // The newest girth record has a zero bust, to check how the screen shows a missing value.
        girth(69, 0);
        AppTestSupport.signIn(manager, PASSWORD, "小周");
        AppTestSupport.invite(manager, PASSWORD, member);
        AppTestSupport.actAs(member, PASSWORD);
        AppTestSupport.joinWithSentCode(member);
        AppTestSupport.actAs(manager, PASSWORD);

        ManageHomeMemberListActivity family = Robolectric.buildActivity(ManageHomeMemberListActivity.class).setup().get();
        ListView members = family.findViewById(R.id.lv_manage_homemember_list);
        // Waits until the list has loaded two entries before picking one.
        AppTestSupport.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        // List order is not fixed, so the member's position is found by id: 0 if item 0 is the
        // member, otherwise 1.
        members.performItemClick(null, ((UserInfoEntity) members.getAdapter().getItem(0)).getId() == memberId ? 0 : 1, 0);
        Intent start = shadowOf(family).getNextStartedActivity();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, start).setup().get();

        View body1 = activity.findViewById(R.id.ll_userinfo_history_1);
        View body2 = activity.findViewById(R.id.ll_userinfo_history_2);
        View girth1 = activity.findViewById(R.id.ll_userinfo_weidu_history_1);
        View girth2 = activity.findViewById(R.id.ll_userinfo_weidu_history_2);
        TextView name = activity.findViewById(R.id.et_userinfo_name_value);
        // Polls until the second row of both histories is visible and the name has loaded, because
        // these fill in after setup returns.
        AppTestSupport.waitFor(() -> body2.getVisibility() == View.VISIBLE && girth2.getVisibility() == View.VISIBLE
                && "小李".equals(name.getText().toString()));
        assertEquals("170 cm", ((TextView) activity.findViewById(R.id.tv_userinfo_height_value)).getText().toString());
        assertEquals("60.0kg", text(body1, R.id.tv_userinfo_history_item_weight));
        assertEquals("60.5kg", text(body2, R.id.tv_userinfo_history_item_weight));
        assertEquals("今天", text(body1, R.id.tv_userinfo_history_item_date));
        // The zero bust from girth(69, 0) shows as 无数据 in the newest row, while girth2, the older
        // record, shows its 88.0cm.
        assertEquals("无数据", text(girth1, R.id.tv_userinfo_weidu_history_item_xiongwei));
        assertEquals("69.0cm", text(girth1, R.id.tv_userinfo_weidu_history_item_yaowei));
        assertEquals("88.0cm", text(girth2, R.id.tv_userinfo_weidu_history_item_xiongwei));

        activity.findViewById(R.id.tv_userinfo_history_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(memberId, more.getIntExtra("intent_extra_user_id", 0));
        // History type 1 is sent for the weight list, and below it type 2 for the girth list, both
        // for the member's id.
        assertEquals(1, more.getIntExtra("intent_history_type", 0));
        activity.findViewById(R.id.tv_userinfo_weidu_history_more).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("intent_history_type", 0));
    }

    @Test
    public void profileOfSomeoneOutsideTheFamilyIsRefused() {
        AppTestSupport.register("13830000512", PASSWORD);
        AppTestSupport.actAs("13830000512", PASSWORD);
        // The stranger's id is read while signed in as them, before the test switches to an
        // account outside their family.
        int strangerId = STApp.getApp().getLoginUser().getId();
        AppTestSupport.signIn("13830000511", PASSWORD, "小周");

        Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("intent_extra_user_id", strangerId)).setup();
        AppTestSupport.waitFor(() -> "该用户已经不在你的家庭中".equals(ShadowToast.getTextOfLatestToast()));
    }
}
