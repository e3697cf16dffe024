/*
 * Lets a user submit a family invite code. The commit button, wired through registerClickListener,
 * sends the entered code with JoinFamilyInterface, and the local listener handles the result. On
 * success the logged-in user is marked as joined and saved to the local database, then the screen
 * closes and a toast confirms; on failure the server's error text is shown.
 */
package com.welnera.herbalife.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.JoinFamilyInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;

public class EnterInviteCodeActivity extends BaseActivity {

    private EditText et_code;
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView runs initView immediately, so the button and input field are wired before
        // super.onCreate registers the activity on the stack.
        setContentView(R.layout.activity_enter_invite_code);
        setTitle("申请加入家庭");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        btn_commit = (Button) findViewById(R.id.btn_enter_invite_code_commit);
        et_code = (EditText) findViewById(R.id.et_enter_invite_code_box);

        registerClickListener(btn_commit);
        super.initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_enter_invite_code_commit:
                String code = et_code.getText().toString();
                // An empty field shows a prompt and sends nothing. Only a zero-length field counts
                // as empty, so whitespace alone is still sent as a code.
                if(!TextUtils.isEmpty(code)){
                    JoinFamilyInterface joinFamilyInterface = new JoinFamilyInterface(this, httpListener);
                    joinFamilyInterface.request(code);
                }else{
                    showExceptionMessage("请输入邀请码");
                }
                break;
            default:
                break;
        }
    }

    HttpListener httpListener = new HttpListener(){

        @Override
        public void joinFamilySuccess() {
            // Sets familystatus to 1, then writes the same user object to the database so the
            // stored copy matches the in-memory user.
            STApp.getApp().getLoginUser().setFamilystatus(1);
            HerbalifeDbService.getInstance().saveUserInfoEntity(STApp.getApp().getLoginUser());
            EnterInviteCodeActivity.this.finish();
            EnterInviteCodeActivity.this.showExceptionMessage("成功加入家庭组！");
        }

        @Override
        public void joinFamilyFail(int code, String errorInfo) {
            // errorInfo goes straight to the toast; if it is empty, showExceptionMessage shows
            // nothing.
            EnterInviteCodeActivity.this.showExceptionMessage(errorInfo);
        }
    };
}
