/*
 * Shows a guest's scale reading as a health assessment screen, with a value, a status caption and
 * a colour for each item, plus a body type panel, and lets the user share the result or go on to
 * an item detail screen. The scale id comes from the launching intent, while the guest user and
 * the ScaleDetailEntity are taken from the STApp singleton, and the entity is removed from it once
 * read. initView does not write the measurement values itself: it posts message 0 (user header)
 * and message 1 (measurement rows) to a main-thread Handler. Both messages run after initView
 * returns, so they see the entity already assigned. Sharing runs from a menu choice, to the
 * shareType field, to a ShareInterface request, to httpListener, which passes the server's url and
 * change figures to the popup.
 */
package com.welnera.herbalife.activity.coach;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.activity.display.ItemDetailActivity;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.util.HealthMathUtil;
import com.welnera.herbalife.web.interfaces.ShareInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.ShareMenuPopupWindow;
import com.welnera.library.math.StringMath;
import com.welnera.library.widght.circle.CircleImageView;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 作用：健康评估界面
 */
public class GuestActivity3 extends BaseActivity {
    /**
     * Reads the scale id into scaleId before the layout is set. This copy is only used for the
     * extra passed on by the next button, while the entity lookup in initView relies on mScaleId
     * instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scaleId = getIntent().getStringExtra("intent_extra_scale_id");
        setContentView(R.layout.activity_scale_detail);
        setTitle("健康评估");
        requestWindowNoTitle(false);
        setLeftTitleEnable(true);
    }

    /**
     * Only clicks on a view with the id btn_guest2_next do anything here; any other view id falls
     * to the default branch and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guest2_next:
                // Opens ItemDetailActivity on the first entry of its titleEN array with the trend
                // view turned off, passing the scale id read in onCreate.
                Intent intent = new Intent(this, ItemDetailActivity.class);
                intent.putExtra("intent_extra_type_data", ItemDetailActivity.titleEN[0]);
                intent.putExtra("intent_extra_show_trend", false);
                intent.putExtra("intent_extra_scale_id", scaleId);
                // The phone extra is added only when a guest user was found in initView; otherwise
                // the extra is simply absent from the intent.
                if (user != null) {
                    intent.putExtra("intent_extra_phone", user.getPhone());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Binds every view and wires the share menu, then picks up the guest user and the measurement
     * entity and queues the two handler messages that render them. The entity must be assigned
     * before the handler runs, which holds because both messages are only handled after this
     * method returns.
     */
    @Override
    protected void initView() {
        headView = (CircleImageView) findViewById(R.id.iv_scale_detail_headimg);
        imageView_detail_more = (ImageButton) findViewById(R.id.activity_scale_detail_weidu);
        // The more button is hidden but stays in the layout, keeping its space, and is still
        // passed to registerClickListener below.
        imageView_detail_more.setVisibility(View.INVISIBLE);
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
        ll_scale_detail_main = (LinearLayout) findViewById(R.id.ll_scale_detail_main);
        // Appends the guest bottom layout to the end of the main layout. btn_next is looked up
        // only after this, so a button defined in that inflated layout can be found by
        // findViewById.
        ll_scale_detail_main.addView(getLayoutInflater().inflate(R.layout.layout_guest2_bottom, null));

        btn_next = (Button) findViewById(R.id.btn_guest2_next);
        popup_share_menu = new ShareMenuPopupWindow(GuestActivity3.this, 0); // 分享菜单
        popup_share_menu.setOnShareToLaiJuListener(null);
        // Each of the three share choices records its target in shareType and starts the same
        // share request. shareSuccess reads shareType later, so whichever target was chosen last
        // before the reply arrives is the one used.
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
        layout_tixing = (LinearLayout) findViewById(R.id.layout_scale_detail_tixing);
        tv_tixing_title = (TextView) findViewById(R.id.tv_scale_detail_tixing_title);
        tv_tixing_title.getPaint().setFakeBoldText(true);
        tv_tixing_desc = (TextView) findViewById(R.id.tv_scale_detail_tixing_desc);
        iv_tixing = (ImageView) findViewById(R.id.iv_scale_detail_tixing);
        // Registers the header image, all metric rows, the user detail row, the hidden more button
        // and the next button in one call; of these, only btn_next has a case in onClick.
        registerClickListener(headView,
                ll_age_value, ll_bmi_value, ll_bone_value, ll_fat_value, ll_fatrate_value, ll_metabolicrate_value,
                ll_muscle_value, ll_nofatweight_value, ll_visceralfatrate_value, ll_water_value, ll_waterrate_value,
                ll_weight_value, ll_user_detail, imageView_detail_more, btn_next);
        // This intent is not the local declared in onClick but a field this class inherits;
        // mScaleId is read from it under the same extra key used for scaleId in onCreate.
        if (intent != null) {
            mScaleId = intent.getStringExtra("intent_extra_scale_id");
        }
        // The guest user is read from the application object. When it is null, message 0 is never
        // posted, which matters because case 0 reads user without a null check.
        user = STApp.getApp().getGuestUser();
        if (user != null) {
            refreshDataFromUserModel();
        }
        // With an empty or missing scale id the entity stays null, and message 1 then renders zero
        // placeholders.
        if (!TextUtils.isEmpty(mScaleId)) {
            // The entity is read from the shared STApp slot, and the slot is cleared straight
            // after. The cast assumes the slot holds a ScaleDetailEntity or null.
            scaleDetailEntity = (ScaleDetailEntity) STApp.getApp().getActivityParameterObject();
            STApp.getApp().clearActivityParameterObject();
            requestWindowNoTitle(false);
            setLeftTitleEnable(true);
            // The next button is enabled only on this branch; with no scale id it keeps whatever
            // enabled state the layout gives it.
            btn_next.setEnabled(true);
        }
        // Posted unconditionally and after message 0 when a user exists, so the handler processes
        // the user header first and the measurement rows second.
        refreshDataFromDetailModel();
        // The right title button is configured with false and the share icon; onTitleRightPressed
        // below is what opens the share menu.
        setRightTitleEnable(false, R.drawable.icon_actionbar_share);
    }

