/*
 * Runs the first registration step: phone, SMS verification code and the password typed twice. The
 * register button stays gray and unclickable until both password fields hold at least six
 * characters. Requesting a code is blocked while the 120-second countdown runs, and the countdown
 * starts only after the server confirms the code request. Registering checks the inputs,
 * RSA-encrypts and Base64-encodes the first password and sends it with the phone and code. On
 * success the phone, encrypted password and "xiezhu" flag go to Register2Activity and this screen
 * closes.
 */
package com.welnera.herbalife.activity.account;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.ContentActivity;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.herbalife.util.StringUtil;
import com.welnera.herbalife.web.interfaces.GetVerifyCodeInterface;
import com.welnera.herbalife.web.interfaces.RegisterInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.NoPasteCopyEditText;
import com.welnera.library.algorithms.Base64Utils;
import com.welnera.library.algorithms.RSAUtils;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.util.regex.Pattern;

public class Register1Activity extends BaseActivity implements View.OnClickListener {
    // 控件变量
    private TextView tv_go_private_service;
    private TextView tv_go_service_clause;
    private EditText et_phone;
    private NoPasteCopyEditText et_password1;
    private NoPasteCopyEditText et_password2;
    private EditText et_verify_code;
    private Button btn_register;
    private Button btn_clear_phone;
    private Button btn_query_verify_code;
    /**
     * Read from the starting intent's "xiezhu" extra (default false) and forwarded unchanged to
     * Register2Activity.
     */
    private boolean isXieZhu = false;
    // 基本变量
    private String phone;
    private String verify;
    /**
     * Base64 RSA ciphertext of the first password; Register2Activity receives this, not the plain
     * text.
     */
    private String pswRsa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register1);
        setTitle(R.string.register);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_go_private_service = (TextView) findViewById(R.id.tv_register_go_private_service);
        tv_go_service_clause = (TextView) findViewById(R.id.tv_register_go_service_clause);
        et_phone = (EditText) findViewById(R.id.et_register_input_phone);
        et_password1 = (NoPasteCopyEditText) findViewById(R.id.et_register_input_password1);
        et_password2 = (NoPasteCopyEditText) findViewById(R.id.et_register_input_password2);
        et_verify_code = (EditText) findViewById(R.id.et_register_input_verify_code);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_clear_phone = (Button) findViewById(R.id.btn_register_clear_phone);
        btn_query_verify_code = (Button) findViewById(R.id.btn_register_requery_verify_code);
        AndroidUtil.drawUnderLineWithTextView(tv_go_private_service);
        AndroidUtil.drawUnderLineWithTextView(tv_go_service_clause);
        // One watcher serves both password fields, so an edit in either re-checks the lengths of
        // both.
        et_password1.addTextChangedListener(watcher);
        et_password2.addTextChangedListener(watcher);
        et_password1.setLongClickable(false);
        et_password2.setLongClickable(false);
        registerClickListener(et_phone, et_password1, et_password2, et_verify_code, btn_register,
                btn_clear_phone, btn_query_verify_code, tv_go_private_service, tv_go_service_clause);
        // Matches what the watcher decides for two empty fields, so the button starts gray and
        // unclickable.
        btn_register.setClickable(false);
        btn_register.setBackgroundResource(R.color.text_gray);
        // 控件初始化。 
        int sdkInt = Build.VERSION.SDK_INT;
        isXieZhu = intent.getBooleanExtra("xiezhu", false);
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    btn_clear_phone.setVisibility(View.GONE);
                } else {
                    btn_clear_phone.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_clear_phone:
                et_phone.setText("");
                break;
            case R.id.btn_register_requery_verify_code:
                // While a countdown is running, taps are ignored without any message.
                if (!mIsCountDown) {
                    String verify_phone = et_phone.getText().toString().trim();
                    if (TextUtils.isEmpty(verify_phone)) {
                        showExceptionMessage(R.string.exception_need_phonenumber);
                    } else {
                        if (!StringUtil.isPhoneNumber(verify_phone)) {
                            showExceptionMessage(R.string.exception_not_phonenumber);
                        } else {
                            showLoadingDialog(null);
                            // Clears any earlier code so a stale code is not submitted with the
                            // new request.
                            et_verify_code.setText("");
                            GetVerifyCodeInterface getVerifyCodeInterface = new GetVerifyCodeInterface(this, httpListener);
                            getVerifyCodeInterface.request(et_phone.getText().toString().trim(), "");
                        }
                    }
                }
                break;
            case R.id.btn_register:
                // Checks run in order (phone empty, phone format, code empty, then checkPass); the
                // first failure shows its message and stops.
                phone = et_phone.getText().toString().trim();
                verify = et_verify_code.getText().toString().trim();
                String pw1 = et_password1.getText().toString();
                String pw2 = et_password2.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    if (StringUtil.isPhoneNumber(phone)) {
                        if (!TextUtils.isEmpty(verify)) {
                            // checkPass shows its own message on failure, so no message is needed
                            // here.
                            boolean passOk = checkPass(pw1, pw2);
                            if (passOk) {
                                // 密码经RSA公钥加密后再Base64编码提交
                                byte[] pswArray = new byte[0];
                                try {
                                    PublicKey rsaPublicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpj79pwqveLto2r3+/MUzEoRkNZvaJRCOpzCtqt2qb3MGwsB2Un3yVeUlf/ufmrgT1onwqATnvfe4t1bhjVFb8bvey03nXTDkz8QXM30mvtjma5CJmxgfsIp7YpN3SSEZlqNNHCJpvJSUTf7dw98GbWYrGwvRRG8du/FtfMxxaIQIDAQAB");
                                    pswArray = RSAUtils.encryptData(pw1.getBytes("UTF-8"), rsaPublicKey);
                                } catch (UnsupportedEncodingException e) {
                                    showExceptionMessage("注册失败");
                                } catch (Exception e) {
                                    showExceptionMessage("注册失败");
                                }
                                pswRsa = Base64Utils.encode(pswArray);
                                showLoadingDialog("正在注册");
                                RegisterInterface registerInterface = new RegisterInterface(this, httpListener);
                                registerInterface.request(phone, pswRsa, verify);
                            }
                        } else {
                            showExceptionMessage(R.string.exception_need_verifycode);
                        }
                    } else {
                        showExceptionMessage(R.string.exception_not_phonenumber);
                    }
                } else {
                    showExceptionMessage(R.string.exception_need_phonenumber);
                }
                break;
            case R.id.tv_register_go_private_service:
                Intent intent_private = new Intent(Register1Activity.this, ContentActivity.class);
                intent_private.putExtra("INTENT_EXTRA_TITLE", "隐私政策");
                // getText keeps the resource as a CharSequence, so any styling in the text reaches
                // ContentActivity.
                intent_private.putExtra("INTENT_EXTRA_TEXT", getResources().getText(R.string.txt_private));
                startActivity(intent_private);
                break;
            case R.id.tv_register_go_service_clause:
                Intent intent_clause = new Intent(Register1Activity.this, ContentActivity.class);
                intent_clause.putExtra("INTENT_EXTRA_TITLE", "服务协议");
                intent_clause.putExtra("INTENT_EXTRA_TEXT", getResources().getText(R.string.txt_clause));
                startActivity(intent_clause);
                break;
        }
    }

    HttpListener httpListener = new HttpListener() {

        @Override
        public void getVerifyCodeSuccess() {
            dismissLoadingDialog();
            // The countdown starts only after the server confirms the request; on failure the
            // button stays usable right away.
            countDownTimer();
            showExceptionMessage(R.string.exception_verify_code_success);

        }

        @Override
        public void getVerifyCodeFail(int code, String error) {
            dismissLoadingDialog();
            showExceptionMessage(error);
        }

        @Override
        public void registerSuccess() {
            dismissLoadingDialog();
            showExceptionMessage(R.string.exception_verify_success);
            Intent intent = new Intent(Register1Activity.this, Register2Activity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("password", pswRsa);
            // Only the encrypted password is passed on; the plain text is not forwarded to the
            // next step.
            intent.putExtra("xiezhu", isXieZhu);
            startActivityFinishCurrent(intent);
        }

        @Override
        public void registerFail(int code, String error) {
            dismissLoadingDialog();
            showExceptionMessage(error);
        }

    };

    // 判断输入密码是否合法
    public boolean checkPass(String pw1, String pw2) {
        boolean passOk = false;
        if (TextUtils.isEmpty(pw1)) {
            showExceptionMessage(R.string.exception_need_pw1);
        } else {
            if (TextUtils.isEmpty(pw2)) {
                showExceptionMessage(R.string.exception_need_pw2);
            } else {
                // Fails if either field is below six characters, even when the other is long
                // enough.
                if (pw1.length() < 6 || pw2.length() < 6) {
                    showExceptionMessage(R.string.exception_not_belowe_six);
                } else {
                    if (!pw1.equals(pw2)) {
                        showExceptionMessage(R.string.exception_not_same_pw);
                    } else {
                        passOk = true;
                    }
                }

            }
        }
        return passOk;
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Pattern pattern = Pattern.compile("[0-9]*");
            String pwd1 = et_password1.getText().toString();
            String pwd2 = et_password2.getText().toString();
            // Only length is checked here, not equality: "abcdef" and "abc" keep the button gray,
            // while "abcdef" and "uvwxyz" enable it, and checkPass then rejects the mismatch.
            if (pwd1.length() >= 6 && pwd2.length() >= 6) {
                btn_register.setBackgroundResource(R.color.button_green_normal);
                btn_register.setClickable(true);
            } else {
                btn_register.setBackgroundResource(R.color.text_gray);
                btn_register.setClickable(false);
            }
        }
    };

    /**
     * True from the moment a countdown starts until its onFinish; it stops both a second timer and
     * a new code request.
     */
    private boolean mIsCountDown = false;
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onDestroy() {
        // A countdown still running would keep updating this closed screen.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void countDownTimer() {
        if (!mIsCountDown) {
            // Counts 120000 ms in 1000 ms steps, and each tick shows the remaining whole seconds
            // by integer division (for example, 119999 ms shows 119).
            mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIMER, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The button is disabled on each tick, not once up front, so it becomes
                    // unusable with the first tick shortly after start.
                    btn_query_verify_code.setEnabled(false);
                    btn_query_verify_code.setBackgroundResource(R.color.text_gray);
                    btn_query_verify_code.setText(getString(R.string.register_get_smscode) + "(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    btn_query_verify_code.setEnabled(true);
                    btn_query_verify_code.setBackgroundResource(R.color.button_green_normal);
                    btn_query_verify_code.setText(R.string.register_get_smscode);
                    // Clearing the flag here is what allows the next code request and the next
                    // timer.
                    mIsCountDown = false;
                }
            }.start();
            // Set right after start so a second success callback cannot create an overlapping
            // timer.
            mIsCountDown = true;
        }

    }


    /**
     * Countdown length in milliseconds, so 120000 is two minutes.
     */
    private final int COUNT_DOWN_TIMER = 120000;
}
