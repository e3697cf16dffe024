/*
 * Modal dialog with a single enter button that passes the current checkbox state to an optional
 * TestSuccessDialogClick listener. The menstruation checkbox section is shown unless setGender
 * received 1. That choice is kept in isShowLayout, so setGender may run before or after the layout
 * is inflated. Touches outside the dialog do not cancel it.
 */
package com.welnera.herbalife.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.welnera.herbalife.R;

/**
 * 测试结果成功提示
 */
public class TestSuccessDialog extends Dialog {
    TestSuccessDialogClick testSuccessDialogClick;
    private LinearLayout cMenstruationLayout;
    CheckBox cMenstruationTag;
    /**
     * True by default, so the section appears when setGender is never called.
     */
    boolean isShowLayout = true;

    public TestSuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_test_success);
        setCanceledOnTouchOutside(false);

        Button enterBtn = (Button) findViewById(R.id.dialog_test_success_enter);
        cMenstruationTag = (CheckBox) findViewById(R.id.dialog_test_success_menstruation_tag);
        cMenstruationLayout = (LinearLayout) findViewById(R.id.dialog_test_success_menstruation_layout);

        // Applies a visibility choice made by setGender before the views existed.
        if (isShowLayout) {
            cMenstruationLayout.setVisibility(View.VISIBLE);
        } else {
            cMenstruationLayout.setVisibility(View.GONE);
        }

        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (testSuccessDialogClick != null) {
                    // Reads the checkbox at click time, including when the section is hidden.
                    testSuccessDialogClick.enter(cMenstruationTag.isChecked());
                }
            }
        });
    }

    public void setGender(int gender) {
        // Gender 1 hides the section and any other value shows it; before the views exist, only
        // the flag is updated.
        if (gender == 1) {
            isShowLayout = false;
            if (cMenstruationLayout != null) {
                cMenstruationLayout.setVisibility(View.GONE);
            }
        } else {
            isShowLayout = true;
            if (cMenstruationLayout != null) {
                cMenstruationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isMenstruation() {
        // Returns false until onCreate has created the checkbox, then its live checked state.
        return cMenstruationTag != null ? cMenstruationTag.isChecked() : false;
    }


    public void setTestSuccessDialogClick(TestSuccessDialogClick testSuccessDialogClick) {
        this.testSuccessDialogClick = testSuccessDialogClick;
    }

    public interface TestSuccessDialogClick {
        public void enter(boolean isMenstruation);

    }
}
