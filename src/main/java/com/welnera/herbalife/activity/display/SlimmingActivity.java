/*
 * Shows the selected user's slimming plan: daily intake and exercise calorie targets, plus a
 * weight line chart, with sharing through a popup menu. initData shows cached per-user calorie
 * values at once, then requests the plan. Its result updates the fields and cache, then redraws
 * through the handler. One HttpListener serves both the plan request and the share-URL request.
 * Each share button sets shareType before requesting, so the response is shared to whichever
 * target was tapped last.
 */
package com.welnera.herbalife.activity.display;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.edit.WeightManagerActivity;
import com.welnera.herbalife.model.SlimmingPlanEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.GetSlimmingPlanInterface;
import com.welnera.herbalife.web.interfaces.ShareInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.DrawLineLayout;
import com.welnera.herbalife.widget.ShareMenuPopupWindow;

import org.json.JSONObject;

public class SlimmingActivity extends BaseActivity {

    /**
     * 饮食摄入
     */
    private int intakecal;

    /**
     * 运动消耗
     */
    private int consumptioncal;
    private Button btn_input_weight;
    private TextView tv_suggestion_food;
    private TextView tv_suggestion_sport;
    private DrawLineLayout cSlimmingLine;

    private ShareMenuPopupWindow popup_share_menu;

