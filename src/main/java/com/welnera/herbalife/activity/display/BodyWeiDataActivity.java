/*
 * Shows one user's six body measurement values together with their name, rounded height and head
 * image, and opens DimensionDetailActivity for a chosen measurement. initData loads the user from
 * the local database by the "intent_extra_user_id" extra. It then takes the six values straight
 * from intent extras when "fromWeiDuHistoryList" is true, or else from the first record of a
 * network request. The user header and the fetched record reach the views through the handler as
 * messages 0 and 1. The date shown is also kept in end, which every detail launch passes on, so it
 * stays null until a record has supplied one.
 */
package com.welnera.herbalife.activity.display;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.model.WeiDuHistoryEntity;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.web.interfaces.GetWeiDuListInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.library.widght.circle.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

public class BodyWeiDataActivity extends BaseActivity {

    private CircleImageView iv_heading;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_height;

    /**
     * Clickable rows, one per measurement; onClick maps each row's id to a fixed titleEN index
     * from 0 to 5.
     */
    private View ll_xiongwei;
    private View ll_yaowei;
    private View ll_tunwei;
    private View ll_biwei;
    private View ll_datuiwei;
    private View ll_xiaotuiwei;

    /**
     * Value labels filled either directly in initData or by handler message 1, where a value of 0
     * shows the placeholder text instead of a number.
     */
    private TextView tv_xiongwei_value;
    private TextView tv_yaowei_value;
    private TextView tv_tunwei_value;
    private TextView tv_biwei_value;
    private TextView tv_datuiwei_value;
    private TextView tv_xiaotuiwei_value;

    String detailid;
    ScaleDetailEntity detail;
    String str_to_compare;
    /**
     * Formatted date of the record on screen, forwarded as "intent_extra_end_data"; it stays null
     * unless the extras path or a successful request with at least one record has set it.
     */
    String end;

