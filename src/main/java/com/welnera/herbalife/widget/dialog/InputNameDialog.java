/*
 * Modal dialog that collects one line of text with OK and Cancel buttons, passing each press to an
 * optional InputNameDialogClick listener, which reads the text and decides when to dismiss. A
 * value given to setInput before the dialog is shown is kept in mInput and copied into the field
 * by onCreate; after that, setInput writes the field directly. Touches outside the dialog do not
 * cancel it.
 */
package com.welnera.herbalife.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnera.herbalife.R;

public class InputNameDialog extends Dialog {
    private Button cOk, cCancel;
    private EditText cInput;
    /**
     * Holds text for the field when setInput runs before onCreate has inflated the views.
     */
    private String mInput;
    InputNameDialogClick inputNameDialogClick;

    public InputNameDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_name);
        setCanceledOnTouchOutside(false);

        cOk = (Button) findViewById(R.id.dialog_input_name_ok);
        cCancel = (Button) findViewById(R.id.dialog_input_name_cancel);
        cInput = (EditText) findViewById(R.id.dialog_input_name_input);
        // Null or empty pending text leaves the field as laid out; otherwise the cursor goes after
        // the last character so typing appends.
        if (!TextUtils.isEmpty(mInput)) {
            cInput.setText(mInput);
            cInput.setSelection(mInput.length());
        }

        cOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputNameDialogClick != null) {
                    inputNameDialogClick.ok();
                }
            }
        });
        cCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputNameDialogClick != null) {
                    inputNameDialogClick.cancel();
                }
            }
        });
    }

    public void setInput(String input) {
        mInput = input;

        // Before onCreate cInput is null, so the value is only stored; once the views exist,
        // mInput.length() needs a non-null input.
        if (cInput != null) {
            cInput.setText(mInput);
            cInput.setSelection(mInput.length());
        }
    }

    /**
     * Reads the live field rather than mInput, so it reflects the user's edits and needs onCreate
     * to have run.
     */
    public String getInput() {
        return cInput.getText().toString();
    }

    public void setInputNameDialogClick(InputNameDialogClick inputNameDialogClick) {
        this.inputNameDialogClick = inputNameDialogClick;
    }

    public interface InputNameDialogClick {
        public void ok();

        public void cancel();
    }
}
