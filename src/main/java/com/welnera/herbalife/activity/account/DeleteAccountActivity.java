/*
 * Lets the signed-in user close their account by requesting an SMS code, typing it and confirming
 * in a dialog. Both requests report to the shared httpListener, whose callbacks first dismiss the
 * loading dialog and then either run a 120-second lockout on the get-code button or wipe stored
 * credentials and open the login screen. The lockout counter getCodeTime is reset on each get-code
 * tap and counted down by a Runnable that reposts itself on handler every second; onDestroy clears
 * that handler.
 */
package com.welnera.herbalife.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.DeleteAccountInterface;
import com.welnera.herbalife.web.interfaces.GetDeleteCodeInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

/**
 * 注销账户
 */
public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener {

    private EditText cCode;
    private TextView cPhone;
    private Button cEnter, cGetCode;

    /**
     * Length of the resend lockout in seconds; getCodeTime counts down from this value, one step
     * per second.
     */
    private static final int SMS_GET_INTERVAL = 120;
    private int getCodeTime = SMS_GET_INTERVAL;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, here the activity's
     * thread, so the countdown Runnable may update the button directly.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        setTitle("注销账户");
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown, which would otherwise keep updating this closed screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        cCode = (EditText) findViewById(R.id.activity_delete_account_code);
        cPhone = (TextView) findViewById(R.id.activity_delete_account_phone);
        cEnter = (Button) findViewById(R.id.activity_delete_account_btn);
        cGetCode = (Button) findViewById(R.id.activity_delete_account_get_code);

        // Appends the value stored under "user_encrypted_phone" to whatever label text the layout
        // supplies, without reformatting it.
        cPhone.setText(cPhone.getText().toString() + PreferencesUtils.Client.getString
                ("user_encrypted_phone"));

        registerClickListener(cEnter, cGetCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_delete_account_get_code:

                showLoadingDialog("验证码已发送到您的手机，请查收");
                GetDeleteCodeInterface getDeleteCodeInterface = new GetDeleteCodeInterface(this, httpListener);
                getDeleteCodeInterface.request();
                // Reset here, before the response arrives, so a countdown started by
                // getDeleteCodeSuccess begins at 120 even if an earlier one ended at 0.
                getCodeTime = SMS_GET_INTERVAL;
                break;
            case R.id.activity_delete_account_btn:
                // Only emptiness is checked locally; whether the code is right is decided by the
                // deletion request.
                if (TextUtils.isEmpty(cCode.getText().toString())) {
                    showExceptionMessage(getText(R.string.exception_need_verifycode).toString());
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.whiteDialog);
                    builder.setMessage("注销账户后将删除您所有的历史记录！是否继续注销？");
                    builder.setTitle("注销账户");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Only this button sends the deletion request, and it sends the code exactly
                    // as typed, without trimming.
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            showLoadingDialog("注销账户...");
                            DeleteAccountInterface deleteAccountInterface = new DeleteAccountInterface(DeleteAccountActivity.this,
                                    httpListener);
                            deleteAccountInterface.request(cCode.getText().toString());
                        }
                    });
                    builder.create().show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Shared by both requests; every callback starts by dismissing the loading dialog that onClick
     * showed before the request.
     */
    HttpListener httpListener = new HttpListener() {

        @Override
        public void getDeleteCodeSuccess() {
            dismissLoadingDialog();
            showExceptionMessage(R.string.exception_verify_code_success);
            // The first label ("120秒") appears at once, and the Runnable's first run follows 1000
            // ms later.
            cGetCode.setText(getCodeTime + "秒");
            cGetCode.setEnabled(false);
            cGetCode.setBackgroundResource(R.color.text_gray);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Pre-decrement: the first run turns 120 into 119 and reposts, and the 120th
                    // run reaches 0, stops reposting and restores the button, giving about 120
                    // seconds of lockout.
                    if (--getCodeTime != 0) {
                        cGetCode.setText(getCodeTime + "秒");
                        handler.postDelayed(this, 1000);
                    } else {
                        cGetCode.setBackgroundResource(R.color.button_green_normal);
                        cGetCode.setText(getText(R.string.register_verify_code_query));
                        cGetCode.setEnabled(true);
                    }
                }
            }, 1000);
        }

        @Override
        public void getDeleteCodeFail(int code, String msg) {
            dismissLoadingDialog();
            showExceptionMessage(msg);
        }

        @Override
        public void deleteAccountSuccess() {
            dismissLoadingDialog();

            showExceptionMessage("注销成功");
            // Blanks the stored phone and password before opening the login screen, which is told
            // through the "islogout" extra that this was a logout.
            PreferencesUtils.Client.putString("user_encrypted_phone", "");
            PreferencesUtils.Client.putString("user_password", "");
            Intent intent = new Intent(DeleteAccountActivity.this, LoginActivity.class);
            intent.putExtra("islogout", true);
            startActivityFinishCurrent(intent);
        }

        @Override
        public void deleteAccountFail(int code, String msg) {
            dismissLoadingDialog();

            // The server's message is shown unchanged.
            showExceptionMessage(msg);
        }
    };

}
