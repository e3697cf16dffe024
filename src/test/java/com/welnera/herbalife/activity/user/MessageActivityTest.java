/*
 * Checks the message screen against the backend in several scenarios: paging twenty messages at a
 * time with a load-more row, agreeing to an adviser's invitation, deleting by long press, keeping
 * paging complete after a delete, and opening a customer's measurement from the adviser's message.
 * Messages are produced through the request classes, sent as one account and read as another. The
 * helpers block on each request's listener, so the screen always opens on a fixed server state.
 * Rows are read by creating and binding view holders through the screen's adapter.
 */
package com.welnera.herbalife.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.display.CallerDetailedActivity;
import com.welnera.herbalife.adapter.MessageListAdapter;
import com.welnera.herbalife.model.MessageEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.AddCustomerInterface;
import com.welnera.herbalife.web.interfaces.AgreeCoachInterface;
import com.welnera.herbalife.web.interfaces.CoachLoginInterface;
import com.welnera.herbalife.web.interfaces.GetCoachInterface;
import com.welnera.herbalife.web.interfaces.GetMessageListInterface;
import com.welnera.herbalife.web.interfaces.InviteFamilyInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.stubs.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Every account created here shares this password.
     */
    private static final String PASSWORD = "abc123";

    /** Registers the phone and makes it the provisioned nutrition adviser (there is one such account). */
    private static void becomeCoach(String phone) {
        AppTestSupport.register(phone, PASSWORD);
        AppTestSupport.actAs(phone, PASSWORD);
        final boolean[] done = new boolean[1];
        // Logs the current account in with the adviser credentials the stub backend provides.
        // Since there is only one such account, each test that calls this deletes it in a finally
        // block.
        new CoachLoginInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void loginCoachSuccess() { done[0] = true; }
        }).request(BackendServer.coachSpid(), BackendServer.coachPin());
        AppTestSupport.waitFor(() -> done[0]);
    }

    /**
     * Sent by the adviser, each call adds one adviser invitation to the phone's messages.
     */
    private static void inviteAsCustomer(String phone) {
        final boolean[] done = new boolean[1];
        new AddCustomerInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void addCustomerSuccess(String id) { done[0] = true; }
        }).request(phone);
        AppTestSupport.waitFor(() -> done[0]);
    }

    /** The current user invites the phone to the family this many times, one message each. */
    private static void inviteToFamily(String phone, int times) {
        // Each request waits for its own success before the next one is sent, so the messages
        // reach the server one at a time and in order. The count lives in an array so the listener
        // can change it.
        final int[] sent = new int[1];
        HttpListener listener = new HttpListener() {
            @Override
            public void inviteFamilySuccess() { sent[0]++; }
        };
        for (int i = 1; i <= times; i++) {
            final int expected = i;
            new InviteFamilyInterface(RuntimeEnvironment.getApplication(), listener).request(phone);
            AppTestSupport.waitFor(() -> sent[0] == expected);
        }
    }

    private static int messageCount() {
        // Starts at -1 so the wait can tell "no answer yet" from a real total of 0. It asks for
        // page 1 of 20 but returns the server's total, not the size of the page.
        final int[] count = {-1};
        new GetMessageListInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
            @Override
            public void getMessageListSuccess(int total, int page, List<MessageEntity> list) { count[0] = total; }
        }).request(STApp.getApp().getLoginUser().getId(), 1, 20);
        AppTestSupport.waitFor(() -> count[0] >= 0);
        return count[0];
    }

    /** The row the list shows at this position, bound by the screen's adapter. */
    private static MessageListAdapter.AdapterViewHolder row(MessageActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.activity_message_list);
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        // Every row is created with view type 0 and then bound. The same holder serves message
        // rows and the trailing loading row, so the position alone decides what it shows.
        MessageListAdapter.AdapterViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static MessageListAdapter adapter(MessageActivity activity) {
        return (MessageListAdapter) ((RecyclerView) activity.findViewById(R.id.activity_message_list)).getAdapter();
    }

    @Test
    public void pagesAgreeToACoachAndDeleteByLongPress() {
        String coach = "13830000601", user = "13830000602";
        AppTestSupport.signIn(user, PASSWORD, "小李");
        becomeCoach(coach);
        try {
            // Twenty family invitations fill the first page exactly. The two adviser invitations
            // are sent last, so they are the newest and appear at the top, for 22 messages in all.
            inviteToFamily(user, 20);
            inviteAsCustomer(user);
            inviteAsCustomer(user);
            AppTestSupport.actAs(user, PASSWORD);
            // The unread-message flag is set so the test can check that opening the screen clears
            // it.
            PreferencesUtils.User.putBoolean("user_has_hot_message", true);

            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            settings.findViewById(R.id.ll_settings_message).performClick();
            // The screen is built from the intent the settings entry started.
            MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            // The first page holds 20 messages, so position 20 is the loading row offering to load
            // more.
            AppTestSupport.waitFor(() -> adapter(activity).getMessageList().size() == 20);
            assertFalse(PreferencesUtils.User.getBoolean("user_has_hot_message", true));
            assertEquals("加载更多", ((TextView) row(activity, 20).itemView.findViewById(R.id.item_message_list_loading_text)).getText().toString());
            // Loading more adds the remaining two. The loading row, now at position 22, reports
            // that nothing more is left.
            row(activity, 20).itemView.findViewById(R.id.item_message_list_loading).performClick();
            AppTestSupport.waitFor(() -> adapter(activity).getMessageList().size() == 22);
            assertEquals("没有更多了", ((TextView) row(activity, 22).itemView.findViewById(R.id.item_message_list_loading_text)).getText().toString());

            // the older of the two invitations is agreed to; the newer one can no longer be
            Button agree = row(activity, 1).itemView.findViewById(R.id.item_message_list_data_btn);
            assertEquals("同意", agree.getText().toString());
            // The message object is kept so the wait can watch its status change in place.
            MessageEntity agreed = adapter(activity).getMessageList().get(1);
            agree.performClick();
            // Agreeing sets status 1 on this message and moves it to the top. The other
            // invitation, now at index 1, gets status 2.
            AppTestSupport.waitFor(() -> agreed.getConfirmStatus() == 1);
            assertEquals(agreed, adapter(activity).getMessageList().get(0));
            assertEquals(2, adapter(activity).getMessageList().get(1).getConfirmStatus());
            final UserInfoEntity[] myCoach = new UserInfoEntity[1];
            // The server's answer for the user's adviser must be the adviser account's phone.
            new GetCoachInterface(activity, new HttpListener() {
                @Override
                public void getCoachSuccess(boolean isHas, UserInfoEntity entity) { myCoach[0] = entity; }
            }).request();
            AppTestSupport.waitFor(() -> myCoach[0] != null);
            assertEquals(coach, myCoach[0].getPhone());

            // Long-pressing a data row opens a menu whose first item deletes. The count drops from
            // 22 to 21 both in the adapter and on the server.
            row(activity, 5).itemView.findViewById(R.id.item_message_list_data).performLongClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            AppTestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(21, adapter(activity).getMessageList().size());
            assertEquals(21, messageCount());
        } finally {
            // The adviser account is deleted even when an assertion fails, because becomeCoach
            // takes over the single provisioned adviser login.
            AppTestSupport.deleteAccount(coach, PASSWORD);
        }
    }

    @Test
    public void aDeleteOnTheFirstPageSkipsNoMessageOfTheNext() {
        String sender = "13830000621", user = "13830000622";
        AppTestSupport.signIn(user, PASSWORD, "小李");
        AppTestSupport.register(sender, PASSWORD);
        AppTestSupport.actAs(sender, PASSWORD);
        // Twenty-two messages from a plain sender give a full first page of 20, with two more left
        // on the server.
        inviteToFamily(user, 22);
        AppTestSupport.actAs(user, PASSWORD);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        AppTestSupport.waitFor(() -> adapter(activity).getMessageList().size() == 20);

        // Deleting the top message leaves 19 loaded while the server holds 21, so the loading row
        // now sits at position 19.
        row(activity, 0).itemView.findViewById(R.id.item_message_list_data).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppTestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Two load-more presses must bring in all 21 server messages: the count goes from 19 to
        // 20, then to 21, and the loading row finally reports that nothing more is left.
        row(activity, 19).itemView.findViewById(R.id.item_message_list_loading).performClick();
        AppTestSupport.waitFor(() -> adapter(activity).getMessageList().size() == 20);
        row(activity, 20).itemView.findViewById(R.id.item_message_list_loading).performClick();
        AppTestSupport.waitFor(() -> adapter(activity).getMessageList().size() == 21);
        assertEquals("没有更多了", ((TextView) row(activity, 21).itemView.findViewById(R.id.item_message_list_loading_text)).getText().toString());
    }

    @Test
    public void visitorMeasurementMessageOpensItsDetail() {
        String coach = "13830000611", customer = "13830000612";
        AppTestSupport.signIn(customer, PASSWORD, "小李");
        becomeCoach(coach);
        try {
            // One adviser invitation is sent to the customer, and the customer reads it as the
            // first message of the first page. Only its id is kept, for agreeing.
            inviteAsCustomer(customer);
            AppTestSupport.actAs(customer, PASSWORD);
            MessageEntity invitation = new MessageEntity();
            final boolean[] done = new boolean[1];
            new GetMessageListInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
                @Override
                public void getMessageListSuccess(int total, int page, List<MessageEntity> list) {
                    invitation.setMessageId(list.get(0).getMessageId());
                    done[0] = true;
                }
            }).request(0, 1, 20);
            AppTestSupport.waitFor(() -> done[0]);
            // The flag is reused for the next request, so it must be reset before that request is
            // sent.
            done[0] = false;
            new AgreeCoachInterface(RuntimeEnvironment.getApplication(), new HttpListener() {
                @Override
                public void agreeCoachSuccess() { done[0] = true; }
            }).request(invitation.getMessageId());
            AppTestSupport.waitFor(() -> done[0]);
            // With the customer now bound to the adviser, a 60 kg measurement by the customer
            // produces a message for the adviser.
            AppTestSupport.measure(STApp.getApp().getLoginUser(), 60.0f, 500);
            AppTestSupport.actAs(coach, PASSWORD);

            MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
            // The adviser sees exactly one message, and its row offers a view button.
            AppTestSupport.waitFor(() -> adapter(messages).getMessageList().size() == 1);
            MessageEntity message = adapter(messages).getMessageList().get(0);
            MessageListAdapter.AdapterViewHolder row = row(messages, 0);
            assertEquals("小李完成了一次测量", ((TextView) row.itemView.findViewById(R.id.item_message_list_data_des)).getText().toString());
            Button view = row.itemView.findViewById(R.id.item_message_list_data_btn);
            assertEquals("查看", view.getText().toString());
            // The view button starts the measurement detail screen, which is then built from that
            // intent.
            view.performClick();
            Intent start = shadowOf(messages).getNextStartedActivity();
            assertEquals(CallerDetailedActivity.class.getName(), start.getComponent().getClassName());

            CallerDetailedActivity detail = Robolectric.buildActivity(CallerDetailedActivity.class, start).setup().get();
            // The title is the customer's name. The date line formats the message's updated value,
            // read as a millisecond timestamp, with the same DateUtil format. Each measure is
            // compared with the message's own measurement data plus its unit.
            assertEquals("小李", detail.getTitle().toString());
            assertEquals(DateUtil.yymmddhhmm.format(new Date(Long.parseLong(message.getUpdated()))),
                    ((TextView) detail.findViewById(R.id.data1)).getText().toString());
            assertEquals("手机号码" + customer, ((TextView) detail.findViewById(R.id.data2)).getText().toString());
            assertEquals("小李完成了一次测量", ((TextView) detail.findViewById(R.id.data3)).getText().toString());
            assertEquals("60.0kg", ((TextView) detail.findViewById(R.id.weight)).getText().toString());
            assertEquals(message.getMessageMeasureInfo().bmi + "kg/m²", ((TextView) detail.findViewById(R.id.bmi)).getText().toString());
            assertEquals(message.getMessageMeasureInfo().bodyfatrate + "%", ((TextView) detail.findViewById(R.id.body_fat_ratio)).getText().toString());
            // The visceral index is shown without a unit.
            assertEquals(message.getMessageMeasureInfo().visceralfatindex, ((TextView) detail.findViewById(R.id.total_visceral_index)).getText().toString());
            assertEquals(message.getMessageMeasureInfo().basalmetabolicrate + "kcal/day", ((TextView) detail.findViewById(R.id.basal_metabolism)).getText().toString());
        } finally {
            AppTestSupport.deleteAccount(coach, PASSWORD);
        }
    }
}
