/*
 * Shows one body-composition measurement for a user, with a caption and color for each metric.
 * From it the viewer can open a metric's detail page, the user's profile or body-dimension data,
 * or share a summary link. initView reads the launch extras, loads a record from the local DAO
 * (the given scale id, or the user's latest) and renders it at once. initData then loads the user
 * locally, builds the share menu and asks the server for the same record and for the user's info.
 * Every reply arrives in the single httpListener, which caches fresh records and users locally and
 * re-renders; scaleDetailEntity, mUserEntity, mUserId and shareType are the state these paths
 * share.
 */
package com.welnera.herbalife.activity.display;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.user.OwnUserInfoActivity;
import com.welnera.herbalife.activity.user.UserInfoActivity;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.config.GlobalVariables;
import com.welnera.herbalife.dao.ScaleDetailDao;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.util.HealthMathUtil;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.herbalife.web.interfaces.GetScaleDetailInterface;
import com.welnera.herbalife.web.interfaces.RefreshUserInfoInterface;
import com.welnera.herbalife.web.interfaces.ShareInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.ShareMenuPopupWindow;
import com.welnera.library.math.StringMath;
import com.welnera.library.widght.circle.CircleImageView;

import java.math.BigDecimal;

import org.json.JSONObject;

public class ScaleDetailInfoActivity extends BaseActivity {


    private CircleImageView headView;
    /**
     * Opens body-dimension data for mUserId; unlike the avatar and user row it works whether or
     * not isClick is set.
     */
    private ImageButton cDimension;
    private TextView tv_name;
    /**
     * Shown only when the displayed record is flagged as menstruation, and hidden when no record
     * is loaded.
     */
    private TextView cFemaleTag;
    private TextView tv_time;
    private TextView tv_height;
    //BMI
    private TextView tv_weight_value;
    private TextView tv_weight_state;
    private TextView tv_bmi_value;
    private TextView tv_bmi_state;
    private TextView tv_fatrate_value;
    private TextView tv_fatrate_state;
    //身体指标
    private TextView tv_fat_value;
    private TextView tv_fat_state;
    private TextView tv_visceralfatrate_value;
    private TextView tv_visceralfatrate_state;
    private TextView tv_waterrate_value;
    private TextView tv_waterrate_state;
    private TextView tv_water_value;
    private TextView tv_water_state;
    private TextView tv_nofatweight_value;
    private TextView tv_nofatweight_state;
    //成分指标
    private TextView tv_muscle_value;
    private TextView tv_muscle_state;
    private TextView tv_bone_value;
    private TextView tv_bone_state;
    //其它参数
    private TextView tv_metabolicrate_value;
    private TextView tv_metabolicrate_state;
    private TextView tv_age_value;
    private TextView tv_age_state;

    //点击跳转
    private View ll_age_value;
    private View ll_bmi_value;
    private View ll_bone_value;
    private View ll_fat_value;
    private View ll_fatrate_value;
    private View ll_metabolicrate_value;
    private View ll_muscle_value;
    private View ll_nofatweight_value;
    private View ll_visceralfatrate_value;
    private View ll_water_value;
    private View ll_waterrate_value;
    private View ll_weight_value;
    private View ll_user_detail;
    /**
     * Body-type panel, visible only when the record has non-zero BMI and fat rate and a non-empty
     * body type description.
     */
    private LinearLayout layout_tixing;
    private TextView tv_tixing_title;
    private TextView tv_tixing_desc;
    private ImageView iv_tixing;

    /**
     * Profile of the viewed user, loaded from the local database in initData and later replaced by
     * the server copy in refreshUserInfoSuccess.
     */
    private UserInfoEntity mUserEntity;
    /**
     * The record on screen. Null means no record, which refreshDetailView renders as zeros. It is
     * set from the DAO in initView and replaced by each server reply in getSingleSuccess.
     */
    private ScaleDetailEntity scaleDetailEntity;
    /**
     * Built in initData; onTitleRightPressed assumes it already exists.
     */
    private ShareMenuPopupWindow popup_share_menu;


