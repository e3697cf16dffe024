/*
 * Modal dialog with two actions, load data and test again, each passed to an optional
 * TestErrorDialogClick listener; loadData also receives the checkbox state at the moment of the
 * click. The menstruation checkbox section is shown or hidden according to the gender given to
 * setGender. That choice is kept in isShowLayout, so a call made before the dialog is shown takes
 * effect when onCreate inflates the layout. Touches outside the dialog do not cancel it.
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

public class TestErrorDialog extends Dialog {
    TestErrorDialogClick testErrorDialogClick;
    private LinearLayout cMenstruationLayout;
    CheckBox cMenstruationTag;
    /**
     * Defaults to true, so the section stays visible unless setGender(1) has been called.
     */
    boolean isShowLayout = true;

    public TestErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_test_error);
        setCanceledOnTouchOutside(false);

        Button loadDataBtn = (Button) findViewById(R.id.dialog_test_error_load_data);
        Button againBtn = (Button) findViewById(R.id.dialog_test_error_again);
        cMenstruationTag = (CheckBox) findViewById(R.id.dialog_test_error_menstruation_tag);
        cMenstruationLayout = (LinearLayout) findViewById(R.id.dialog_test_error_menstruation_layout);

        // Applies a setGender call that arrived before the views existed.
        if (isShowLayout) {
            cMenstruationLayout.setVisibility(View.VISIBLE);
        } else {
            cMenstruationLayout.setVisibility(View.GONE);
        }

        loadDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (testErrorDialogClick != null) {
                    // The checkbox is read when the button is clicked, so the listener gets its
                    // state even while the section is hidden.
                    testErrorDialogClick.loadData(cMenstruationTag.isChecked());
                }
            }
        });
        againBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (testErrorDialogClick != null) {
                    testErrorDialogClick.againTest();
                }
            }
        });
    }

    public void setGender(int gender) {
        // Only gender 1 hides the section; every other value, such as 0 or 2, shows it. Before
        // onCreate the layout is null, so only the flag changes.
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
        // Before onCreate there is no checkbox, so this reports false.
        return cMenstruationTag != null ? cMenstruationTag.isChecked() : false;
    }

    public void setTestErrorDialogClick(TestErrorDialogClick testErrorDialogClick) {
        this.testErrorDialogClick = testErrorDialogClick;
    }

    public interface TestErrorDialogClick {
        public void loadData(boolean isMenstruation);

        public void againTest();
    }
}
