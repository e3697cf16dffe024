/*
 * Shows and edits one user's body-shaping goals: starting weight, target weight and number of
 * weeks. It also fetches a slimming plan to show a recommended target range. The user is picked
 * from an intent extra or the app's selected user, then loaded from the local database. Pickers
 * change only that in-memory copy. Saving sends the values to the server, and only after the
 * server succeeds are the app's cached user and the database updated. Leaving with unsaved changes
 * asks for confirmation first; the check compares the copy's three fields with the cached login or
 * selected user.
 */
package com.welnera.herbalife.activity.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.model.SlimmingPlanEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.web.interfaces.GetSlimmingPlanInterface;
import com.welnera.herbalife.web.interfaces.WeightCtrlInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.SelectLength;
import com.welnera.herbalife.widget.SelectWeight;

/**
 * Both requests report back through the single httpListener, whose callbacks dismiss the loading
 * dialog opened before each request.
 */
public class WeightManagerActivity extends BaseActivity {

    private View ll_current_weight, ll_default_weight, ll_target_weight, ll_weeks;
    private TextView tv_target, tv_current, tv_default, tv_weeks, tv_suggestion;
    /**
     * Set in initView from the intent extra; 0 means no extra was given and is replaced by the
     * selected user's id.
     */
    private int mUserId;
    private float t_weight, d_weight, c_weight, cycle;
    /**
     * Working copy loaded from the database. Edits go here first and are compared field by field
     * with the cached STApp user to tell whether anything changed.
     */
    private UserInfoEntity user;
    /**
     * The pickers are kept in fields so their confirm listeners can read getResult from the
     * instance that was opened.
     */
    private SelectWeight weight;
    private SelectLength weeks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_manager);
        setTitle("塑形目标");
        setRightTitleEnable(true, "保存");
        // The plan request is answered in getSlimmingPlanSuccess or getSlimmingPlanFail, and each
        // of those closes this loading dialog.
        showLoadingDialog(getText(R.string.net_get).toString());
        GetSlimmingPlanInterface getSlimmingPlanInterface = new GetSlimmingPlanInterface(this, httpListener);
        getSlimmingPlanInterface.request(mUserId);

    }

    @Override
    protected void initView() {
        super.initView();
        ll_default_weight = findViewById(R.id.ll_weighttarget_default_weight);
        ll_target_weight = findViewById(R.id.ll_weighttarget_target_weight);
        ll_current_weight = findViewById(R.id.ll_weighttarget_current_weight);
        ll_weeks = findViewById(R.id.ll_weighttarget_weeks);
        tv_current = (TextView) findViewById(R.id.tv_weighttarget_current_weight);
        tv_target = (TextView) findViewById(R.id.tv_weighttarget_target_weight);
        tv_default = (TextView) findViewById(R.id.tv_weighttarget_default_weight);
        tv_weeks = (TextView) findViewById(R.id.tv_weighttarget_weeks);
        tv_suggestion = (TextView) findViewById(R.id.tv_weighttarget_suggesttion_weight);

        // An explicit user id passed with the intent chooses the user to edit.
        if (null != intent) {
            mUserId = intent.getIntExtra("intent_extra_user_id", 0);
        }

        if (mUserId == 0) {
            mUserId = STApp.getApp().getSelectedUser().getId();
        }

        registerClickListener(ll_default_weight, ll_target_weight, ll_current_weight, ll_weeks);
    }

    @Override
    protected void initData() {
        // initData needs mUserId to be resolved already, because the database lookup and
        // refreshDataWithModel both use it.
        user = HerbalifeDbService.getInstance().loadUserInfoEntity(mUserId);
        refreshDataWithModel();
        super.initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weighttarget_target_weight:
                // A stored goal of 0 is treated as unset, so the picker starts at 50; a goal of
                // 62.5 starts it at 62.5. Confirming changes only the in-memory user and the
                // label; nothing is saved until the title's save button.
                weight = new SelectWeight(this, user.getWeightgoal() == 0 ? 50 : user.getWeightgoal(), "目标体重", "", 1, 150, null);

                weight.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        user.setWeightgoal(Float.valueOf(weight.getResult()));
                        tv_target.setText(String.valueOf(user.getWeightgoal()) + "kg");
                    }
                });
                weight.showAtLocation((View) findViewById(R.id.linearlayout_base),Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_weighttarget_default_weight:
                // Same flow as the target weight: 0 opens the picker at 50, and confirming updates
                // only the working copy and its label.
                weight = new SelectWeight(this, user.getWeightinitial() == 0 ? 50 : user.getWeightinitial(), "初始体重", "", 1, 150, null);

                weight.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        user.setWeightinitial(Float.valueOf(weight.getResult()));
                        tv_default.setText(String.valueOf(user.getWeightinitial()) + "kg");
                    }
                });
                weight.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.ll_weighttarget_weeks:
                // The float cycle is cut to an int for the picker, so 8.0 starts it at 8. The
                // confirmed value is parsed as an Integer before it is stored back.
                weeks = new SelectLength(this, (int) user.getCycle(), "减重周期", "周", 1, 100, null);
                weeks.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        user.setCycle(Integer.valueOf(weeks.getResult()));
                        tv_weeks.setText(String.valueOf((int) user.getCycle()) + "周");
                    }
                });
                weeks.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    protected void onTitleBackPressed() {
        // The title-bar back button runs the same unsaved-changes check as the system back key.
        backForIsSave();
    }

    @Override
    protected void onTitleRightPressed() {
        // Editing the logged-in user compares against the login user; editing anyone else compares
        // against the selected user. If weightinitial, weightgoal and cycle all match, the screen
        // closes with no request.
        if (mUserId == STApp.getApp().getLoginUser().getId()) {
            if (user.getWeightinitial() == STApp.getApp().getLoginUser().getWeightinitial()
                    && user.getWeightgoal() == STApp.getApp().getLoginUser().getWeightgoal()
                    && user.getCycle() == STApp.getApp().getLoginUser().getCycle()) {
                super.onBackPressed();
                return;
            }
        } else {
            if (user.getWeightinitial() == STApp.getApp().getSelectedUser().getWeightinitial()
                    && user.getWeightgoal() == STApp.getApp().getSelectedUser().getWeightgoal()
                    && user.getCycle() == STApp.getApp().getSelectedUser().getCycle()) {
                super.onBackPressed();
                return;
            }
        }
        // The request also sends the user's current weight, which this screen shows but never
        // edits.
        showLoadingDialog("提交中");
        if (0 != mUserId && null != user) {
            WeightCtrlInterface weightCtrlInterface = new WeightCtrlInterface(this, httpListener);
            weightCtrlInterface.request(mUserId, user.getWeightinitial(), user.getWeightgoal(), user.getWeight(), user.getCycle());
        }
    }


    HttpListener httpListener = new HttpListener() {

        public void weightCtrlSuccess() {
            dismissLoadingDialog();
            showExceptionMessage("提交成功");
            if (mUserId == STApp.getApp().getLoginUser().getId()) {
                // The cached user is replaced only on success. Later unsaved-change checks then
                // compare against the saved values, so further edits go to a fresh copy.
                STApp.getApp().setLoginUser(user);
            } else {
                STApp.getApp().setSelectedUser(user);
            }
            // The edited user is written to the database, then user is reloaded as a separate
            // instance from the one just cached.
            HerbalifeDbService.getInstance().saveUserInfoEntity(user);
            user = HerbalifeDbService.getInstance().loadUserInfoEntity(mUserId);
        }

        public void weightCtrlFail(int err_code, String err_msg) {
            dismissLoadingDialog();
            // The positive button retries the whole save. The negative button closes the screen
            // and drops the unsaved edits.
            showAlertDialog("提交失败，是否重试？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismissAlertDialog();
                            // This button sends the edits again.
                            onTitleRightPressed();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
        }

        @Override
        public void getSlimmingPlanSuccess(SlimmingPlanEntity slimmingPlanEntity) {
            dismissLoadingDialog();
            // Runs only when the plan has at least four range entries. Entries 1 and 2 are read as
            // the lower and upper bound; with values 45 and 55 the label reads
            // "*目标体重推荐值：45kg~55kg".
            if (null != slimmingPlanEntity && null != slimmingPlanEntity.getShapingweight().getRanges() && slimmingPlanEntity.getShapingweight().getRanges().size() >= 4) {
                String min = slimmingPlanEntity.getShapingweight().getRanges().get(1).getValue() + "";
                String max = slimmingPlanEntity.getShapingweight().getRanges().get(2).getValue() + "";
                tv_suggestion.setText(getUserWeightSuggestion(min, max));
            }
        }

        @Override
        public void getSlimmingPlanFail(int err_code, String err_msg) {
            dismissLoadingDialog();
            // The server's message is shown, and the suggestion label keeps its blank bounds from
            // refreshDataWithModel.
            showExceptionMessage(err_msg);
        }
    };

    /**
     * Closes the screen directly when nothing changed, otherwise asks first. It calls
     * super.onBackPressed because this class's own onBackPressed routes back here and would loop.
     */
    public void backForIsSave() {
        if (mUserId == STApp.getApp().getLoginUser().getId()) {
            if (user.getWeightinitial() == STApp.getApp().getLoginUser().getWeightinitial()
                    && user.getWeightgoal() == STApp.getApp().getLoginUser().getWeightgoal()
                    && user.getCycle() == STApp.getApp().getLoginUser().getCycle()) {
                super.onBackPressed();
                return;
            }
        } else {
            if (user.getWeightinitial() == STApp.getApp().getSelectedUser().getWeightinitial()
                    && user.getWeightgoal() == STApp.getApp().getSelectedUser().getWeightgoal()
                    && user.getCycle() == STApp.getApp().getSelectedUser().getCycle()) {
                super.onBackPressed();
                return;
            }
        }
        // Confirm finishes the activity without saving, and cancel only closes the dialog so
        // editing can go on.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.whiteDialog);
        builder.setMessage("是否放弃本次修改");
        builder.setTitle("提示");
        // 取消
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 确认
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create().show();
    }


    @Override
    public void onBackPressed() {
        backForIsSave();
    }

    /**
     * Fills every label from user. The suggestion starts with empty bounds, shown as "kg~kg",
     * until the slimming plan response fills them in.
     */
    private void refreshDataWithModel() {
        tv_current.setText(user.getWeight()+"kg");
        tv_default.setText(user.getWeightinitial()+"kg");
        tv_target.setText(user.getWeightgoal()+"kg");
        tv_weeks.setText((int)user.getCycle() + "周");
        tv_suggestion.setText(getUserWeightSuggestion("",""));
    }


    /**
     * Joins the fixed prefix with min and max, each followed by "kg" and separated by "~".
     */
    private String getUserWeightSuggestion(String min, String max) {
        StringBuffer suggestion = new StringBuffer();
        suggestion.append("*目标体重推荐值：").append(min+"kg").append("~").append(max+"kg");
        return suggestion.toString();
    }
}
