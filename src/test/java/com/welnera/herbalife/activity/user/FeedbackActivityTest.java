/*
 * Tests FeedbackActivity, opened from the settings feedback row and filled in by send, which types
 * the content and phone and taps the title's right button. storedFeedback reads the backend's
 * in-memory list by reflection, and the last entry is taken as the newest. A typed phone is stored
 * as the contact, an empty phone falls back to the login phone, and empty content is refused with
 * a toast while the screen stays open.
 */
package com.welnera.herbalife.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** The feedback the backend replacement has stored so far, read from its memory. */
    private static List<?> storedFeedback() throws Exception {
        // This reads private fields named "store" and "feedback"; if either is renamed, this
        // helper throws NoSuchFieldException.
        Field store = AppTestSupport.backend().getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object data = store.get(AppTestSupport.backend());
        Field feedback = data.getClass().getDeclaredField("feedback");
        feedback.setAccessible(true);
        return (List<?>) feedback.get(data);
    }

    private static String field(Object item, String name) throws Exception {
        Field field = item.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // String.valueOf turns a null value into "null" instead of throwing.
        return String.valueOf(field.get(item));
    }

    private static FeedbackActivity send(FeedbackActivity activity, String content, String phone) {
        ((EditText) activity.findViewById(R.id.activity_feedback_content)).setText(content);
        ((EditText) activity.findViewById(R.id.activity_feedback_phone)).setText(phone);
        activity.findViewById(R.id.btn_title_right).performClick();
        return activity;
    }

    @Test
    public void sentWithTheTypedOrTheLoginPhone() throws Exception {
        AppTestSupport.signIn("13830000701", "abc123", "小周");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_settings_feedback).performClick();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The phone field starts out filled with the login phone.
        assertEquals("13830000701", ((EditText) activity.findViewById(R.id.activity_feedback_phone)).getText().toString());

        send(activity, "体重跳得太快", "13830000799");
        // The counter shows the content's length against its limit: the six characters typed give
        // "6/200".
        assertEquals("6/200", ((TextView) activity.findViewById(R.id.activity_feedback_size)).getText().toString());
        AppTestSupport.waitFor(() -> "发送意见反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        Object last = storedFeedback().get(storedFeedback().size() - 1);
        assertEquals("体重跳得太快", field(last, "content"));
        assertEquals("13830000799", field(last, "contact"));

        // This second screen is built without the settings intent and sent with an empty phone, so
        // the stored contact must be the login phone.
        activity = send(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), "蓝牙连不上", "");
        FeedbackActivity second = activity;
        AppTestSupport.waitFor(second::isFinishing);
        last = storedFeedback().get(storedFeedback().size() - 1);
        assertEquals("蓝牙连不上", field(last, "content"));
        assertEquals("13830000701", field(last, "contact"));
    }

    @Test
    public void emptyContentIsRefused() {
        AppTestSupport.signIn("13830000702", "abc123", "小周");

        FeedbackActivity activity = send(Robolectric.buildActivity(FeedbackActivity.class).setup().get(), "", "13830000702");
        // Empty content is refused at once with a toast and the screen is not finished.
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
