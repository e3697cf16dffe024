/*
 * Tests the profile step's local form checks. fill sets name, birthday, gender and height straight
 * into the fields, skipping the pickers, and presses the register button; LoginActivityTest uses
 * it as well.
 */
package com.welnera.herbalife.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.AppTestSupport;
import com.welnera.herbalife.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Register2ActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    /**
     * Package-private and static so other tests in this package can fill the profile the same way.
     */
    static void fill(Register2Activity activity, String name, String birthday, String gender, String height) {
        ((EditText) activity.findViewById(R.id.et_register2_input_name)).setText(name);
        ((TextView) activity.findViewById(R.id.et_register2_input_birthday)).setText(birthday);
        ((TextView) activity.findViewById(R.id.et_register2_input_gender)).setText(gender);
        ((TextView) activity.findViewById(R.id.et_register2_input_height)).setText(height);
        activity.findViewById(R.id.btn_register2).performClick();
    }

    @Test
    public void profileChecksAnswerWithToasts() {
        Register2Activity activity = Robolectric.buildActivity(Register2Activity.class).setup().get();
        // Started without the intent from step one, the screen shows this toast as soon as it
        // opens.
        assertEquals("注册可能失败，请重试", ShadowToast.getTextOfLatestToast());
        // Each row holds name, birthday, gender, height and the expected toast; "名字!" breaks the
        // nickname rule only because of the "!".
        String[][] cases = {
                {"", "1990-01-01", "男", "175cm", "请输入昵称"},
                {"名字!", "1990-01-01", "男", "175cm", "昵称只能由1到20位汉字、字母、数字或下划线组成"},
                {"名字", "", "男", "175cm", "请选择生日"},
                {"名字", "1990-01-01", "", "175cm", "请选择性别"},
                {"名字", "1990-01-01", "男", "", "请选择身高"},
        };
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // Because every row fails a check, the screen stays open.
        assertFalse(activity.isFinishing());
    }
}
