/*
 * Edits the login user's display name. The field starts with the cached username and the cursor at
 * its end. The button's colour follows whether the field is empty, but the click still checks the
 * text. On a valid submit the name is uploaded, and on success it is written to the cached login
 * user and the database. A broadcast then announces the change, and the screen closes.
 */
package com.welnera.herbalife.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.StringUtil;
import com.welnera.herbalife.web.interfaces.UploadInfoInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

public class InputNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText cName;
    private Button cEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_name);
        setTitle("编辑姓名");
    }

    @Override
    protected void initView() {
        super.initView();
        cName = (EditText)findViewById(R.id.activity_input_name_edit);
        cEnter = (Button)findViewById(R.id.activity_input_name_btn);
        cName.setText(STApp.getApp().getLoginUser().getUsername());
        // Puts the cursor after the existing name, or at 0 when there is no name, so typing adds
        // to the end.
        cName.setSelection(TextUtils.isEmpty(STApp.getApp().getLoginUser().getUsername()) ? 0 : STApp.getApp().getLoginUser().getUsername().length());
        // The button is only recoloured here, not disabled, so onClick still has to reject empty
        // input.
        if(TextUtils.isEmpty(cName.getText().toString())){
            cEnter.setBackgroundColor(getResources().getColor(R.color.button_green_unenable));
        }else {
            cEnter.setBackgroundColor(getResources().getColor(R.color.background_green));
        }
        cName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recolours the button after every edit, using the same empty-or-not rule as the
                // first setup.
                if(TextUtils.isEmpty(cName.getText().toString())) {
                    cEnter.setBackgroundColor(getResources().getColor(R.color.button_green_unenable));
                }else {
                    cEnter.setBackgroundColor(getResources().getColor(R.color.background_green));
                }
            }
        });
        registerClickListener(cEnter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_input_name_btn:
                // Checks run in order: empty text first, then StringUtil.isUserName. Only text
                // that passes both is uploaded.
                if (TextUtils.isEmpty(cName.getText().toString())) {
                    showExceptionMessage("名字不能为空");
                } else if(!StringUtil.isUserName(cName.getText().toString())) {
                    showExceptionMessage(R.string.exception_char_username);
                } else {
                    showLoadingDialog("提交中");
                    UploadInfoInterface uploadInfoInterface = new UploadInfoInterface(this, httpListener);
                    uploadInfoInterface.requestUserName(STApp.getApp().getLoginUser().getId(),cName.getText().toString());
                }
                break;
        }
    }

    HttpListener httpListener = new HttpListener() {
        @Override
        public void uploadInfoSuccess() {
            dismissLoadingDialog();
            // The cached login user is updated only after the server accepts the name, and the
            // field text is read again at this point.
            STApp.getApp().getLoginUser().setUsername(cName.getText().toString());
            HerbalifeDbService.getInstance().saveUserInfoEntity(STApp.getApp().getLoginUser());
            Intent intent = new Intent();
            // Any receiver registered for "action_broadcast_user_info" learns that the login
            // user's info changed.
            intent.setAction("action_broadcast_user_info");
            sendBroadcast(intent);
            finish();
        }

        @Override
        public void uploadInfoFail(int err_code, String err_msg) {
            dismissLoadingDialog();
            // The screen stays open with the typed name, so the user can correct it and submit
            // again.
            showExceptionMessage(err_msg);
        }
    };
}
