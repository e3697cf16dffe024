/*
 * Collects a guest's name, optional phone, age, gender and height into one UserInfoEntity and
 * starts the main page in guest mode. The two edit fields copy their text into the entity on every
 * change. Age, gender and height are picked in bottom pop-ups whose confirm listeners write both
 * the entity and the shown text. Confirm checks the fields in a fixed order, then stores the guest
 * in the app before starting the main page, and the guest is cleared from the app when this screen
 * is destroyed.
 */
package com.welnera.herbalife.activity.coach;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.display.MainPageActivity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.AndroidUtil;
import com.welnera.herbalife.util.StringUtil;
import com.welnera.herbalife.widget.SelectAge;
import com.welnera.herbalife.widget.SelectGender;
import com.welnera.herbalife.widget.SelectLength;
import com.welnera.herbalife.widget.SelectWeight;
import com.welnera.library.math.DateMath;

public class GuestActivity1 extends BaseActivity {

    private Button btn_confirm;
    private TextView et_age, et_gender, et_height;
    private EditText et_input_phone_num, et_name;
    /**
     * Built once in onCreate and filled in place; this same instance is handed to the app on
     * confirm.
     */
    private UserInfoEntity user;
    private SelectAge selectAge;
    private SelectGender select_gender;
    private SelectLength length;
    private SelectWeight weight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_mode_info);
        user = new UserInfoEntity();
    }

    @Override
    protected void initView() {
        setTitle("访客");
        btn_confirm = (Button) findViewById(R.id.btn_guest_cofirm);
        et_name = (EditText) findViewById(R.id.et_guest1_input_name);
        et_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The entity follows the field as typed, so the confirm check reads the name from
                // the entity rather than from the view.
                user.setUsername(s.toString());
            }
        });

        et_age = (TextView) findViewById(R.id.et_guest1_input_age);
        et_gender = (TextView) findViewById(R.id.et_guest1_input_gender);
        et_height = (TextView) findViewById(R.id.et_guest1_input_height);
        et_input_phone_num = (EditText) findViewById(R.id.et_guest1_input_phone);
        et_input_phone_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Phone is optional; an empty string passes the format check on confirm.
                user.setPhone(s.toString());
            }
        });
        // Age, gender and height are text views that open pickers when tapped instead of taking
        // typed input.
        registerClickListener(btn_confirm, et_age, et_gender, et_height);
        super.initView();
    }

    @Override
    protected void onDestroy() {
        // Guest data held by the app lasts only as long as this screen; starting the main page
        // does not finish it, so the guest stays set while the main page runs above it.
        STApp.getApp().clearGuest();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_guest1_input_height:
                AndroidUtil.hideSoftInput(GuestActivity1.this, et_height);//隐藏键盘
                String h = et_height.getText().toString();
                // The shown height carries a "cm" suffix that is stripped before parsing, so
                // "175cm" gives 175; an empty field starts the picker at 170, within the 80 to 220
                // range.
                length = new SelectLength(this, TextUtils.isEmpty(h) ? 170 : Integer.parseInt(h.replaceAll("cm","")), "身高", "", 80, 220, null);
                length.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entity and the text are both set from the picker result, and the
                        // text gets the suffix back.
                        user.setHeight(Integer.valueOf(length.getResult()));
                        et_height.setText(Integer.valueOf(length.getResult()) + "cm");
                    }
                });
                length.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
                break;

            case R.id.et_guest1_input_age:
                AndroidUtil.hideSoftInput(GuestActivity1.this, et_age);//隐藏键盘
                // The picker starts at 30 when no age is shown yet, and its range is 6 to 100.
                int age = 30;
                if (!TextUtils.isEmpty(et_age.getText()))
                    age = Integer.parseInt(et_age.getText().toString());
                selectAge = new SelectAge(this, age, "年龄", "", 6, 100, null);
                selectAge.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int age = Integer.valueOf(selectAge.getResult());
                        // Under 18 only an advisory dialog is shown; the age is still accepted and
                        // stored.
                        if (age < 18) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(GuestActivity1.this, R.style.whiteDialog);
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
                        user.setAge(age);
                        // The birthdate is derived from the chosen age by DateMath, so the guest
                        // never enters a date.
                        user.setBirthdate(DateMath.getBirthdayForAge(age));
                        et_age.setText("" + age);
                    }
                });
                selectAge.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.et_guest1_input_gender:
                AndroidUtil.hideSoftInput(GuestActivity1.this, et_gender);//隐藏键盘
                // The starting choice is 1 when the text equals the male label and 0 otherwise; a
                // result of 1 is shown as male, any other value as female.
                select_gender = new SelectGender(GuestActivity1.this, et_gender.getText().equals("男") ? 1 : 0, "性别");
                select_gender.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        user.setGender(select_gender.getResult());
                        et_gender.setText(select_gender.getResult() == 1 ? "男" : "女");
                    }
                });
                select_gender.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_guest_cofirm:
                // Checks stop at the first failure, in this order: name present, name format, age,
                // gender, height, then phone format only when a phone was typed.
                if (TextUtils.isEmpty(user.getUsername())) {
                    showExceptionMessage("请输入您的名字！");
                } else if (!StringUtil.isUserName(user.getUsername())) {
                    showExceptionMessage(R.string.exception_char_username);
                } else if (TextUtils.isEmpty(et_age.getText())) {
                    showExceptionMessage("请输入您的年龄！");
                } else if (TextUtils.isEmpty(et_gender.getText())) {
                    showExceptionMessage("请输入您的性别！");
                } else if (TextUtils.isEmpty(et_height.getText())) {
                    showExceptionMessage("请输入您的身高！");
                } else if (user.getPhone() != null && !"".equals(user.getPhone()) && !StringUtil.isPhoneNumber(user.getPhone())) {
                    showExceptionMessage("手机号格式不正确！");
                } else {
                    // The guest is handed over through the app, and the intent only flags guest
                    // mode.
                    STApp.getApp().setGuestUser(user);
					Intent intent = new Intent(this, MainPageActivity.class);
                    intent.putExtra("intent_is_guest", true);
                    startActivity(intent);
                }
                break;
        }
    }
}
