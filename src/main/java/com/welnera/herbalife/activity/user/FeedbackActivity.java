/*
 * Sends a feedback message along with a contact phone number, and closes the screen once the
 * server accepts it. The phone field starts with the login user's phone. A text watcher keeps a
 * running character count shown against 200. The title's send button checks the content, starts
 * the request, and gets the result through httpListener.
 */
package com.welnera.herbalife.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.web.interfaces.FeedbackInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

public class FeedbackActivity extends BaseActivity {

    private EditText cPhone;
    private EditText cContent;
    private TextView cContentSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        requestWindowNoTitle(false);
        setTitle(getString(R.string.settings_feedback));
        setRightTitleEnable(true,"发送");
    }

    @Override
    protected void initView() {
        cPhone = (EditText) findViewById(R.id.activity_feedback_phone);
        cContent = (EditText) findViewById(R.id.activity_feedback_content);
        cContentSize = (TextView) findViewById(R.id.activity_feedback_size);
        cPhone.setText(STApp.getApp().getLoginUser().getPhone());
        // After each edit the counter shows the content length over 200, so 12 characters show
        // "12/200". Nothing here limits the length.
        cContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cContentSize.setText(cContent.getText().toString().length() + "/200");
            }
        });
        super.initView();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onTitleRightPressed() {
        // Empty content stops the send with a prompt, and no loading dialog or request is started.
        if(TextUtils.isEmpty(cContent.getText().toString())){
            showExceptionMessage("请填写内容");
        }else {
            showLoadingDialog(getText(R.string.net_commit).toString());
            FeedbackInterface feedbackInterface = new FeedbackInterface(this, httpListener);
            // If the phone field was cleared, the login user's stored phone is sent in its place.
            feedbackInterface.request(cContent.getText().toString(), TextUtils.isEmpty(cPhone.getText().toString()) ? STApp.getApp().getLoginUser().getPhone() : cPhone.getText().toString());
            super.onTitleRightPressed();
        }
    }

    HttpListener httpListener = new HttpListener(){

        @Override
        public void feedbackSuccess() {
            dismissLoadingDialog();
            showExceptionMessage("发送意见反馈成功");
            finish();
        }

        @Override
        public void feedbackFail(int err_code,String err_msg) {
            dismissLoadingDialog();
            // On failure the screen stays open with the typed text kept, so pressing send again
            // retries.
            showExceptionMessage(err_msg);
        }
    };
}
