/*
 * Runs the login screen. It checks the typed phone and password, encrypts the password with RSA
 * under an embedded public key, Base64-encodes the result and sends a login request. Both network
 * requests report to the shared httpListener. A user with a username gets a follow-up request for
 * their last measure record, and only that callback saves the session and opens MainActivity; a
 * user without one goes to Register2Activity. The fields phone, pwd, autoLogin, mUserInfoEntity
 * and mToken are filled in onClick and loginSuccess and read later in getSingleSuccess.
 */
package com.welnera.herbalife.activity.account;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.dao.ScaleDetailDao;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.util.StringUtil;
import com.welnera.herbalife.web.interfaces.GetScaleDetailInterface;
import com.welnera.herbalife.web.interfaces.LoginInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.NoPasteCopyEditText;
import com.welnera.library.algorithms.Base64Utils;
import com.welnera.library.algorithms.RSAUtils;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    // 控件素材
    private EditText et_phone;
    private NoPasteCopyEditText et_password;
    private Button btn_clear_password;
    private Button btn_clear_phone;
    private TextView tv_forget_password;
    private Button btn_login;
    private Button btn_register;
    private CheckBox cb_auto;

    // 请求服务器需要的变量
    private String phone;
    /**
     * Holds the Base64 RSA ciphertext, never the plain password; it is sent to the server,
     * forwarded to Register2Activity and saved through saveCurrentUser.
     */
    private String pwd;
    /**
     * Read from the checkbox when login is tapped, so later toggling does not change what
     * getSingleSuccess stores.
     */
    private boolean autoLogin;
    /**
     * Set only in the username branch of loginSuccess; getSingleSuccess relies on that branch
     * having run first.
     */
    private UserInfoEntity mUserInfoEntity;
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setLeftTitleEnable(false);
        requestWindowNoTitle(true);
        setTitle("用户登录");
    }

    @Override
    protected void initView() {
        super.initView();
        et_phone = (EditText) findViewById(R.id.et_login_input_phone);
        // Returning false lets every key event continue to the field's default handling.
        et_phone.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        et_password = (NoPasteCopyEditText) findViewById(R.id.et_login_input_password);
        btn_clear_phone = (Button) findViewById(R.id.btn_login_clear_phone);
        btn_clear_password = (Button) findViewById(R.id.btn_login_clear_password);
        tv_forget_password = (TextView) findViewById(R.id.tv_login_forget_password);
        btn_login = (Button) findViewById(R.id.btn_login_login);
        btn_register = (Button) findViewById(R.id.btn_login_register);
        cb_auto = (CheckBox) findViewById(R.id.cb_login_remeber);
        AndroidUtil.drawUnderLineWithTextView(tv_forget_password);
        et_password.setLongClickable(false);
        // The clear button is set by hand here because the text watcher below is not attached yet,
        // so this setText does not trigger it.
        String phone = PreferencesUtils.Client.getString("user_encrypted_phone");
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            btn_clear_phone.setVisibility(View.VISIBLE);
        } else {
            btn_clear_phone.setVisibility(View.GONE);
        }
        registerClickListener(btn_login, btn_register, btn_clear_password, btn_clear_phone, tv_forget_password);
        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button visible exactly when the field has text; the password
                // watcher below follows the same rule.
                if (s.length() == 0) {
                    btn_clear_phone.setVisibility(View.GONE);
                } else {
                    btn_clear_phone.setVisibility(View.VISIBLE);
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    btn_clear_password.setVisibility(View.GONE);
                } else {
                    btn_clear_password.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void initData() {
        // With the "islogout" extra set to true, the current session is ended before a new login;
        // a missing extra defaults to false.
        if (intent != null) {
            boolean logout = intent.getBooleanExtra("islogout", false);
            if (logout) {
                STApp.getApp().logout();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_clear_phone:
                et_phone.setText("");
                break;
            case R.id.btn_login_clear_password:
                et_password.setText("");
                break;
            case R.id.tv_login_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.btn_login_login:
                // Only the phone is trimmed; leading or trailing spaces in the password are part
                // of what gets encrypted.
                phone = et_phone.getText().toString().trim();
                String password = et_password.getText().toString();
                autoLogin = cb_auto.isChecked();
                // Checks run in order (phone empty, phone format, password empty); the first
                // failure shows its message and no request is sent.
                if (!TextUtils.isEmpty(phone)) {
                    if (StringUtil.isPhoneNumber(phone)) {
                        if (!TextUtils.isEmpty(password)) {

                            // 密码经RSA公钥加密后再Base64编码提交
                            byte[] pswArray = new byte[0];
                            try {
                                PublicKey rsaPublicKey = RSAUtils.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpj79pwqveLto2r3+/MUzEoRkNZvaJRCOpzCtqt2qb3MGwsB2Un3yVeUlf/ufmrgT1onwqATnvfe4t1bhjVFb8bvey03nXTDkz8QXM30mvtjma5CJmxgfsIp7YpN3SSEZlqNNHCJpvJSUTf7dw98GbWYrGwvRRG8du/FtfMxxaIQIDAQAB");
                                pswArray = RSAUtils.encryptData(password.getBytes("UTF-8"), rsaPublicKey);
                            } catch (UnsupportedEncodingException e) {
                                showExceptionMessage("登录失败");
                            } catch (Exception e) {
                                showExceptionMessage("登录失败");
                            }
                            // Each callback in httpListener dismisses this dialog on its final
                            // success or failure path.
                            showLoadingDialog("登录中");
                            pwd = Base64Utils.encode(pswArray);
                            LoginInterface loginInterface = new LoginInterface(this, httpListener);
                            loginInterface.request(phone, pwd);
                        } else {
                            showExceptionMessage(R.string.exception_need_pw1);
                        }
                    } else {
                        showExceptionMessage(R.string.exception_not_phonenumber);
                    }
                } else {
                    showExceptionMessage(R.string.exception_need_phonenumber);
                }
                break;
            case R.id.btn_login_register:
                startActivity(new Intent(this, Register1Activity.class));
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so one back press exits once instead of again on key-up;
        // returning true consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                // getDefaultAdapter returns null on a device without Bluetooth; the resulting
                // exception is swallowed so the exit below still runs.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                }
            } catch (Exception e) {
            }
            STApp.getApp().getActivityStackManager().exitApp();
            // Finishing the activity stack alone would leave the process alive, so the process is
            // also terminated.
            System.exit(0);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // 网络请求结果监听，存储相关数据
    HttpListener httpListener = new HttpListener() {

        @Override
        public void loginSuccess(UserInfoEntity userInfoEntity, String token) {
            try {
                mToken = token;
                // An empty username sends the user to the second registration step with the
                // server's phone and the encrypted password instead of logging in.
                if (TextUtils.isEmpty(userInfoEntity.getUsername())) {
                    dismissLoadingDialog();
                    Intent intent = new Intent(LoginActivity.this, Register2Activity.class);
                    intent.putExtra("phone", userInfoEntity.getPhone());
                    intent.putExtra("niming", true);
                    intent.putExtra("password", pwd);
                    startActivityFinishCurrent(intent);
                } else {
                    mUserInfoEntity = userInfoEntity;
                    // Replaces the server's phone with the trimmed phone the user typed.
                    mUserInfoEntity.setPhone(phone);
                    // Token and login user are stored on the app before the follow-up request and
                    // stay there even if getSingleFail is called later.
                    STApp.getApp().setToken(mToken);
                    STApp.getApp().setLoginUser(mUserInfoEntity);
                    GetScaleDetailInterface getSingleInterface = new GetScaleDetailInterface(LoginActivity.this, httpListener);
                    // Asks for the user's latest measure record by id; the session is saved only
                    // in getSingleSuccess.
                    getSingleInterface.request("/MeasureRecord/GetLastByUserId", "", mUserInfoEntity.getId());
                }
            } catch (Exception e) {
                dismissLoadingDialog();
                showExceptionMessage("网络请求失败，请重试");
            }

        }

        @Override
        public void loginFail(int code, String error) {
            dismissLoadingDialog();
            showExceptionMessage(error);
        }

        @Override
        public void getSingleSuccess(ScaleDetailEntity item) {
            dismissLoadingDialog();
            // A null record means no stored measurement; login still completes without inserting
            // anything.
            if (item != null) {
                ScaleDetailDao.getInstance().insertItem(item);
            }
            HerbalifeDbService.getInstance().saveUserInfoEntity(mUserInfoEntity);
            // The token, user id and credentials are written only after the record callback, so a
            // failed record request leaves nothing in preferences.
            PreferencesUtils.Client.putString("client_token", mToken);
            PreferencesUtils.Client.putInt("user_login_id", mUserInfoEntity.getId());
            PreferencesUtils.Client.saveCurrentUser(mUserInfoEntity, pwd, autoLogin);
            bindPushId();
            showExceptionMessage(R.string.exception_login_success);
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivityFinishCurrent(intent);
        }

        @Override
        public void getSingleFail(int code, String error) {
            // The user stays on this screen with the fields filled and can tap login again.
            dismissLoadingDialog();
            showExceptionMessage(error);
        }

    };

}
