/*
 * Collects the profile details for the second registration step and submits them as a guest
 * registration. The phone number, password and two mode flags come from the launching intent.
 * Tapping the gender, birthday or height field opens a bottom popup, and that popup's confirm
 * listener writes the chosen value back into the field as text. The register button validates
 * those texts in order and sends them with the device IMEI through GuestRegisterInterface. The
 * shared httpListener then either just closes the screen or stores the new user as the logged-in
 * user and opens MainActivity, depending on the xiezhu flag.
 */
package com.welnera.herbalife.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.util.StringUtil;
import com.welnera.herbalife.web.interfaces.GuestRegisterInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.SelectBirthday;
import com.welnera.herbalife.widget.SelectGender;
import com.welnera.herbalife.widget.SelectLength;

public class Register2Activity extends BaseActivity implements View.OnClickListener {
    private String phone;
    private String pwd;

    private EditText et_name;
    private TextView et_birthday;
    private TextView et_gender;
    private TextView et_height;
    private EditText et_qqnumber;
    private EditText et_wechatnumber;
    private Button btn_register;
    boolean isNiMing;
    /**
     * When true, a successful registration only closes this screen and stores no login state.
     */
    private boolean isXieZhu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        setTitle(R.string.register);
    }

    @Override
    protected void initView() {
        super.initView();
        et_name = (EditText) findViewById(R.id.et_register2_input_name);
        et_birthday = (TextView) findViewById(R.id.et_register2_input_birthday);
        et_gender = (TextView) findViewById(R.id.et_register2_input_gender);
        et_height = (TextView) findViewById(R.id.et_register2_input_height);
        et_qqnumber = (EditText) findViewById(R.id.et_register2_input_qq);
        et_wechatnumber = (EditText) findViewById(R.id.et_register2_input_wechat);
        btn_register = (Button) findViewById(R.id.btn_register2);
        registerClickListener(btn_register, et_birthday, et_gender, et_height);
    }

    @Override
    protected void initData() {
        // Reads the intent field inherited from BaseActivity; missing extras leave phone and pwd
        // null and both flags false.
        phone = intent.getStringExtra("phone");
        pwd = intent.getStringExtra("password");
        isNiMing = intent.getBooleanExtra("niming", false);
        isXieZhu = intent.getBooleanExtra("xiezhu", false);
        // An empty phone only shows a warning. The screen stays usable, and the request later
        // sends whatever phone holds.
        if (TextUtils.isEmpty(phone)) {
            showExceptionMessage("注册可能失败，请重试");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.et_register2_input_gender:
                AndroidUtil.hideSoftInput(this, et_gender);
                // Preselects 1 when the field currently shows male and 0 otherwise, matching the 1
                // to male, else female mapping in the confirm listener below.
                select_gender = new SelectGender(Register2Activity.this, et_gender.getText().equals("男")?1:0, "性别");
                select_gender.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        et_gender.setText(select_gender.getResult() == 1 ? "男" : "女");
                    }
                });

                select_gender.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.et_register2_input_birthday:
                AndroidUtil.hideSoftInput(this, et_birthday);
                // With no birthday chosen yet the picker starts at 1990-1-1; otherwise it reopens
                // at the previously chosen date text.
                birth = new SelectBirthday(Register2Activity.this, TextUtils.isEmpty(et_birthday.getText().toString()) ?
                        "1990-1-1" : et_birthday.getText().toString(), "生日");
                birth.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Defaults to 18 so that a birthday DateUtil cannot parse skips the minor
                        // notice instead of showing it.
                        int age = 18;
                        try {
                            age = DateUtil.getAgeIntFromBirthDate(birth.getResult());
                        } catch (Exception e) {

                        }
                        // Minors get a notice that their measurements are for reference only
                        if(age < 18){
                            AlertDialog.Builder builder = new AlertDialog.Builder(Register2Activity.this,R.style.whiteDialog);
                            builder.setMessage("6-18岁儿童青少年处于生长发育期，体成分波动较大，测量数据仅作参考。");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.create().show();
                        }
                    // Runs whether or not the notice was shown, so a minor's birthday is still
                    // accepted; the dialog is informational only.
                    et_birthday.setText(birth.getResult());
                    }
                });

                birth.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.et_register2_input_height:
                AndroidUtil.hideSoftInput(this, et_height);
                String h = et_height.getText().toString();
                // Strips the cm suffix written by the confirm listener, so "175cm" reopens the
                // picker at 175; an empty field starts at 170, within the 80 to 220 range.
                length = new SelectLength(Register2Activity.this,  TextUtils.isEmpty(h) ? 170:Integer.parseInt(h.replaceAll("cm", "")), "身高", "", 80, 220, null);
                length.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Appends cm so the stored text round-trips through the parse above on the
                        // next tap.
                        et_height.setText(length.getResult() + "cm");
                    }
                });

                length.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_register2:
                // The checks run in a fixed order and the first failure shows its message and
                // returns, so only one problem is reported per tap. QQ and WeChat are optional and
                // are sent even when empty.
                String username = et_name.getText().toString().trim();
                String birthday = et_birthday.getText().toString().trim();
                String gender = et_gender.getText().toString();
                String height = et_height.getText().toString();
                String qq = et_qqnumber.getText().toString().trim();
                String weChat = et_wechatnumber.getText().toString().trim();

                if (TextUtils.isEmpty(username)) {
                    showExceptionMessage(R.string.exception_need_username);
                    return;
                }
                if (!StringUtil.isUserName(username)) {
                    showExceptionMessage(R.string.exception_char_username);
                    return;
                }


                if (TextUtils.isEmpty(birthday)) {
                    showExceptionMessage(R.string.exception_need_birthday);
                    return;
                }

                if (TextUtils.isEmpty(gender)) {
                    showExceptionMessage(R.string.exception_need_gender);
                    return;
                }

                if (TextUtils.isEmpty(height)) {
                    showExceptionMessage(R.string.exception_need_height);
                    return;
                }
                showLoadingDialog("正在注册");
                GuestRegisterInterface guestRegisterInterface = new GuestRegisterInterface(this, httpListener);
                // Sends the phone from the previous step rather than a field on this screen, plus
                // the device IMEI and the constant "2".
                guestRegisterInterface.request(phone, username, birthday, gender, height, qq, weChat, AndroidUtil.getImei(this), "2");
                break;
            default:
                break;
        }
    }

    /**
     * Created with the activity instance so both callbacks can read phone, pwd and isXieZhu as
     * they stand when the response arrives.
     */
    HttpListener httpListener = new HttpListener() {
        @Override
        public void guestRegisterSuccess(String token, UserInfoEntity userInfo) {
            dismissLoadingDialog();
            showExceptionMessage(R.string.exception_register_success);
            if (isXieZhu) {
                finish();
            } else {
                // Copies the phone from the intent onto the returned entity before it is persisted
                // in every store below.
                userInfo.setPhone(phone);
                // Stores the user and plain password from the intent, then the token and user id,
                // then sets the in-memory login user and saves to the local database; bindPushId
                // runs only after all of these, so it sees the new login state.
                PreferencesUtils.Client.saveCurrentUser(userInfo, pwd, true);
                PreferencesUtils.Client.putString("client_token", token);
                PreferencesUtils.Client.putInt("user_login_id", userInfo.getId());
                STApp.getApp().setLoginUser(userInfo);
                HerbalifeDbService.getInstance().saveUserInfoEntity(userInfo);
                bindPushId();
                Intent intent = new Intent(Register2Activity.this, MainActivity.class);
                // Opens the main screen and closes this one, so back does not return to
                // registration.
                startActivityFinishCurrent(intent);
            }
        }

        @Override
        public void guestRegisterFail(int code, String error) {
            dismissLoadingDialog();
            showExceptionMessage(error);
        }
    };
    /**
     * Held as fields so each anonymous confirm listener reads getResult from the same popup
     * instance it was attached to; each tap replaces the instance.
     */
    SelectGender select_gender;
    SelectBirthday birth;
    SelectLength length;

    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. In niming mode confirming opens LoginActivity before
        // finishing; otherwise it only finishes, and cancelling just dismisses the dialog.
        showAlertDialog("确认放弃注册？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isNiMing) {
                    finish();
                } else {
                    Intent intent = new Intent(Register2Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissAlertDialog();
            }
        });
    }
}
