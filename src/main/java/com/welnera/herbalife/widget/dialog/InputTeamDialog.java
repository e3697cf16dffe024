/*
 * Modal dialog for entering a group name that uses one layout for both adding and renaming: the
 * title shows the rename text when a starting name is supplied and the add text otherwise. OK and
 * Cancel presses go to an optional InputTeamDialogClick listener, which reads getInput and decides
 * when to dismiss. setInput may run before or after the dialog is first shown, and onCreate fills
 * the field and picks the title from the pending value in mInput.
 */
package com.welnera.herbalife.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.R;

public class InputTeamDialog extends Dialog {
    private TextView cTitle;
    private Button cOk, cCancel;
    private EditText cInput;
    private String mInput;

    /**
     * Null until setInputTeamDialogClick is called; button presses are ignored while it is null.
     */
    InputTeamDialogClick inputTeamDialogClick;

    public InputTeamDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_team);
        setCanceledOnTouchOutside(false);

        cTitle = (TextView) findViewById(R.id.dialog_input_team_title);
        cOk = (Button) findViewById(R.id.dialog_input_team_ok);
        cCancel = (Button) findViewById(R.id.dialog_input_team_cancel);
        cInput = (EditText) findViewById(R.id.dialog_input_team_input);

        // TextUtils.isEmpty treats null and "" alike, so both give the add title and a blank
        // field.
        if (!TextUtils.isEmpty(mInput)) {
            cInput.setText(mInput);
            cInput.setSelection(mInput.length());
            cTitle.setText("修改分组名称");
        } else {
            cTitle.setText("添加分组");
        }
        cOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputTeamDialogClick != null) {
                    inputTeamDialogClick.ok();
                }
            }
        });
        cCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputTeamDialogClick != null) {
                    inputTeamDialogClick.cancel();
                }
            }
        });
    }

    public void setInput(String input) {
        mInput = input;

        // Once the views exist, any call here sets the rename title, even with an empty string.
        // Before onCreate only mInput changes, and onCreate later picks the title from it.
        if (cInput != null) {
            cInput.setText(mInput);
            cInput.setSelection(mInput.length());
            if (cTitle != null) {
                cTitle.setText("修改分组名称");
            }
        } else {
            if (cTitle != null) {
                cTitle.setText("添加分组");
            }
        }
    }

    /**
     * Returns the field's current text, including user edits, and requires onCreate to have run.
     */
    public String getInput() {
        return cInput.getText().toString();
    }

    public void setInputTeamDialogClick(InputTeamDialogClick inputTeamDialogClick) {
        this.inputTeamDialogClick = inputTeamDialogClick;
    }

    public interface InputTeamDialogClick {
        public void ok();

        public void cancel();
    }
}