    /**
     * Launch flag; when false, taps on the avatar and the user row do nothing.
     */
    private boolean isClick = false;
    /**
     * Launch flag; when true the share popup is built on getParent() instead of on this activity.
     */
    private boolean isMain = false;
    /**
     * Scale id from the launch extras; empty or null selects the user's latest record, both
     * locally and on the server.
     */
    private String mScaleId;
    /**
     * User whose data is shown: the extra, or the selected user's id when the extra is missing or
     * 0.
     */
    private int mUserId;
    /**
     * Date of the shown record in formatYYMMDD form, passed to every metric detail page; stays
     * null until a record has been rendered.
     */
    String end = null;
    /**
     * Share channel picked in the popup, kept here because the share URL only arrives later in
     * shareSuccess.
     */
    private int shareType;


    /**
     * Only inflates the layout and sets the title; view lookup and loading live in initView and
     * initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scale_detail);
        setTitle("健康评估");
    }

    /**
     * Handles taps from every view registered in initView. A detail intent carrying the shown date
     * in end (null before any record) is built for all cases, but only the metric rows start it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(ScaleDetailInfoActivity.this, ItemDetailActivity.class);
        intent.putExtra("intent_extra_end_data", end);
        switch (v.getId()) {

            // Avatar and user row behave alike. They act only with isClick set and compare mUserId
            // with the logged-in user to open either the own-profile page or the other user's page
            // with the id.
            case R.id.ll_scale_detail_user_detail:
                if (isClick) {
                    if (mUserId == STApp.getApp().getLoginUser().getId()) {
                        startActivity(new Intent(ScaleDetailInfoActivity.this, OwnUserInfoActivity.class));
                    } else {
                        Intent intent_user = new Intent(ScaleDetailInfoActivity.this, UserInfoActivity.class);
                        intent_user.putExtra("intent_extra_user_id", mUserId);
                        startActivity(intent_user);
                    }
                }
                break;

            case R.id.iv_scale_detail_headimg:
                if (isClick) {
                    if (mUserId == STApp.getApp().getLoginUser().getId()) {
                        startActivity(new Intent(ScaleDetailInfoActivity.this, OwnUserInfoActivity.class));
                    } else {
                        Intent intent_heading = new Intent(ScaleDetailInfoActivity.this, UserInfoActivity.class);
                        intent_heading.putExtra("intent_extra_user_id", mUserId);
                        startActivity(intent_heading);
                    }
                }
                break;

            // Not gated by isClick; passes mUserId even when no record is loaded.
            case R.id.activity_scale_detail_weidu:

                Intent intent_weidu = new Intent(ScaleDetailInfoActivity.this, BodyWeiDataActivity.class);
                intent_weidu.putExtra("intent_extra_user_id", mUserId);

                startActivity(intent_weidu);


                break;


            // Each metric row passes its own titleEN index, 0 for weight through 11 for age. For
            // example, tapping weight sends titleEN[0]; without a loaded record the scale id extra
            // is simply absent.
            case R.id.ll_scale_detail_weight:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[0]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);
                break;

            case R.id.ll_scale_detail_bmi:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[1]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);
                break;

            case R.id.ll_scale_detail_fatrate:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[2]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);
                break;

            case R.id.ll_scale_detail_fat:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[3]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);

                break;
            case R.id.ll_scale_detail_nofatweight:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[4]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);

                break;
            case R.id.ll_scale_detail_visceralfatrate:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[5]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);

                break;

            case R.id.ll_scale_detail_waterrate:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[6]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);
                break;
            case R.id.ll_scale_detail_water:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[7]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);
                break;

            case R.id.ll_scale_detail_muscle:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[8]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);
                break;
            case R.id.ll_scale_detail_bone:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[9]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);
                break;

            case R.id.ll_scale_detail_metabolicrate:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[10]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);

                break;
            case R.id.ll_scale_detail_age:
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[11]);
                if (scaleDetailEntity != null) {
                    intent.putExtra("intent_extra_scale_id", scaleDetailEntity.getScaleId());
                }
                startActivity(intent);
                break;


        }
    }

    /**
     * Reads the launch extras, chooses which local record to show, renders it and wires the click
     * listeners. All of it sits in one try, so an exception at any step is printed and the steps
     * after it, listener registration included, are skipped.
     */
    @Override
    protected void initView() {
        headView = (CircleImageView) findViewById(R.id.iv_scale_detail_headimg);
        cDimension = (ImageButton) findViewById(R.id.activity_scale_detail_weidu);
        tv_name = (TextView) findViewById(R.id.tv_scale_detail_name);
        cFemaleTag = (TextView) findViewById(R.id.activity_scale_detail_female_tag);
        tv_time = (TextView) findViewById(R.id.tv_scale_detail_time);
        tv_height = (TextView) findViewById(R.id.tv_scale_detail_height);
        tv_weight_value = (TextView) findViewById(R.id.tv_scale_detail_weight_value);
        tv_weight_state = (TextView) findViewById(R.id.tv_scale_detail_weight_state);
        tv_bmi_value = (TextView) findViewById(R.id.tv_scale_detail_bmi_value);
        tv_bmi_state = (TextView) findViewById(R.id.tv_scale_detail_bmi_state);
        tv_fatrate_value = (TextView) findViewById(R.id.tv_scale_detail_fatrate_value);
        tv_fatrate_state = (TextView) findViewById(R.id.tv_scale_detail_fatrate_state);
        tv_fat_value = (TextView) findViewById(R.id.tv_scale_detail_fat_value);
        tv_fat_state = (TextView) findViewById(R.id.tv_scale_detail_fat_state);
        tv_visceralfatrate_value = (TextView) findViewById(R.id.tv_scale_detail_visceralfatrate_value);
        tv_visceralfatrate_state = (TextView) findViewById(R.id.tv_scale_detail_visceralfatrate_state);
        tv_waterrate_value = (TextView) findViewById(R.id.tv_scale_detail_waterrate_value);
        tv_waterrate_state = (TextView) findViewById(R.id.tv_scale_detail_waterrate_state);
        tv_water_value = (TextView) findViewById(R.id.tv_scale_detail_water_value);
        tv_water_state = (TextView) findViewById(R.id.tv_scale_detail_water_state);
        tv_nofatweight_value = (TextView) findViewById(R.id.tv_scale_detail_nofatweight_value);
        tv_nofatweight_state = (TextView) findViewById(R.id.tv_scale_detail_nofatweight_state);
        tv_muscle_value = (TextView) findViewById(R.id.tv_scale_detail_muscle_value);
        tv_muscle_state = (TextView) findViewById(R.id.tv_scale_detail_muscle_state);
        tv_bone_value = (TextView) findViewById(R.id.tv_scale_detail_bone_value);
        tv_bone_state = (TextView) findViewById(R.id.tv_scale_detail_bone_state);
        tv_metabolicrate_value = (TextView) findViewById(R.id.tv_scale_detail_metabolicrate_value);
        tv_metabolicrate_state = (TextView) findViewById(R.id.tv_scale_detail_metabolicrate_state);
        tv_age_value = (TextView) findViewById(R.id.tv_scale_detail_age_value);
        tv_age_state = (TextView) findViewById(R.id.tv_scale_detail_age_state);

        ll_age_value = findViewById(R.id.ll_scale_detail_age);
        ll_bmi_value = findViewById(R.id.ll_scale_detail_bmi);
        ll_bone_value = findViewById(R.id.ll_scale_detail_bone);
        ll_fat_value = findViewById(R.id.ll_scale_detail_fat);
        ll_fatrate_value = findViewById(R.id.ll_scale_detail_fatrate);
        ll_metabolicrate_value = findViewById(R.id.ll_scale_detail_metabolicrate);
        ll_muscle_value = findViewById(R.id.ll_scale_detail_muscle);
        ll_nofatweight_value = findViewById(R.id.ll_scale_detail_nofatweight);
        ll_visceralfatrate_value = findViewById(R.id.ll_scale_detail_visceralfatrate);
        ll_water_value = findViewById(R.id.ll_scale_detail_water);
        ll_waterrate_value = findViewById(R.id.ll_scale_detail_waterrate);
        ll_weight_value = findViewById(R.id.ll_scale_detail_weight);
        ll_user_detail = findViewById(R.id.ll_scale_detail_user_detail);

        layout_tixing= (LinearLayout)findViewById(R.id.layout_scale_detail_tixing);
        tv_tixing_title=(TextView)findViewById(R.id.tv_scale_detail_tixing_title);
        // Fake bold makes the paint draw the title bold without needing a bold typeface.
        tv_tixing_title.getPaint().setFakeBoldText(true);
        tv_tixing_desc=(TextView)findViewById(R.id.tv_scale_detail_tixing_desc);

        iv_tixing=(ImageView)findViewById(R.id.iv_scale_detail_tixing);
        try {
            // isClick and isMain default to false and mScaleId to null when their extras are
            // absent.
            if (intent != null) {
                isClick = intent.getBooleanExtra("isClick", false);
                isMain = intent.getBooleanExtra("isMain", false);
                mScaleId = intent.getStringExtra("intent_extra_scale_id");

            }

            // 0 means the extra was absent; the selected user is then used, and if there is none
            // mUserId stays 0.
            mUserId = intent.getIntExtra("intent_extra_user_id", 0);
            if (mUserId == 0 && STApp.getApp().getSelectedUser() != null) {
                mUserId = STApp.getApp().getSelectedUser().getId();
            }
            //根据ScaleId决策读取最新当前数据，还是Id查询领据

            if (TextUtils.isEmpty(mScaleId)) {
                // With no scale id, shows the user's latest local record and disables the left
                // title action; the DAO takes the id as a string, so 1024 becomes "1024".
                scaleDetailEntity = ScaleDetailDao.getInstance().getRecentlyScaleWithUserId(mUserId + "");
                setLeftTitleEnable(false);

            } else {
                // With a scale id, shows that stored record and enables the left title action.
                scaleDetailEntity = ScaleDetailDao.getInstance().getScaleDetailByScaleId(mScaleId);
                requestWindowNoTitle(false);
                setLeftTitleEnable(true);
            }


            // Renders the local record immediately, before the server request from initData
            // replaces it; a null record shows zeros.
            refreshDetailView();
            registerClickListener(headView,
                    ll_age_value,
                    ll_bmi_value,
                    ll_bone_value,
                    ll_fat_value,
                    ll_fatrate_value,
                    ll_metabolicrate_value,
                    ll_muscle_value,
                    ll_nofatweight_value,
                    ll_visceralfatrate_value,
                    ll_water_value,
                    ll_waterrate_value,
                    ll_weight_value,
                    ll_user_detail,
                    cDimension);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads mScaleId and isMain, which initView sets, so initView must run first. Loads the user
     * locally, sets up the share menu, then starts two server requests whose results arrive in
     * httpListener.
     */
    @Override
    protected void initData() {

            // Recomputed as in initView, falling back to the selected user when the extra is 0.
            mUserId = intent.getIntExtra("intent_extra_user_id", 0);
            if (mUserId == 0) {
                mUserId = STApp.getApp().getSelectedUser().getId();
            }
            // The local copy shows name and avatar before the server reply arrives;
            // refreshUserView is only called with a non-null entity.
            mUserEntity = HerbalifeDbService.getInstance().loadUserInfoEntity(mUserId);
            if (mUserEntity != null) {
                refreshUserView();
            }

            setRightTitleEnable(true, R.drawable.icon_actionbar_share);
            // When isMain is set, the popup is built on getParent() rather than on this activity.
            popup_share_menu = new ShareMenuPopupWindow(isMain ? getParent() : ScaleDetailInfoActivity.this, 0);
            popup_share_menu.setOnShareToLaiJuListener(null);
            // Each share option only records its channel in shareType and asks for the share URL;
            // the actual share is started in shareSuccess.
            popup_share_menu.setOnShareToWeChatFriendListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareType = ShareMenuPopupWindow.SHARE_TYPE_WECHAT_FRIEND;
                    getShareURLWithScaleDetail();
                }
            });
            popup_share_menu.setOnShareToWeChatTLListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareType = ShareMenuPopupWindow.SHARE_TYPE_WECHAT_TIMELINE;
                    getShareURLWithScaleDetail();
                }
            });
            popup_share_menu.setOnShareToWeiboListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareType = ShareMenuPopupWindow.SHARE_TYPE_WEIBO;
                    getShareURLWithScaleDetail();
                }
            });
            // Mirrors the local choice in initView: fetch by scale id, or the user's latest record
            // when the id is empty. The unused argument is sent as 0 or as an empty string.
            if (!TextUtils.isEmpty(mScaleId)) {
                GetScaleDetailInterface getSingleInterface = new GetScaleDetailInterface(this, httpListener);
                getSingleInterface.request("/MeasureRecord/GetById", mScaleId, 0);

            } else {
                GetScaleDetailInterface getSingleInterface = new GetScaleDetailInterface(this, httpListener);
                getSingleInterface.request("/MeasureRecord/GetLastByUserId", "", mUserId);
            }
            //同步用户信息
            RefreshUserInfoInterface refreshUserInfoInterface = new RefreshUserInfoInterface(this, httpListener);
            // User info is refreshed for the same mUserId; the result goes to
            // refreshUserInfoSuccess or refreshUserInfoFail.
            refreshUserInfoInterface.request(mUserId);
    }


    /**
     * Called after the local user load and after the server refresh; does nothing without a user
     * entity. The menstruation tag follows the current record, so it can change when either the
     * user or the record updates.
     */
    private void refreshUserView() {
        if (mUserEntity != null) {
            tv_name.setText(mUserEntity.getShowName());
            if (scaleDetailEntity != null) {
                if (scaleDetailEntity.isMenstruation()) {
                    cFemaleTag.setVisibility(View.VISIBLE);
                } else {
                    cFemaleTag.setVisibility(View.GONE);
                }
            } else {
                cFemaleTag.setVisibility(View.GONE);
            }
            // Loads the entity's head image into headView through the shared image loader.
            UniversalImageLoader.getImageLoader().displayImage(mUserEntity.getHeadimg(), headView);
        }
    }

    /**
     * Fills every metric from scaleDetailEntity. It is called from initView with the local record
     * and from getSingleSuccess with the server's, so it must cope with null, which resets all
     * values and clears every caption and the body-type panel.
     */
    private void refreshDetailView() {
        if (scaleDetailEntity == null) {
            cFemaleTag.setVisibility(View.GONE);
            tv_time.setText("");

            // Units are kept, so a cell reads "0kg" rather than staying blank.
            tv_age_value.setText("0");
            tv_height.setText("0cm");
            tv_bmi_value.setText("0kg/m²");
            tv_bone_value.setText("0kg");
            tv_fat_value.setText("0kg");
            tv_fatrate_value.setText("0%");
            tv_metabolicrate_value.setText("0kcal/day");
            tv_muscle_value.setText("0kg");
            tv_nofatweight_value.setText("0kg");
            tv_visceralfatrate_value.setText("0");
            tv_water_value.setText("0kg");
            tv_waterrate_value.setText("0%");
            tv_weight_value.setText("0kg");
            tv_age_state.setText("");
            tv_bmi_state.setText("");
            tv_bone_state.setText("");
            tv_fat_state.setText("");
            tv_fatrate_state.setText("");
            tv_metabolicrate_state.setText("");
            tv_muscle_state.setText("");
            tv_nofatweight_state.setText("");
            tv_visceralfatrate_state.setText("");
            tv_water_state.setText("");
            tv_waterrate_state.setText("");
            tv_weight_state.setText("");
            layout_tixing.setVisibility(View.GONE);
        } else {
            if (scaleDetailEntity != null) {
                if (scaleDetailEntity.isMenstruation()) {
                    cFemaleTag.setVisibility(View.VISIBLE);
                } else {
                    cFemaleTag.setVisibility(View.GONE);
                }
            }
            // end keeps this same formatted date for the detail intents built in onClick.
            tv_time.setText(DateUtil.formatYYMMDD(scaleDetailEntity.getTime()));
            end = DateUtil.formatYYMMDD(scaleDetailEntity.getTime());
            // Age, metabolic rate and visceral fat rate pass through StringMath.fourRemoveFiveAdd
            // on their string form; the other values are printed as stored with a unit appended.
            tv_age_value.setText(String.valueOf(StringMath.fourRemoveFiveAdd(scaleDetailEntity.getAge() + "")));
            BigDecimal bd;
            int height;
            // Height is rounded half up to a whole number: 172.5 becomes 173 and 170.4 becomes
            // 170, shown as "173cm".
            bd = new BigDecimal(scaleDetailEntity.getHeight());
            bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
            height = bd.intValue();
            tv_height.setText(height + "cm");
            tv_bmi_value.setText(scaleDetailEntity.getBmi() + "kg/m²");
            tv_bone_value.setText(scaleDetailEntity.getBone() + "kg");
            tv_fat_value.setText(scaleDetailEntity.getFat() + "kg");
            tv_fatrate_value.setText(scaleDetailEntity.getFatrate() + "%");
            tv_metabolicrate_value.setText(StringMath.fourRemoveFiveAdd(scaleDetailEntity.getMetabolicrate() + "") + "kcal/day");
            tv_muscle_value.setText(scaleDetailEntity.getMuscle() + "kg");
            tv_nofatweight_value.setText(scaleDetailEntity.getNofatweight() + "kg");
            tv_visceralfatrate_value.setText(String.valueOf(StringMath.fourRemoveFiveAdd(scaleDetailEntity.getVisceralfatrate() + "")));
            tv_water_value.setText(scaleDetailEntity.getWater() + "kg");
            tv_waterrate_value.setText(scaleDetailEntity.getWaterrate() + "%");
            tv_weight_value.setText(scaleDetailEntity.getWeight() + "kg");
            // Each caption is set only when its condition object, caption and color are all
            // present; otherwise that state view keeps whatever text and color it had.
            // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB".
            if (scaleDetailEntity.getAge_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getAge_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getAge_con().getColor())) {
                tv_age_state.setText(scaleDetailEntity.getAge_con().getCaption());
                tv_age_state.setTextColor(Color.parseColor(scaleDetailEntity.getAge_con().getColor()));
            }
            if (scaleDetailEntity.getBmi_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getBmi_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getBmi_con().getColor())) {
                tv_bmi_state.setText(scaleDetailEntity.getBmi_con().getCaption());
                tv_bmi_state.setTextColor(Color.parseColor(scaleDetailEntity.getBmi_con().getColor()));
            }
            if (scaleDetailEntity.getBone_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getBone_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getBone_con().getColor())) {
                tv_bone_state.setText(scaleDetailEntity.getBone_con().getCaption());
                tv_bone_state.setTextColor(Color.parseColor(scaleDetailEntity.getBone_con().getColor()));
            }
            if (scaleDetailEntity.getFat_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getFat_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getFat_con().getColor())) {
                tv_fat_state.setText(scaleDetailEntity.getFat_con().getCaption());
                tv_fat_state.setTextColor(Color.parseColor(scaleDetailEntity.getFat_con().getColor()));
            }
            if (scaleDetailEntity.getFatrate_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getFatrate_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getFatrate_con().getColor())) {
                tv_fatrate_state.setText(scaleDetailEntity.getFatrate_con().getCaption());
                tv_fatrate_state.setTextColor(Color.parseColor(scaleDetailEntity.getFatrate_con().getColor()));
            }
            if (scaleDetailEntity.getMetabolicrate_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getMetabolicrate_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getMetabolicrate_con().getColor())) {
                tv_metabolicrate_state.setText(scaleDetailEntity.getMetabolicrate_con().getCaption());
                tv_metabolicrate_state.setTextColor(Color.parseColor(scaleDetailEntity.getMetabolicrate_con().getColor()));
            }
            if (scaleDetailEntity.getMuscle_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getMuscle_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getMuscle_con().getColor())) {
                tv_muscle_state.setText(scaleDetailEntity.getMuscle_con().getCaption());
                tv_muscle_state.setTextColor(Color.parseColor(scaleDetailEntity.getMuscle_con().getColor()));
            }
            if (scaleDetailEntity.getNofatweight_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getNofatweight_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getNofatweight_con().getColor())) {
                tv_nofatweight_state.setText(scaleDetailEntity.getNofatweight_con().getCaption());
                tv_nofatweight_state.setTextColor(Color.parseColor(scaleDetailEntity.getNofatweight_con().getColor()));
            }
            if (scaleDetailEntity.getVisceralfatrate_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getVisceralfatrate_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getVisceralfatrate_con().getColor())) {
                tv_visceralfatrate_state.setText(scaleDetailEntity.getVisceralfatrate_con().getCaption());
                tv_visceralfatrate_state.setTextColor(Color.parseColor(scaleDetailEntity.getVisceralfatrate_con().getColor()));
            }
            if (scaleDetailEntity.getWater_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getWater_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getWater_con().getColor())) {
                tv_water_state.setText(scaleDetailEntity.getWater_con().getCaption());
                tv_water_state.setTextColor(Color.parseColor(scaleDetailEntity.getWater_con().getColor()));
            }
            if (scaleDetailEntity.getWaterrate_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getWaterrate_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getWaterrate_con().getColor())) {
                tv_waterrate_state.setText(scaleDetailEntity.getWaterrate_con().getCaption());
                tv_waterrate_state.setTextColor(Color.parseColor(scaleDetailEntity.getWaterrate_con().getColor()));
            }
            if (scaleDetailEntity.getWeight_con() != null && !TextUtils.isEmpty(scaleDetailEntity.getWeight_con().getCaption()) && !TextUtils.isEmpty(scaleDetailEntity.getWeight_con().getColor())) {
                tv_weight_state.setText(scaleDetailEntity.getWeight_con().getCaption());
                tv_weight_state.setTextColor(Color.parseColor(scaleDetailEntity.getWeight_con().getColor()));
            }


            // A record with BMI or fat rate at 0, or with no body type description, hides the
            // panel.
            if(scaleDetailEntity.getBmi()!=0 && scaleDetailEntity.getFatrate()!=0 && !TextUtils.isEmpty(scaleDetailEntity.getBodytypedescription())){
                layout_tixing.setVisibility(View.VISIBLE);
                //体型描述：标题<br/>描述 (without the marker the whole text is the title)
                int br=scaleDetailEntity.getBodytypedescription().indexOf("<br/>");
                String title=br<0?scaleDetailEntity.getBodytypedescription():scaleDetailEntity.getBodytypedescription().substring(0,br);
                String des=br<0?"":scaleDetailEntity.getBodytypedescription().substring(br+"<br/>".length(),scaleDetailEntity.getBodytypedescription().length());
                tv_tixing_title.setText(title);
                tv_tixing_desc.setText(des);
                // The image is chosen by HealthMathUtil from body type and gender and set as the
                // background.
                iv_tixing.setBackgroundResource(HealthMathUtil.getTiXingImageResAccordingBodyType(scaleDetailEntity.getBodytype(),scaleDetailEntity.getGender()));
            }else{
                layout_tixing.setVisibility(View.GONE);
            }

        }
    }





    /**
     * Opens the share menu anchored to the bottom of the base layout; popup_share_menu must
     * already have been built in initData.
     */
    @Override
    protected void onTitleRightPressed() {
        popup_share_menu.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0); // 显示窗口
    }

    /** 获取分享的链接 */
    private void getShareURLWithScaleDetail() {

        // The dialog stays up until shareSuccess or shareFail dismisses it, and the reply reaches
        // one of them through httpListener.
        showLoadingDialog("请稍候");
        new ShareInterface(this, httpListener).request(3);
    }


    /**
     * Shared by the scale, user-info and share requests; each reply lands in its matching callback
     * here.
     */
    HttpListener httpListener = new HttpListener() {


        @Override
        public void getSingleSuccess(ScaleDetailEntity item) {
            if (item != null) {

                ScaleDetailDao.getInstance().insertItem(item);
            }
            scaleDetailEntity = item;
            refreshDetailView();
        }

        @Override
        public void getSingleFail(int errorCode, String errorMessage) {
            if (errorCode == GlobalVariables.NET_ERROR_USER_DELETE || errorCode == GlobalVariables.NET_ERROR_HAS_NOT_CUSTOMER || errorCode == GlobalVariables.NET_ERROR_HAS_NOT_FAMILY_MEMBER) {
                if (errorCode == GlobalVariables.NET_ERROR_USER_DELETE) {
                    // The messages read the selected user's name before setSelectedUser below
                    // replaces it, so this order matters.
                    showExceptionMessage("该用户" + STApp.getApp().getSelectedUser().getShowName() + "已注销");
                } else if (errorCode == GlobalVariables.NET_ERROR_HAS_NOT_CUSTOMER) {
                    showExceptionMessage("该客户" + STApp.getApp().getSelectedUser().getShowName() + "已退出您的客户关系");
                } else if (errorCode == GlobalVariables.NET_ERROR_HAS_NOT_FAMILY_MEMBER) {
                    showExceptionMessage("该用户" + STApp.getApp().getSelectedUser().getShowName() + "已经不再你的家庭中");
                }
                // The viewed user's id is used, so this works with no record loaded.
                HerbalifeDbService.getInstance().deleteUserInfo(mUserId);
                // After the local delete, clears this user's list entry, selects the logged-in
                // user again and returns the main activity to its main page.
                STApp.getApp().setShowUserList(mUserId, null);
                STApp.getApp().setSelectedUser(STApp.getApp().getLoginUser());
                STApp.getApp().getMainActivity().setMainPage();
            }
        }

        @Override
        public void refreshUserInfoSuccess(final UserInfoEntity userInfoEntity) {
            // Before saving, the phone field is taken from the locally stored entity whose id is
            // kept under the preference key user_login_id.
            userInfoEntity.setPhone(HerbalifeDbService.getInstance().loadUserInfoEntity(PreferencesUtils.Client.getInt("user_login_id")).getPhone());
            mUserEntity = userInfoEntity;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HerbalifeDbService.getInstance().saveUserInfoEntity(userInfoEntity);
                }
            }).start();
            refreshUserView();

        }

        @Override
        public void refreshUserInfoFail(int errorCode, String errorMessage) {

        }

        /** 分享成功 */
        @Override
        public void shareSuccess(JSONObject jsonObject) {
            // Dismissing first means the dialog goes away even if parsing below throws. A missing
            // key throws JSONException, which is only printed.
            dismissLoadingDialog();
            try {
                int status = jsonObject.getInt("status");
                // With status 0, the url, daycount, weightchg, bfrchg and bagechg fields go to the
                // popup with the channel saved in shareType; any other status shows a fixed
                // failure message.
                if (status == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    int dayCount = data.getInt("daycount");
                    double weightchg = data.getDouble("weightchg");
                    double bfrchg = data.getDouble("bfrchg");
                    double bagechg = data.getDouble("bagechg");
                    popup_share_menu.share(shareType, data.getString("url"), dayCount, weightchg, bfrchg, bagechg);
                } else {
                    showExceptionMessage("分享失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /** 分享失败 */
        @Override
        public void shareFail(int errorCode, String errorMessage) {
            // Closes the dialog opened in getShareURLWithScaleDetail and shows the server's
            // message.
            dismissLoadingDialog();
            showExceptionMessage(errorMessage);
        }
    };

}