    /**
     * Target chosen by the last tapped share button, read later in shareSuccess when the share URL
     * arrives.
     */
    private int shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slimming);
        setTitle(R.string.slimming_title);
        setRightTitleEnable(true,R.drawable.icon_actionbar_share);
        
        //屏蔽左边按钮
        setLeftTitleEnable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_slimming_input_weight:
                Intent intent = new Intent(this, WeightManagerActivity.class);
                intent.putExtra("intent_extra_user_id",STApp.getApp().getSelectedUser().getId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        btn_input_weight = (Button) findViewById(R.id.btn_slimming_input_weight);
        tv_suggestion_food = (TextView) findViewById(R.id.tv_slimming_suggestion_food);
        tv_suggestion_sport = (TextView) findViewById(R.id.tv_slimming_suggestion_sport);
        cSlimmingLine = (DrawLineLayout) findViewById(R.id.ll_slimming_line);

        // The popup is built on the parent activity, so this screen runs embedded in a host
        // activity.
        popup_share_menu = new ShareMenuPopupWindow(getParent(), 0);
        
        popup_share_menu.setOnShareToLaiJuListener(null);
        // Each share listener only records its target and starts the shared share-URL request. The
        // real share happens in httpListener.shareSuccess.
        popup_share_menu.setOnShareToWeChatFriendListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                shareType = ShareMenuPopupWindow.SHARE_TYPE_WECHAT_FRIEND;
                getShareURLWithSlimmingDetail();
            }
        });
        
        popup_share_menu.setOnShareToWeChatTLListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                shareType = ShareMenuPopupWindow.SHARE_TYPE_WECHAT_TIMELINE;
                getShareURLWithSlimmingDetail();
            }
        });
        
        popup_share_menu.setOnShareToWeiboListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                shareType = ShareMenuPopupWindow.SHARE_TYPE_WEIBO;
                getShareURLWithSlimmingDetail();
            }
        });
        setRightTitleEnable(true, R.drawable.icon_actionbar_share);
        registerClickListener(btn_input_weight);

    }

    @Override
    protected void onTitleRightPressed() {
        // Pops the share menu up from the bottom of the base layout when the right title button is
        // pressed.
        popup_share_menu.showAtLocation((View) findViewById(R.id.linearlayout_base),
                Gravity.BOTTOM, 0, 0);
    }


    /**
     * Redraws the texts and chart on message 0. Clamping changes the fields themselves, but the
     * cache keeps the raw server values, because getSlimmingPlanSuccess saves them before sending
     * the message.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Zero means no plan and is shown as 0. Any other value below 1000 is raised, so
                // 800 shows as 1000.
                if (intakecal != 0 && intakecal < 1000) {
                    intakecal = 1000;
                }
                // Anything above 1500 is capped, so 2000 shows as 1500.
                if (consumptioncal > 1500) {
                    consumptioncal = 1500;
                }
                tv_suggestion_food.setText("饮食摄入" + intakecal + "kcal/day");
                tv_suggestion_sport.setText("运动消耗" + consumptioncal + "kcal/day");
                // The chart is drawn only once a plan has arrived, so the early redraw from cached
                // values leaves it unchanged.
                if (mSlimmingPlanEntity != null) {
                    cSlimmingLine.setData(mSlimmingPlanEntity.getShapingweight());
                    cSlimmingLine.invalidate();
                }
            }
        }
    };

    @Override
    protected void initData() {
        if (STApp.getApp().getSelectedUser() != null) {
            UserInfoEntity user = STApp.getApp().getSelectedUser();
            // The plan request below uses the id from this database-loaded record, not the
            // in-memory user.
            user = HerbalifeDbService.getInstance().loadUserInfoEntity(user.getId());

            // Missing keys fall back to the current field values (0 on first use), so cached
            // figures show before the network replies.
            intakecal = PreferencesUtils.User.getInt(STApp.getApp().getSelectedUser().getId() + "USER_INTAKECAL", intakecal);
            consumptioncal = PreferencesUtils.User.getInt(STApp.getApp().getSelectedUser().getId() + "USER_CONSUMPTIONCAL", consumptioncal);
            handler.sendEmptyMessage(0);

            // 获取减肥方案
            GetSlimmingPlanInterface getSlimmingPlanInterface = new GetSlimmingPlanInterface(this,httpListener);
            getSlimmingPlanInterface.request(user.getId());
        }
    }

    private SlimmingPlanEntity mSlimmingPlanEntity;

    HttpListener httpListener = new HttpListener() {
        @Override
        public void shareSuccess(JSONObject jsonObject) {

            // Dismissed first so every path, including the parse exception below, clears the
            // "please wait" dialog.
            dismissLoadingDialog();
            try {
                int status = jsonObject.getInt("status");
                // Only status 0 carries the data object. Any other status shows a generic
                // share-failed message.
                if (status == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    int dayCount = data.getInt("daycount");
                    double weightchg = data.getDouble("weightchg");
                    double bfrchg = data.getDouble("bfrchg");
                    double bagechg = data.getDouble("bagechg");
                    
                    // The share text gets the day count and the weight, body-fat and body-age
                    // changes, sent to the target held in shareType.
                    popup_share_menu.share(
                            shareType,
                            data.getString("url"),
                            dayCount,
                            weightchg,
                            bfrchg,
                            bagechg
                    );
                }else{
                    showExceptionMessage("分享失败");
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void shareFail(int code, String error) {
            dismissLoadingDialog();
            showExceptionMessage(error);
        }

        @Override
        public void getSlimmingPlanSuccess(SlimmingPlanEntity slimmingPlanEntity) {
            mSlimmingPlanEntity = slimmingPlanEntity;
            // With no calorie section, both values become 0 without touching the cache, so older
            // cached values come back on the next initData.
            if (mSlimmingPlanEntity.getShapingkcal() == null) {
                intakecal = 0;
                consumptioncal = 0;
            } else {
                intakecal = (int) slimmingPlanEntity.getShapingkcal().getKcalintake();
                consumptioncal = (int) slimmingPlanEntity.getShapingkcal().getKcalconsume();
                PreferencesUtils.User.putInt(STApp.getApp().getSelectedUser().getId() + "USER_INTAKECAL", intakecal);
                PreferencesUtils.User.putInt(STApp.getApp().getSelectedUser().getId() + "USER_CONSUMPTIONCAL", consumptioncal);
            }
            // Sent whether or not a calorie section exists, so the chart updates from the new plan
            // either way.
            handler.sendEmptyMessage(0);
        }

        @Override
        public void getSlimmingPlanFail(int code, String error) {
            // No loading dialog is dismissed here, since none is shown for the plan request.
            showExceptionMessage(error);
        }
    };


    private void getShareURLWithSlimmingDetail(){
        // Shown before the user check, so the no-user branch must dismiss it again.
        showLoadingDialog("请稍候");
        if (STApp.getApp().getSelectedUser() != null) {
            STApp.getApp().getSelectedUser().getId();

            ShareInterface shareInterface = new ShareInterface(this,httpListener);
            // The reply arrives in httpListener.shareSuccess or shareFail, which both dismiss the
            // dialog.
            shareInterface.request(2);

        }else{
            dismissLoadingDialog();
            showExceptionMessage("请求失败请重试");
        }
    }
}