    @Override
    protected void initData() {
    }

    /**
     * Each metric has a value view and a state view. The value view gets the number with its unit,
     * and the state view gets the caption and colour from the matching *_con object.
     */
    private TextView tv_name, cFemaleTag, tv_time, tv_height, tv_weight_value, tv_weight_state, tv_bmi_value,
            tv_bmi_state, tv_fatrate_value, tv_fatrate_state, tv_fat_value, tv_fat_state, tv_visceralfatrate_value,
            tv_visceralfatrate_state, tv_waterrate_value, tv_waterrate_state, tv_water_value, tv_water_state,
            tv_nofatweight_value, tv_nofatweight_state, tv_muscle_value, tv_muscle_state, tv_bone_value, tv_bone_state,
            tv_metabolicrate_value, tv_metabolicrate_state, tv_age_value, tv_age_state;
    /**
     * Row containers for each metric, plus the user detail row; in this class they are only used
     * as click targets.
     */
    private View ll_age_value, ll_bmi_value, ll_bone_value, ll_fat_value, ll_fatrate_value, ll_metabolicrate_value,
            ll_muscle_value, ll_nofatweight_value, ll_visceralfatrate_value, ll_water_value, ll_waterrate_value,
            ll_weight_value, ll_user_detail;
    private CircleImageView headView;
    private ImageButton imageView_detail_more;
    private LinearLayout ll_scale_detail_main;

    private LinearLayout layout_tixing;// 体型
    private TextView tv_tixing_title, tv_tixing_desc;
    private ImageView iv_tixing;
    private Button btn_next;

    /**
     * Scale id read in initView from the inherited intent; when it is non-empty, it decides that
     * the entity is taken from STApp.
     */
    private String mScaleId;
    /**
     * Null when no scale id was passed or STApp held nothing. Message 1 then shows placeholders,
     * and message 0 leaves the height unset.
     */
    private ScaleDetailEntity scaleDetailEntity;// 从上一个界面获取detail
    /**
     * Guest user from STApp. It may be null, in which case the header is never filled and no phone
     * extra is sent.
     */
    private UserInfoEntity user;
    /**
     * Holds the formatted reading date, set in message 1 to the same string shown in tv_time.
     */
    String end = null;
    /**
     * Scale id from onCreate. It starts empty and becomes null if the launching intent lacks the
     * extra.
     */
    String scaleId = "";
    String phone = "";

