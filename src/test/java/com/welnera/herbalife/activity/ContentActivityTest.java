/*
 * Checks that the two agreement links on the first registration screen each open the content
 * screen with the matching title and body text. For each link the test clicks it, builds the
 * ContentActivity from the intent the register screen started, and compares the title and the main
 * text.
 */
package com.welnera.herbalife.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.account.Register1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    @Test
    public void registerLinksShowPrivacyPolicyAndServiceAgreement() {
        Register1Activity register = Robolectric.buildActivity(Register1Activity.class).setup().get();
        // Each pair is the link's view id and the string resource whose text the content screen
        // must show; titles[i] is the title expected for the same pair.
        int[][] links = {{R.id.tv_register_go_private_service, R.string.txt_private}, {R.id.tv_register_go_service_clause, R.string.txt_clause}};
        String[] titles = {"隐私政策", "服务协议"};
        for (int i = 0; i < links.length; i++) {
            register.findViewById(links[i][0]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass reads the one its
            // own click started.
            ContentActivity content = Robolectric.buildActivity(ContentActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
            assertEquals(titles[i], content.getTitleTextView().getText().toString());
            assertEquals(register.getString(links[i][1]), ((TextView) content.findViewById(R.id.tv_content_main)).getText().toString());
        }
    }
}
