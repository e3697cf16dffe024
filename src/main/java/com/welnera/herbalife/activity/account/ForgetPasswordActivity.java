/*
 * Resets a forgotten password: the user enters a phone number, requests an SMS code, types a new
 * password twice and submits. The get-code button validates the phone and sends
 * GetVerifyCodeInterface; on success the shared httpListener starts a 60-second CountDownTimer
 * that disables the button, and mIsCountDown keeps timers from overlapping and blocks repeat
 * requests. The confirm button checks phone, code and passwords (via checkPass), RSA-encrypts the
 * first password with an embedded public key, Base64-encodes it and sends it with phone and code
 * through ForgetPasswordInterface. A successful reset closes the screen.
 */
package com.welnera.herbalife.activity.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.util.StringUtil;
import com.welnera.herbalife.web.interfaces.ForgetPasswordInterface;
import com.welnera.herbalife.web.interfaces.GetVerifyCodeInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.NoPasteCopyEditText;
import com.welnera.library.algorithms.Base64Utils;
import com.welnera.library.algorithms.RSAUtils;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_verify_code;
    private NoPasteCopyEditText et_password1, et_password2;
    private Button btn_confirm, btn_query_verify_code, btn_clear_phone;

    /*
     * 验证码计数器
     */
    private final int COUNT_DOWN_TIMER = 60000;
    /**
     * True from the moment a timer starts until its onFinish runs; while true, get-code taps do
     * nothing and countDownTimer starts no second timer.
     */
    private boolean mIsCountDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        setTitle("找回密码");
    }

    @Override
    protected void initView() {
        super.initView();

        et_phone = (EditText) findViewById(R.id.et_register_input_phone);
        et_password1 = (NoPasteCopyEditText) findViewById(R.id.et_register_input_password1);
        et_password2 = (NoPasteCopyEditText) findViewById(R.id.et_register_input_password2);
        et_verify_code = (EditText) findViewById(R.id.et_register_input_verify_code);
        btn_confirm = (Button) findViewById(R.id.btn_register);
        btn_clear_phone = (Button) findViewById(R.id.btn_register_clear_phone);
        btn_query_verify_code = (Button) findViewById(R.id.btn_register_requery_verify_code);
        // Long-press is turned off on both password fields, so the text selection and copy menu
        // cannot be opened there.
        et_password1.setLongClickable(false);
        et_password2.setLongClickable(false);
        registerClickListener(btn_query_verify_code, btn_confirm, btn_clear_phone);

        // The clear button is shown only while the phone field holds text; before the first edit
        // it keeps the visibility set in the layout.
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

    /**
     * Checks run in a fixed order, and only the first failing rule's message is shown before
     * returning false. Lengths are not trimmed, so "12345 " counts as six characters; "abcdef"
     * with "abcdeg" passes both length checks but fails the equality check.
     */
    public boolean checkPass(String pw1, String pw2) {
        boolean ok = false;
        if (TextUtils.isEmpty(pw1)) {
            showExceptionMessage(R.string.exception_need_pw1);
        } else if (pw1.length() < 6) {
            showExceptionMessage(R.string.exception_not_belowe_six);
        } else if (TextUtils.isEmpty(pw2)) {
            showExceptionMessage(R.string.exception_need_pw2);
        } else if (pw2.length() < 6) {
            showExceptionMessage(R.string.exception_not_belowe_six);
        } else if (!pw1.equals(pw2)) {
            showExceptionMessage(R.string.exception_not_same_pw);
        } else {
            ok = true;
        }
        return ok;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_clear_phone:
                et_phone.setText("");
                break;
            case R.id.btn_register_requery_verify_code:
                // During a countdown the tap is ignored without any message.
                if (!mIsCountDown) {
                    String verify_phone = et_phone.getText().toString().trim();
                    if (TextUtils.isEmpty(verify_phone)) {
                        showExceptionMessage(R.string.exception_need_phonenumber);
                    } else if (!StringUtil.isPhoneNumber(verify_phone)) {
                        showExceptionMessage(R.string.exception_not_phonenumber);
                    } else {
                        showLoadingDialog(null);
                        // Clears the previously typed code so it cannot be submitted against the
                        // newly requested one.
                        et_verify_code.setText("");
                        GetVerifyCodeInterface getVerifyCodeInterface = new GetVerifyCodeInterface(this, httpListener);
                        getVerifyCodeInterface.request(et_phone.getText().toString().trim(), "2");
                    }
                }
                break;
            case R.id.btn_register:
                String phone = et_phone.getText().toString().trim();
                String verify = et_verify_code.getText().toString().trim();
                // Passwords are taken untrimmed, unlike phone and code, so leading or trailing
                // spaces become part of the password.
                String pw1 = et_password1.getText().toString();
                String pw2 = et_password2.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showExceptionMessage(R.string.exception_need_phonenumber);
                } else if (!StringUtil.isPhoneNumber(phone)) {
                    showExceptionMessage(R.string.exception_not_phonenumber);
                } else if (TextUtils.isEmpty(verify)) {
                    showExceptionMessage(R.string.exception_need_verifycode);
                } else if (checkPass(pw1, pw2)) {

                    // Stays empty unless both the key load and the encryption below succeed.
                    byte[] pswArray = new byte[]{};
                    try {
                        PublicKey rsaPublicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpj79pwqveLto2r3+/MUzEoRkNZvaJRCOpzCtqt2qb3MGwsB2Un3yVeUlf/ufmrgT1onwqATnvfe4t1bhjVFb8bvey03nXTDkz8QXM30mvtjma5CJmxgfsIp7YpN3SSEZlqNNHCJpvJSUTf7dw98GbWYrGwvRRG8du/FtfMxxaIQIDAQAB");
                        // Only pw1 is encrypted, since checkPass has already proved pw2 equal to
                        // it; the password is converted to UTF-8 bytes first.
                        pswArray = RSAUtils.encryptData(pw1.getBytes("UTF-8"), rsaPublicKey);
                    } catch (UnsupportedEncodingException e) {
                        showExceptionMessage("找回密码失败");
                    } catch (Exception e) {
                        showExceptionMessage("找回密码失败");
                    }

                    // Base64 turns the ciphertext bytes into a string that can travel in the
                    // request.
                    String pswRsa = Base64Utils.encode(pswArray);

                    showLoadingDialog("请求中...");
                    ForgetPasswordInterface forgetPasswordInterface = new ForgetPasswordInterface(this, httpListener);
                    // Arguments go in the order phone, encrypted password, verification code.
                    forgetPasswordInterface.request(phone, pswRsa, verify);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 计时器
     */
    private void countDownTimer() {
        if (!mIsCountDown) {
            // Runs 60000 ms with 1000 ms ticks, and the first tick fires right after start.
            // millisUntilFinished / 1000 truncates, so 59990 ms shows as "(59)".
            new CountDownTimer(COUNT_DOWN_TIMER, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btn_query_verify_code.setEnabled(false);
                    btn_query_verify_code.setBackgroundResource(R.color.text_gray);
                    btn_query_verify_code.setText(getString(R.string.register_get_smscode) + "("
                            + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    btn_query_verify_code.setEnabled(true);
                    btn_query_verify_code.setBackgroundResource(R.color.button_green_normal);
                    btn_query_verify_code.setText(R.string.register_get_smscode);

                    // Releases the guard so the next tap can request a new code.
                    mIsCountDown = false;
                }
            }.start();
            // Set right after start() so that no tap made during the countdown can request again
            // or start a second timer.
            mIsCountDown = true;
        }
    }

    HttpListener httpListener = new HttpListener() {
        @Override
        public void getVerifyCodeSuccess() {
            dismissLoadingDialog();
            // 开始计时
            countDownTimer();
            showExceptionMessage(R.string.exception_verify_code_success);
        }

        @Override
        public void getVerifyCodeFail(int code, String msg) {
            dismissLoadingDialog();
            showExceptionMessage(msg);
        }

        @Override
        public void forgetPasswordSuccess() {
            dismissLoadingDialog();
            showExceptionMessage("修改成功");
            // Closes this screen once the server accepts the new password.
            finish();
        }

        @Override
        public void forgetPasswordFail(int code, String msg) {
            dismissLoadingDialog();
            showExceptionMessage(msg);
        }
    };

}