    /**
     * Sends message 0 instead of updating views directly, so the work waits until the main looper
     * next processes its queue.
     */
    private void refreshDataFromUserModel() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Sends message 1 the same way; because it is queued after message 0, the rows are rendered
     * after the header.
     */
    private void refreshDataFromDetailModel() {
        handler.sendEmptyMessage(1);
    }

    /**
     * 处理数据
     */
    Handler handler = new Handler() {
        // Message 0 fills the user header and message 1 fills the measurement rows; any other what
        // value matches no case and is ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_name.setText(user.getUsername());
                    if (scaleDetailEntity != null) {
                        // Height is rounded half up to a whole number, so 170.5 becomes 171 and
                        // 170.4 becomes 170, and is then shown with a cm suffix.
                        int s_height = new BigDecimal(scaleDetailEntity.getHeight()).setScale(0,
                                BigDecimal.ROUND_HALF_UP).intValue();
                        tv_height.setText(s_height + "cm");
                    }
                    // The menstruation tag is shown only when an entity exists and its flag is
                    // set; case 1 sets it again from the same flag.
                    if (scaleDetailEntity != null && scaleDetailEntity.isMenstruation()) {
                        cFemaleTag.setVisibility(View.VISIBLE);
                    } else {
                        cFemaleTag.setVisibility(View.GONE);
                    }

                    // Loads the image from the user's headimg value into the circular header view
                    // through the shared image loader.
                    UniversalImageLoader.getImageLoader().displayImage(user.getHeadimg(), headView);
                    break;
                case 1:
                    // With no entity, every value is reset to zero with its unit and every state
                    // caption is cleared. The case then ends before any entity field is read.
                    if (scaleDetailEntity == null) {
                        cFemaleTag.setVisibility(View.GONE);
                        tv_time.setText("");
                        tv_age_value.setText("0");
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
                        break;
                    }
                    // Setting the tag here as well keeps it correct when message 0 was never
                    // posted because no guest user exists.
                    if (scaleDetailEntity.isMenstruation()) {
                        cFemaleTag.setVisibility(View.VISIBLE);
                    } else {
                        cFemaleTag.setVisibility(View.GONE);
                    }
                    // The date string is formatted twice from the same time value, once for
                    // display and once for the end field.
                    tv_time.setText(DateUtil.formatYYMMDD(scaleDetailEntity.getTime()));
                    end = DateUtil.formatYYMMDD(scaleDetailEntity.getTime());
                    // Age, metabolic rate and visceral fat pass through
                    // StringMath.fourRemoveFiveAdd on their string form before display. The other
                    // values are shown as their plain string with a unit suffix, so a weight of
                    // 65.3 becomes 65.3kg.
                    tv_age_value.setText(String.valueOf(StringMath.fourRemoveFiveAdd(scaleDetailEntity.getAge() + "")));
                    tv_bmi_value.setText(String.valueOf(scaleDetailEntity.getBmi()) + "kg/m²");
                    tv_bone_value.setText(String.valueOf(scaleDetailEntity.getBone()) + "kg");
                    tv_fat_value.setText(String.valueOf(scaleDetailEntity.getFat()) + "kg");
                    tv_fatrate_value.setText(String.valueOf(scaleDetailEntity.getFatrate()) + "%");
                    tv_metabolicrate_value.setText(String.valueOf(StringMath.fourRemoveFiveAdd(scaleDetailEntity
                            .getMetabolicrate() + ""))
                            + "kcal/day");
                    tv_muscle_value.setText(String.valueOf(scaleDetailEntity.getMuscle()) + "kg");
                    tv_nofatweight_value.setText(String.valueOf(scaleDetailEntity.getNofatweight()) + "kg");
                    tv_visceralfatrate_value.setText(String.valueOf(StringMath.fourRemoveFiveAdd(scaleDetailEntity
                            .getVisceralfatrate() + "")));
                    tv_water_value.setText(String.valueOf(scaleDetailEntity.getWater()) + "kg");
                    tv_waterrate_value.setText(String.valueOf(scaleDetailEntity.getWaterrate()) + "%");
                    tv_weight_value.setText(String.valueOf(scaleDetailEntity.getWeight()) + "kg");
                    // Each state caption is written only when its *_con object exists and has both
                    // a non-empty caption and a non-empty colour; otherwise the state view keeps
                    // its previous text and colour. The colour string must be in a form
                    // Color.parseColor accepts, such as #RRGGBB, or parseColor throws
                    // IllegalArgumentException.
                    if (scaleDetailEntity.getAge_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getAge_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getAge_con().getColor())) {
                        tv_age_state.setText(scaleDetailEntity.getAge_con().getCaption());
                        tv_age_state.setTextColor(Color.parseColor(scaleDetailEntity.getAge_con().getColor()));
                    }
                    if (scaleDetailEntity.getBmi_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getBmi_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getBmi_con().getColor())) {
                        tv_bmi_state.setText(scaleDetailEntity.getBmi_con().getCaption());
                        tv_bmi_state.setTextColor(Color.parseColor(scaleDetailEntity.getBmi_con().getColor()));
                    }
                    if (scaleDetailEntity.getBone_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getBone_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getBone_con().getColor())) {
                        tv_bone_state.setText(scaleDetailEntity.getBone_con().getCaption());
                        tv_bone_state.setTextColor(Color.parseColor(scaleDetailEntity.getBone_con().getColor()));
                    }
                    if (scaleDetailEntity.getFat_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getFat_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getFat_con().getColor())) {
                        tv_fat_state.setText(scaleDetailEntity.getFat_con().getCaption());
                        tv_fat_state.setTextColor(Color.parseColor(scaleDetailEntity.getFat_con().getColor()));
                    }
                    if (scaleDetailEntity.getFatrate_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getFatrate_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getFatrate_con().getColor())) {
                        tv_fatrate_state.setText(scaleDetailEntity.getFatrate_con().getCaption());
                        tv_fatrate_state.setTextColor(Color.parseColor(scaleDetailEntity.getFatrate_con().getColor()));
                    }
                    if (scaleDetailEntity.getMetabolicrate_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getMetabolicrate_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getMetabolicrate_con().getColor())) {
                        tv_metabolicrate_state.setText(scaleDetailEntity.getMetabolicrate_con().getCaption());
                        tv_metabolicrate_state.setTextColor(Color.parseColor(scaleDetailEntity.getMetabolicrate_con()
                                .getColor()));
                    }
                    if (scaleDetailEntity.getMuscle_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getMuscle_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getMuscle_con().getColor())) {
                        tv_muscle_state.setText(scaleDetailEntity.getMuscle_con().getCaption());
                        tv_muscle_state.setTextColor(Color.parseColor(scaleDetailEntity.getMuscle_con().getColor()));
                    }
                    if (scaleDetailEntity.getNofatweight_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getNofatweight_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getNofatweight_con().getColor())) {
                        tv_nofatweight_state.setText(scaleDetailEntity.getNofatweight_con().getCaption());
                        tv_nofatweight_state.setTextColor(Color.parseColor(scaleDetailEntity.getNofatweight_con()
                                .getColor()));
                    }
                    if (scaleDetailEntity.getVisceralfatrate_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getVisceralfatrate_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getVisceralfatrate_con().getColor())) {
                        tv_visceralfatrate_state.setText(scaleDetailEntity.getVisceralfatrate_con().getCaption());
                        tv_visceralfatrate_state.setTextColor(Color.parseColor(scaleDetailEntity
                                .getVisceralfatrate_con().getColor()));
                    }
                    if (scaleDetailEntity.getWater_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getWater_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getWater_con().getColor())) {
                        tv_water_state.setText(scaleDetailEntity.getWater_con().getCaption());
                        tv_water_state.setTextColor(Color.parseColor(scaleDetailEntity.getWater_con().getColor()));
                    }
                    if (scaleDetailEntity.getWaterrate_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getWaterrate_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getWaterrate_con().getColor())) {
                        tv_waterrate_state.setText(scaleDetailEntity.getWaterrate_con().getCaption());
                        tv_waterrate_state.setTextColor(Color.parseColor(scaleDetailEntity.getWaterrate_con()
                                .getColor()));
                    }
                    if (scaleDetailEntity.getWeight_con() != null
                            && !TextUtils.isEmpty(scaleDetailEntity.getWeight_con().getCaption())
                            && !TextUtils.isEmpty(scaleDetailEntity.getWeight_con().getColor())) {
                        tv_weight_state.setText(scaleDetailEntity.getWeight_con().getCaption());
                        tv_weight_state.setTextColor(Color.parseColor(scaleDetailEntity.getWeight_con().getColor()));
                    }
                    // The body type panel needs a non-zero BMI, a non-zero fat rate and a
                    // non-empty description; if any of these is missing, the whole panel is
                    // hidden.
                    if (scaleDetailEntity.getBmi() != 0 && scaleDetailEntity.getFatrate() != 0
                            && !TextUtils.isEmpty(scaleDetailEntity.getBodytypedescription())) {
                        layout_tixing.setVisibility(View.VISIBLE);
                        // The body type text is split at its first "<br/>". The part before it
                        // becomes the title and the rest the description, so "A<br/>B" gives title
                        // "A" and description "B". Without the marker the whole text is the title.
                        int br = scaleDetailEntity.getBodytypedescription().indexOf("<br/>");
                        String title = br < 0 ? scaleDetailEntity.getBodytypedescription()
                                : scaleDetailEntity.getBodytypedescription().substring(0, br);
                        String des = br < 0 ? "" : scaleDetailEntity.getBodytypedescription().substring(
                                br + "<br/>".length(),
                                scaleDetailEntity.getBodytypedescription().length());
                        tv_tixing_title.setText(title);
                        tv_tixing_desc.setText(des);
                        // The body type image is chosen by HealthMathUtil from the entity's body
                        // type and gender and set as the image view's background.
                        iv_tixing.setBackgroundResource(HealthMathUtil.getTiXingImageResAccordingBodyType(
                                scaleDetailEntity.getBodytype(), scaleDetailEntity.getGender()));
                    } else {
                        layout_tixing.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Built once in initView and reused for every share: onTitleRightPressed shows it, and
     * shareSuccess hands it the server's result.
     */
    private ShareMenuPopupWindow popup_share_menu;

    @Override
    protected void onTitleRightPressed() {
        // Shows the share menu at the bottom of the window holding the base layout, with no
        // offset.
        popup_share_menu.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Share target, set by the menu listeners before each request and read back in shareSuccess.
     */
    private int shareType;

    /**
     * Shows a loading dialog, which both httpListener callbacks dismiss, then sends share request
     * 3 through ShareInterface. The reply reaches httpListener rather than this method.
     */
    private void getShareURLWithScaleDetail() {
        showLoadingDialog("请稍候");
        ShareInterface shareInterface = new ShareInterface(this, httpListener);
        shareInterface.request(3);
    }

    /**
     * Receives the share request's reply; both paths first dismiss the loading dialog opened in
     * getShareURLWithScaleDetail.
     */
    HttpListener httpListener = new HttpListener() {

        @Override
        public void shareSuccess(JSONObject json) {
            dismissLoadingDialog();
            try {
                int status = json.getInt("status");
                // Only status 0 counts as success. The data object must hold daycount, weightchg,
                // bfrchg, bagechg and url; a missing key throws a JSONException, which the catch
                // below only prints, with no message shown to the user.
                if (status == 0) {
                    JSONObject data = json.getJSONObject("data");
                    int daycount = data.getInt("daycount");
                    double weightchg = data.getDouble("weightchg");
                    double bfrchg = data.getDouble("bfrchg");
                    double bagechg = data.getDouble("bagechg");
                    String url = data.getString("url");
                    // Passes the url and the three change figures to the popup, together with the
                    // day count and the target chosen earlier.
                    popup_share_menu.share(shareType, url, daycount, weightchg, bfrchg, bagechg);
                } else {
                    // A non-zero status shows a fixed share-failed message rather than any text
                    // from the reply.
                    showExceptionMessage("分享失败");
                }
            } catch (Exception e) {
                // Any exception while reading the reply, including a missing field, ends here
                // after the dialog is already dismissed.
                e.printStackTrace();
            }
        }

        @Override
        public void shareFail(int code, String msg) {
            dismissLoadingDialog();
            // Shows the message text passed with the failure; the code argument is not used here.
            showExceptionMessage(msg);
        }
    };
}