    private UserInfoEntity user;
    /**
     * First record from the last successful request; it is assigned before message 1 is sent, and
     * message 1 reads it.
     */
    private WeiDuHistoryEntity weiDuHistoryEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_weidata);
        setTitle("身体围度数据");
        setRightTitleEnable(true, "更多");

    }

    @Override
    protected void initData() {
        // Without an intent nothing is loaded and super.initData is not reached. The views written
        // below must already be bound by initView, or these calls fail on a null view.
        if (intent != null) {
            // 0 is used when the extra is missing, and that 0 is still passed to the database
            // lookup and, in requestData, to the request.
            int userId = intent.getIntExtra("intent_extra_user_id", 0);
            //直接从数据库取最新数据显示
            user = HerbalifeDbService.getInstance().loadUserInfoEntity(userId);
            // A missing user skips the header; message 0 dereferences user, so it must only be
            // sent once user is non-null.
            if (user != null) {
                refreshDataFromUserModel();
            }
            boolean fromWeiDuHistoryList = intent.getBooleanExtra("fromWeiDuHistoryList", false);
            if (fromWeiDuHistoryList) {
                String time = intent.getStringExtra("time");
                // The formatted date is both shown and kept as end, so detail screens receive the
                // same string the user sees.
                time = DateUtil.formatYYMMDD(time);
                tv_time.setText(time);
                end = time;

                // Each of the six values follows the same rule: 0f, which is also the default for
                // a missing extra, shows the placeholder in gray, while any other value shows in
                // green, e.g. 72.5f as "72.5 cm".
                float f = intent.getFloatExtra("yaowei", 0f);
                if (f == 0.0f) {
                    tv_yaowei_value.setText("无数据");
                    tv_yaowei_value.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    tv_yaowei_value.setText(f + " cm");
                    tv_yaowei_value.setTextColor(getResources().getColor(R.color.text_color_history_green));
                }

                f = intent.getFloatExtra("tunwei", 0f);
                if (f == 0.0f) {
                    tv_tunwei_value.setText("无数据");
                    tv_tunwei_value.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    tv_tunwei_value.setText(f + " cm");
                    tv_tunwei_value.setTextColor(getResources().getColor(R.color.text_color_history_green));
                }

                f = intent.getFloatExtra("xiongwei", 0f);
                if (f == 0.0f) {
                    tv_xiongwei_value.setText("无数据");
                    tv_xiongwei_value.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    tv_xiongwei_value.setText(f + " cm");
                    tv_xiongwei_value.setTextColor(getResources().getColor(R.color.text_color_history_green));
                }

                f = intent.getFloatExtra("biwei", 0f);
                if (f == 0.0f) {
                    tv_biwei_value.setText("无数据");
                    tv_biwei_value.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    tv_biwei_value.setText(f + " cm");
                    tv_biwei_value.setTextColor(getResources().getColor(R.color.text_color_history_green));
                }

                f = intent.getFloatExtra("datuiwei", 0f);
                if (f == 0.0f) {
                    tv_datuiwei_value.setText("无数据");
                    tv_datuiwei_value.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    tv_datuiwei_value.setText(f + " cm");
                    tv_datuiwei_value.setTextColor(getResources().getColor(R.color.text_color_history_green));
                }

                f = intent.getFloatExtra("xiaotuiwei", 0f);
                if (f == 0.0f) {
                    tv_xiaotuiwei_value.setText("无数据");
                    tv_xiaotuiwei_value.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    tv_xiaotuiwei_value.setText(f + " cm");
                    tv_xiaotuiwei_value.setTextColor(getResources().getColor(R.color.text_color_history_green));
                }

            } else {
                //向接口请求数据并刷新
                requestData();
            }
            super.initData();
        }
    }

    /**
     * 向接口请求数据并刷新
     */
    private void requestData() {
        // The dialog is dismissed in both listener callbacks, so it stays up until the request
        // either succeeds or fails.
        showLoadingDialog("获取数据中");
        GetWeiDuListInterface getWeiDuListInterface = new GetWeiDuListInterface(this, httpListener);
        // Only the first entry of the result is ever used (see getWeiDuListSuccess). The id comes
        // from the extra, since the user may not be in the local database.
        getWeiDuListInterface.request(intent.getIntExtra("intent_extra_user_id", 0), 1, 1);
    }

    private void refreshDataFromUserModel() {
        // Posting instead of setting views here defers the header update until after the current
        // work returns, onto the handler's thread.
        handler.sendEmptyMessage(0);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity; messages 0 and 1 run there one at a time.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tv_name.setText(user.getShowName());

                    // Rounds half up to a whole number, e.g. 170.5 becomes 171 and 170.4 becomes
                    // 170, shown as "171cm" with no space.
                    int height = new BigDecimal(user.getHeight()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    tv_height.setText(height + "cm");

                    UniversalImageLoader.getImageLoader().displayImage(user.getHeadimg(), iv_heading);

                    break;
                case 1:
                    // Same zero-means-placeholder rule as the extras path, but this branch sets
                    // text only and leaves each label's color as it was.
                    float f = weiDuHistoryEntity.getYaowei();
                    if (f == 0.0f) {
                        tv_yaowei_value.setText("无数据");
                    } else {
                        tv_yaowei_value.setText(f + " cm");
                    }

                    f = weiDuHistoryEntity.getTunwei();
                    if (f == 0.0f) {
                        tv_tunwei_value.setText("无数据");
                    } else {
                        tv_tunwei_value.setText(f + " cm");
                    }

                    f = weiDuHistoryEntity.getXiongwei();
                    if (f == 0.0f) {
                        tv_xiongwei_value.setText("无数据");
                    } else {
                        tv_xiongwei_value.setText(f + " cm");
                    }

                    f = weiDuHistoryEntity.getBiwei();
                    if (f == 0.0f) {
                        tv_biwei_value.setText("无数据");
                    } else {
                        tv_biwei_value.setText(f + " cm");
                    }

                    f = weiDuHistoryEntity.getDatuiwei();
                    if (f == 0.0f) {
                        tv_datuiwei_value.setText("无数据");
                    } else {
                        tv_datuiwei_value.setText(f + " cm");
                    }

                    f = weiDuHistoryEntity.getXiaotuiwei();
                    if (f == 0.0f) {
                        tv_xiaotuiwei_value.setText("无数据");
                    } else {
                        tv_xiaotuiwei_value.setText(f + " cm");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {

        iv_heading = (CircleImageView) findViewById(R.id.iv_body_weidata_headimg);
        tv_name = (TextView) findViewById(R.id.tv_body_weidata_name);
        tv_time = (TextView) findViewById(R.id.tv_body_weidata_time);
        tv_height = (TextView) findViewById(R.id.tv_body_weidata_height);

        tv_xiongwei_value = (TextView) findViewById(R.id.tv_body_weidata_xiongwei_value);
        tv_yaowei_value = (TextView) findViewById(R.id.tv_body_weidata_yaowei_value);
        tv_tunwei_value = (TextView) findViewById(R.id.tv_body_weidata_tunwei_value);
        tv_biwei_value = (TextView) findViewById(R.id.tv_body_weidata_biwei_value);
        tv_datuiwei_value = (TextView) findViewById(R.id.tv_body_weidata_datuiwei_value);
        tv_xiaotuiwei_value = (TextView) findViewById(R.id.tv_body_weidata_xiaotuiwei_value);

        ll_xiongwei = findViewById(R.id.body_weidata_detail_xiongwei);
        ll_yaowei = findViewById(R.id.body_weidata_detail_yaowei);
        ll_biwei = findViewById(R.id.body_weidata_detail_biwei);
        ll_tunwei = findViewById(R.id.body_weidata_detail_tunwei);
        ll_datuiwei = findViewById(R.id.body_weidata_detail_datuiwei);
        ll_xiaotuiwei = findViewById(R.id.body_weidata_detail_xiaotuiwei);

        // Registering all six rows routes their taps to onClick; the title button is handled
        // separately in onTitleRightPressed.
        registerClickListener(ll_xiongwei, ll_yaowei, ll_tunwei, ll_datuiwei, ll_biwei, ll_xiaotuiwei);

        super.initView();
    }

    @Override
    protected void onTitleRightPressed() {
        // Same launch as tapping the titleEN[0] row, carrying the current end, which may still be
        // null.
        Intent intent = new Intent(this, DimensionDetailActivity.class);
        intent.putExtra("intent_extra_type_data", DimensionDetailActivity.titleEN[0]);
        intent.putExtra("intent_extra_end_data", end);

        startActivity(intent);
        super.onTitleRightPressed();
    }

    @Override
    public void onClick(View v) {
        // One intent is built for every click, but only the six row ids below start it; any other
        // id leaves it unused.
        Intent intent = new Intent(this, DimensionDetailActivity.class);
        switch (v.getId()) {
            case R.id.body_weidata_detail_xiongwei:
                intent.putExtra("intent_extra_type_data", DimensionDetailActivity.titleEN[0]);
                intent.putExtra("intent_extra_end_data", end);

                startActivity(intent);
                break;
            case R.id.body_weidata_detail_yaowei:
                intent.putExtra("intent_extra_type_data", DimensionDetailActivity.titleEN[1]);
                intent.putExtra("intent_extra_end_data", end);

                startActivity(intent);
                break;
            case R.id.body_weidata_detail_tunwei:
                intent.putExtra("intent_extra_type_data", DimensionDetailActivity.titleEN[2]);
                intent.putExtra("intent_extra_end_data", end);

                startActivity(intent);
                break;
            case R.id.body_weidata_detail_biwei:
                intent.putExtra("intent_extra_type_data", DimensionDetailActivity.titleEN[3]);
                intent.putExtra("intent_extra_end_data", end);

                startActivity(intent);
                break;
            case R.id.body_weidata_detail_datuiwei:
                intent.putExtra("intent_extra_type_data", DimensionDetailActivity.titleEN[4]);
                intent.putExtra("intent_extra_end_data", end);

                startActivity(intent);
                break;
            case R.id.body_weidata_detail_xiaotuiwei:
                intent.putExtra("intent_extra_type_data", DimensionDetailActivity.titleEN[5]);
                intent.putExtra("intent_extra_end_data", end);

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    HttpListener httpListener = new HttpListener() {
        @Override
        public void getWeiDuListSuccess(final int allSize, int curPage, final List<WeiDuHistoryEntity> weiDuHistoryEntities) {
            dismissLoadingDialog();
            // An empty list leaves the screen, end and weiDuHistoryEntity unchanged, though the
            // dialog is already gone.
            if (weiDuHistoryEntities.size() != 0) {
                weiDuHistoryEntity = weiDuHistoryEntities.get(0);
                // The record's date goes to tv_time and end directly, before message 1 fills the
                // six values.
                String time = weiDuHistoryEntity.getTime();
                time = DateUtil.formatYYMMDD(time);
                end = time;
                tv_time.setText(time);
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void getWeiDuListFail(int code, String error) {
            // Failure only closes the dialog and shows the error text; the values keep whatever
            // the layout or an earlier update gave them.
            dismissLoadingDialog();
            showExceptionMessage(error);
        }
    };
}
