/*
 * Shows one user's history of a single body metric as a line chart, with four time-range buttons,
 * previous and next arrows, and a scrolling bar of metric titles. Each chart load goes through
 * requestChartData, which sends the query through GetTrendChartInterface. The answer comes back in
 * httpListener, which redraws the chart, the unit and the description, disables the current range
 * button and highlights the current metric. The type_time/mTimeGranularity and
 * type_data/mQueryIndex pairs hold the selected range and metric, and end and pre_next_end hold
 * the date the arrows step from. Sharing sends a separate ShareInterface request and passes its
 * link and figures to the share popup.
 */
package com.welnera.herbalife.activity.display;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.web.interfaces.GetTrendChartInterface;
import com.welnera.herbalife.web.interfaces.ShareInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.ChartView;
import com.welnera.herbalife.widget.ShareMenuPopupWindow;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class HistoryChartActivity extends BaseActivity {

    /**
     * Indexes 0 to 3 in changeButtonState stand for week, month, season and year, in that order;
     * the season button is queried as "quarter".
     */
    private Button btn_bar_week, btn_bar_month, btn_bar_season, btn_bar_year;
    /**
     * tv_chart_danwei shows getDanwei's text or is hidden when that text is "none";
     * tv_history_bottom shows the server's desc field rendered as HTML.
     */
    private TextView tv_chart_danwei, tv_history_bottom;
    private ChartView chartView;
    private ImageView btn_chart_next, btn_chart_pre;
    private HorizontalScrollView hsv;
    private LinearLayout sv;

    /**
     * Measured width of one bottom-bar item, taken from the first item in initView. The scroll to
     * the selected metric is this width times count, so it lands on the item only while all items
     * share that width.
     */
    int width;

    /**
     * start and end bound the query; pre_next_end is the date the arrows step from, and it is
     * reset to end whenever a range button or a metric is picked.
     */
    String start, end, pre_next_end, initEnd;
    // 要查询的数据类
    private String type_time = "week", type_data = "weight";
    /**
     * titleCN and titleEN are parallel arrays and must stay in the same order. getCount maps a key in
     * titleEN to the slot of the label in titleCN, and that slot is also the child's position in the
     * bottom bar.
     */
    private String[] titleCN = {"体重", "BMI", "体脂率", "体脂肪", "去脂体重", "内脏脂肪指数", "身体水分率", "身体水分", "肌肉量", "骨量", "基础代谢", "身体年龄"};
    private String[] titleEN = {"weight", "bmi", "bodyfatrate", "bodyfat", "fatfreemass", "visceralfatindex", "watercontentrate", "watercontent", "musclemass", "bonemass",
            "basalmetabolicrate", "physicalage"};

    private int userid;
    /**
     * Slot of the current metric in the bottom bar, set by getCount and read by the handler when
     * it scrolls.
     */
    int count;
    private ShareMenuPopupWindow popup_share_menu;
    /**
     * Share target chosen in the popup, kept until shareSuccess hands it to share().
     */
    private int mShareType;
    /**
     * Range of the request in flight. requestChartData copies it into type_time when it computes
     * its own start, and the callbacks read it to restore the button state.
     */
    private String mTimeGranularity;
    /**
     * Metric of the request in flight, copied into type_data the same way and read by the
     * callbacks to restore the highlight.
     */
    private String mQueryIndex;
    /**
     * Maps each metric key to its bottom-bar label. It is filled in onCreate, and
     * changeBottomTitle looks the current key up here.
     */
    HashMap<String, String> map = new HashMap<String, String>();

    /**
     * Handles only message 0, which scrolls the bottom bar so the selected item starts at the left
     * edge. For example, count 3 with width 120 scrolls to x = 360. Because the message is queued,
     * it runs after the method that sent it returns.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hsv.scrollTo(width * count, 0);
                    break;
            }
        }

    };

    /**
     * Captured once when the activity is created; its date becomes the default end when the intent
     * carries no endTime.
     */
    private Calendar curr = Calendar.getInstance();
    /**
     * Multiplier that the range buttons and the quarter and year arrows pass to the DateUtil
     * helpers; it stays 1 here, so quarter steps use 3.
     */
    private int index = 1;

    /**
     * Sets the layout and title, then fills map. map must be filled before changeBottomTitle runs,
     * because that method calls map.get on the current key and compares the result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_chart);
        setTitle("历史数据");
        setLeftTitleEnable(true);

        // The values here must equal the labels in titleCN. changeBottomTitle finds the selected
        // item by comparing this text with each item's label.
        map.put("weight", "体重");
        map.put("bmi", "BMI");
        map.put("bodyfatrate", "体脂率");
        map.put("bodyfat", "体脂肪");
        map.put("fatfreemass", "去脂体重");
        map.put("visceralfatindex", "内脏脂肪指数");
        map.put("watercontentrate", "身体水分率");
        map.put("watercontent", "身体水分");
        map.put("musclemass", "肌肉量");
        map.put("bonemass", "骨量");
        // This entry comes from a string resource while titleCN holds a literal. Highlighting, and
        // the click branch below, match only when both read the same.
        map.put("basalmetabolicrate", getText(R.string.basal_metabolism_text).toString());
        map.put("physicalage", "身体年龄");
    }

    /**
     * Looks up the views, builds one bottom-bar item per titleCN label, sets up the share popup
     * and registers the range and arrow buttons, then lets the base class finish.
     */
    @Override
    protected void initView() {
        btn_bar_week = (Button) findViewById(R.id.btn_chart_week);
        btn_bar_month = (Button) findViewById(R.id.btn_chart_month);
        btn_bar_season = (Button) findViewById(R.id.btn_chart_season);
        btn_bar_year = (Button) findViewById(R.id.btn_chart_year);
        tv_chart_danwei = (TextView) findViewById(R.id.tv_chart_danwei);
        tv_history_bottom = (TextView) findViewById(R.id.tv_history_bottom);
        chartView = (ChartView) findViewById(R.id.test_slimming_weight_line_scale);
        // 获取 上一个与下一个占位
        btn_chart_next = (ImageView) findViewById(R.id.btn_chart_next);
        btn_chart_pre = (ImageView) findViewById(R.id.btn_chart_pre);
        sv = (LinearLayout) findViewById(R.id.sv_history_chart_titles);
        hsv = (HorizontalScrollView) findViewById(R.id.hsv);

        // Children are added in titleCN order, so child i shows titleCN[i]; getCount and the
        // handler's scroll rely on that order.
        for (String title : titleCN) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_history_bottom_title,
                    null);
            TextView tv = (TextView) v.findViewById(R.id.tv_history_bottom_title);
            tv.setText(title);
            v.findViewById(R.id.view_history_bottom_title);
            // Every branch resets the range to week, sets the metric key for the tapped label and
            // queries up to the current end. A label matching no branch does nothing.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Keeps the arrow anchor equal to the end date of the new query.
                    pre_next_end = end;
                    if (title.equals("体重")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "weight";
                        // The empty first argument makes requestChartData derive start from end
                        // and save the new metric and range.
                        requestChartData("", end);
                    } else if (title.equals("BMI")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "bmi";
                        requestChartData("", end);
                    } else if (title.equals("体脂肪")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "bodyfat";
                        requestChartData("", end);
                    } else if (title.equals("体脂率")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "bodyfatrate";
                        requestChartData("", end);
                    } else if (title.equals("去脂体重")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "fatfreemass";
                        requestChartData("", end);
                    } else if (title.equals("身体水分")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "watercontent";
                        requestChartData("", end);
                    } else if (title.equals("身体水分率")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "watercontentrate";
                        requestChartData("", end);
                    } else if (title.equals("内脏脂肪指数")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "visceralfatindex";
                        requestChartData("", end);
                    } else if (title.equals("骨量")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "bonemass";
                        requestChartData("", end);
                    } else if (title.equals("肌肉量")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "musclemass";
                        requestChartData("", end);
                    } else if (title.equals(getText(R.string.basal_metabolism_text).toString())) {
                        mTimeGranularity = "week";
                        mQueryIndex = "basalmetabolicrate";
                        requestChartData("", end);
                    } else if (title.equals("身体年龄")) {
                        mTimeGranularity = "week";
                        mQueryIndex = "physicalage";
                        requestChartData("", end);
                    }
                }
            };
            v.setOnClickListener(listener);
            sv.addView(v);

            // Only the first item is measured, with unbounded specs, so width is that item's
            // natural width rather than one imposed by the parent.
            if (width == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                v.measure(w, h);
                width = v.getMeasuredWidth();
            }
        }

        // Created with 0 as the second argument. The first listener is set to null, and each of
        // the other three stores a share type and then asks the server for a share link.
        popup_share_menu = new ShareMenuPopupWindow(this, 0);
        popup_share_menu.setOnShareToLaiJuListener(null);
        popup_share_menu.setOnShareToWeChatFriendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareType = ShareMenuPopupWindow.SHARE_TYPE_WECHAT_FRIEND;
                getShareURLWithScaleDetail();
            }
        });
        popup_share_menu.setOnShareToWeChatTLListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareType = ShareMenuPopupWindow.SHARE_TYPE_WECHAT_TIMELINE;
                getShareURLWithScaleDetail();
            }
        });
        popup_share_menu.setOnShareToWeiboListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareType = ShareMenuPopupWindow.SHARE_TYPE_WEIBO;
                getShareURLWithScaleDetail();
            }
        });
        // onClick below tells these six views apart by their ids.
        registerClickListener(btn_bar_month, btn_bar_season, btn_bar_week, btn_bar_year,
                btn_chart_pre, btn_chart_next);

        super.initView();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Reads the user, range and metric from the intent. When an extra is absent, type_time and
        // type_data keep their defaults, week and weight.
        if (intent != null) {
            userid = intent.getIntExtra("intent_extra_user_id", 0);
            // 获取类 以及 时间 如果为空 则赋予默认值
            // 时间 含义为 取几天 几周 几月的值
            if (intent.hasExtra("intent_extra_type_time")) {
                type_time = intent.getStringExtra("intent_extra_type_time");
            }
            if (intent.hasExtra("intent_extra_type_data")) {
                type_data = intent.getStringExtra("intent_extra_type_data");
            }
        }
        // A missing or zero user id falls back to the logged-in user's id.
        if (userid == 0) {
            userid = STApp.getApp().getLoginUser().getId();
        }

        end = intent.getStringExtra("endTime");
        // Without an endTime extra, the chart ends at the date in curr, formatted by
        // DateUtil.formatYYMMDD.
        if (end == null) {
            end = DateUtil.formatYYMMDD(curr.getTime());
        }
        pre_next_end = end;
        mTimeGranularity = type_time;
        mQueryIndex = type_data;
        // The request is asynchronous, so the following steps run before any data arrives.
        // getCount sets count, and the queued message then scrolls to it. changeButtonState(0) is
        // applied here whatever type_time is; the response callback later sets the button that
        // matches mTimeGranularity.
        requestChartData("", end);
        getCount(type_data);
        mHandler.sendEmptyMessage(0);
        changeBottomTitle(type_data);

        changeButtonState(0);
        setRightTitleEnable(true, R.drawable.icon_actionbar_share);
    }

    @Override
    protected void onTitleRightPressed() {
        // Opens the share popup at the bottom of the base layout.
        popup_share_menu.showAtLocation((View) findViewById(R.id.linearlayout_base), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取当前类型指标 占底部 位置
     *
     * @param str
     * @return 指标位置
     */
    public int getCount(String str) {
        // The bound uses titleCN but the index reads titleEN; both hold 12 entries. An unknown key
        // returns 0, the weight slot, but leaves count unchanged.
        for (int i = 0; i < titleCN.length; i++) {
            // Example: "bodyfat" matches at i = 3, so count becomes 3 and the handler scrolls to
            // the fourth item.
            if (titleEN[i].equals(str)) {
                count = i;
                return i;
            }
        }
        return 0;
    }

    /**
     * Receives both share and chart responses. Every callback first dismisses the loading dialog
     * opened by requestChartData or getShareURLWithScaleDetail.
     */
    HttpListener httpListener = new HttpListener() {
        @Override
        public void shareSuccess(JSONObject json) {
            dismissLoadingDialog();
            try {
                // Only status 0 with errorcode 0 inside data leads to sharing; any other value
                // shows 分享失败. A missing field throws into the catch, which only prints the trace,
                // so no message appears in that case.
                int status = json.getInt("status");
                if (status == 0) {
                    JSONObject dataJsonObject = json.getJSONObject("data");
                    if (dataJsonObject.getInt("errorcode") == 0) {
                        int dayCount = dataJsonObject.getInt("daycount");
                        double weightchg = dataJsonObject.getDouble("weightchg");
                        double bfrchg = dataJsonObject.getDouble("bfrchg");
                        double bagechg = dataJsonObject.getDouble("bagechg");
                        // Uses the mShareType set by the button that started this request.
                        popup_share_menu.share(mShareType, dataJsonObject.getString("url"), dayCount,
                                weightchg, bfrchg, bagechg);
                    } else {
                        showExceptionMessage("分享失败");
                    }
                } else {
                    showExceptionMessage("分享失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void shareFail(int errorcode, String errorstr) {
            dismissLoadingDialog();
            showExceptionMessage(errorstr);
        }

        /**
         * 获得图表数据
         */
        @Override
        public void getTrendChartSuccess(JSONObject json) {
            dismissLoadingDialog();
            JSONArray jsonArrayData = null;
            try {
                // Status 0 draws or clears the chart and status 2 means no data. Any other status,
                // or a parse error caught below, shows 请求失败.
                int status = json.getInt("status");
                if (status == 0) {
                    jsonArrayData = json.getJSONObject("data").getJSONArray("data");
                    // An empty series clears the chart, but tv_history_bottom and the unit label
                    // keep their text from the last drawn chart.
                    if (jsonArrayData.length() == 0) {
                        showExceptionMessage("无测量数据");
                        chartView.clear(true);
                        changeBottomTitle(mQueryIndex);
                        if ("week".equals(mTimeGranularity)) {
                            changeButtonState(0);
                        } else if ("month".equals(mTimeGranularity)) {
                            changeButtonState(1);
                        } else if ("quarter".equals(mTimeGranularity)) {
                            changeButtonState(2);
                        } else if ("year".equals(mTimeGranularity)) {
                            changeButtonState(3);
                        }
                    } else {
                        float dataMax = (float) json.getJSONObject("data").getJSONObject("range")
                                .getDouble("max");
                        float dataMin = (float) json.getJSONObject("data").getJSONObject("range")
                                .getDouble("min");
                        // A flat series (every value the same, e.g. all 70.0) gives max equal to
                        // min and so a zero vertical span. Widening it by 10 each way (not below
                        // 0), e.g. 60 to 80 for 70.0, gives the chart a span around the value.
                        if (dataMax == dataMin) {
                            dataMax = dataMax + 10;
                            dataMin = Math.max(0, dataMin - 10);
                        }

                        String text = json.getJSONObject("data").getString("desc");
                        // Each <br /> is doubled, so the lines of the description are separated by
                        // an empty line.
                        text = text.replace("<br />", "<br /><br />");
                        tv_history_bottom.setText(Html.fromHtml(text));
                        // One point per entry, in the order the server returns them; the labels
                        // mark only some of these points, depending on the range.
                        float[] points = new float[jsonArrayData.length()];
                        String[] labels = null;
                        int[] point_indexes = null;

                        if ("week".equals(mTimeGranularity)) {
                            changeButtonState(0);
                        } else if ("month".equals(mTimeGranularity)) {
                            changeButtonState(1);
                        } else if ("quarter".equals(mTimeGranularity)) {
                            changeButtonState(2);
                        } else if ("year".equals(mTimeGranularity)) {
                            changeButtonState(3);
                        }

                        changeBottomTitle(mQueryIndex);
                        for (int i = 0; i < jsonArrayData.length(); i++) {
                            points[i] = (float) jsonArrayData.getJSONObject(i).getDouble("value");
                        }

                        // Week labels every point. labels has 7 slots, so a series longer than 7
                        // throws, and the catch reports 请求失败.
                        if ("week".equals(mTimeGranularity)) {
                            labels = new String[7];
                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                labels[i] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(i)
                                        .getString("date"));
                            }
                            point_indexes = new int[]{0, 1, 2, 3, 4, 5, 6};
                        } else if ("month".equals(mTimeGranularity)) {
                            labels = new String[4];

                            labels[0] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(6)
                                    .getString("date"));
                            labels[1] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(13)
                                    .getString("date"));
                            labels[2] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(20)
                                    .getString("date"));
                            labels[3] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(27)
                                    .getString("date"));
                            point_indexes = new int[]{6, 13, 20, 27};
                        } else if ("quarter".equals(mTimeGranularity)) {
                            labels = new String[12];
                            labels[1] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(1)
                                    .getString("date"));
                            labels[3] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(3)
                                    .getString("date"));
                            labels[5] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(5)
                                    .getString("date"));
                            labels[7] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(7)
                                    .getString("date"));
                            labels[9] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(9)
                                    .getString("date"));
                            labels[11] = DateUtil.formatMMDDline(jsonArrayData.getJSONObject(11)
                                    .getString("date"));
                            point_indexes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
                        } else if ("year".equals(mTimeGranularity)) {
                            labels = new String[12];
                            labels[2] = DateUtil.formatYYMMline(jsonArrayData.getJSONObject(2)
                                    .getString("date"));
                            labels[5] = DateUtil.formatYYMMline(jsonArrayData.getJSONObject(5)
                                    .getString("date"));
                            labels[8] = DateUtil.formatYYMMline(jsonArrayData.getJSONObject(8)
                                    .getString("date"));
                            labels[11] = DateUtil.formatYYMMline(jsonArrayData.getJSONObject(11)
                                    .getString("date"));
                            point_indexes = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
                        }
                        // dataMax and dataMin, widened above when equal, set the vertical range of
                        // the chart.
                        chartView.setdata(points, labels, point_indexes, dataMax,
                                dataMin);
                        // getDanwei returns "none" for metrics without a unit. The label is hidden
                        // then, although its text is still set to "none".
                        if (getDanwei(mQueryIndex).equals("none")) {
                            tv_chart_danwei.setVisibility(View.GONE);
                        } else {
                            tv_chart_danwei.setVisibility(View.VISIBLE);
                        }
                        tv_chart_danwei.setText(getDanwei(mQueryIndex));
                    }
                } else if (status == 2) {
                    showExceptionMessage("无测量数据");
                    // type_data follows the metric just requested, so later range or arrow clicks
                    // query that metric.
                    type_data = mQueryIndex;

                    if ("week".equals(mTimeGranularity)) {
                        changeButtonState(0);
                    } else if ("month".equals(mTimeGranularity)) {
                        changeButtonState(1);
                    } else if ("quarter".equals(mTimeGranularity)) {
                        changeButtonState(2);
                    } else if ("year".equals(mTimeGranularity)) {
                        changeButtonState(3);
                    }

                    changeBottomTitle(mQueryIndex);
                } else {
                    showExceptionMessage("请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showExceptionMessage("请求失败");
            }
        }

        /**
         * 获得图表数据失败
         */
        @Override
        public void getTrendChartFail(int status, String res) {
            // On failure, the buttons and highlight are set for the range and metric just
            // requested, while the chart still shows the earlier data.
            dismissLoadingDialog();
            showExceptionMessage(res);
            type_data = mQueryIndex;
            // 重新设置一下 按钮状态以及 下方中间指标选中状态
            changeBottomTitle(mQueryIndex);
            if ("week".equals(mTimeGranularity)) {
                changeButtonState(0);
            } else if ("month".equals(mTimeGranularity)) {
                changeButtonState(1);
            } else if ("quarter".equals(mTimeGranularity)) {
                changeButtonState(2);
            } else if ("year".equals(mTimeGranularity)) {
                changeButtonState(3);
            }
        }
    };

    /**
     * 开始时间 和结束时间的初始化，并请求图表数据
     *
     * @param start
     * @param end
     */
    private void requestChartData(String start, String end) {
        // Opens the loading dialog, which each chart callback dismisses.
        showLoadingDialog("请稍候...");
        // When either date is empty, the selection is saved into type_data and type_time, and
        // start is derived from end with a helper chosen by range. A range matching none of the
        // four leaves this.start unchanged.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            // 参数保存
            type_data = mQueryIndex;
            type_time = mTimeGranularity;
            if ("week".equals(mTimeGranularity)) {
                this.start = DateUtil.getQZ(end, 1);
            } else if ("month".equals(mTimeGranularity)) {
                this.start = DateUtil.getQY(end, 1);
            } else if ("quarter".equals(mTimeGranularity)) {
                this.start = DateUtil.getQY(end, 3);
            } else if ("year".equals(mTimeGranularity)) {
                this.start = DateUtil.getQN(end, 1);
            }
        }
        GetTrendChartInterface getTrendChartInterface = new GetTrendChartInterface(this, httpListener);
        // The request always sends the field this.start, not the start argument; the range buttons
        // assign the field before calling, so the two are the same there.
        getTrendChartInterface.request(userid, mTimeGranularity, mQueryIndex, this.start, end);
    }

    /**
     * 设置或者重置时间
     *
     * @param time
     */
    public void setEndTime(String time) {
        // Sets only end; nothing is requested until a later click reads it.
        end = time;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each range button anchors the arrows at end, derives start from end using index and
            // keeps the current metric. Only the week case disables its button before the response
            // arrives; for the others, the callback does it.
            case R.id.btn_chart_week:
                pre_next_end = end;
                changeButtonState(0);
                start = DateUtil.getQZ(end, index);
                type_time = "week";
                mTimeGranularity = "week";
                mQueryIndex = type_data;
                requestChartData(start, end);
                break;
            case R.id.btn_chart_month:
                pre_next_end = end;
                start = DateUtil.getQY(end, index);
                type_time = "month";
                mTimeGranularity = "month";
                mQueryIndex = type_data;
                requestChartData(start, end);
                break;
            case R.id.btn_chart_season:
                pre_next_end = end;
                // Quarter reuses getQY with three times index, the same helper that month calls
                // with index alone.
                start = DateUtil.getQY(end, index * 3);
                type_time = "quarter";
                mTimeGranularity = "quarter";
                mQueryIndex = type_data;
                requestChartData(start, end);
                break;
            case R.id.btn_chart_year:
                pre_next_end = end;
                start = DateUtil.getQN(end, index);
                type_time = "year";
                mTimeGranularity = "year";
                mQueryIndex = type_data;
                requestChartData(start, end);
                break;
            // Previous moves both end and pre_next_end back by one range, starting from
            // pre_next_end. For week, the date first goes through getQD_ONE with 1 and then
            // through getQZ. The empty start makes requestChartData derive the start from the new
            // end.
            case R.id.btn_chart_pre: {
                String last = null;
                if ("week".equals(type_time)) {
                    last = DateUtil.getQZ(DateUtil.getQD_ONE(pre_next_end, 1), 1);
                } else if ("month".equals(type_time)) {
                    last = DateUtil.getQY(pre_next_end, 1);
                } else if ("quarter".equals(type_time)) {
                    last = DateUtil.getQY(pre_next_end, index * 3);
                } else if ("year".equals(type_time)) {
                    last = DateUtil.getQN(pre_next_end, index);
                }
                pre_next_end = last;
                end = last;
                mTimeGranularity = type_time;
                mQueryIndex = type_data;

                requestChartData("", last);
                break;
            }
            case R.id.btn_chart_next: {
                String next = null;
                // Next uses the same helpers with negative counts. It leaves mTimeGranularity as
                // it is; that value already equals type_time, because every path that sets one
                // also sets the other.
                if ("week".equals(type_time)) {
                    next = DateUtil.getQZ(DateUtil.getQD_ONE(pre_next_end, 1), -1);
                } else if ("month".equals(type_time)) {
                    next = DateUtil.getQY(pre_next_end, -1);
                } else if ("quarter".equals(type_time)) {
                    next = DateUtil.getQY(pre_next_end, -3);
                } else if ("year".equals(type_time)) {
                    next = DateUtil.getQN(pre_next_end, -1);
                }
                pre_next_end = next;
                end = next;
                mQueryIndex = type_data;

                requestChartData("", next);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 根据指标获取单位文字
     *
     * @param queryindex
     * @return 单位文字，无单位时为 "none"
     */
    private String getDanwei(String queryindex) {
        // Every unit is prefixed with "单位 "; visceralfatindex, physicalage and any unknown key
        // give "none".
        String str = "单位 ";
        if ("weight".equals(queryindex)) {
            return str + "(kg)";
        } else if ("bmi".equals(queryindex)) {
            return str + "(kg/m²)";
        } else if ("bodyfatrate".equals(queryindex)) {
            return str + "(%)";
        } else if ("bodyfat".equals(queryindex)) {
            return str + "(kg)";
        } else if ("fatfreemass".equals(queryindex)) {
            return str + "(kg)";
        } else if ("visceralfatindex".equals(queryindex)) {
            return "none";
        } else if ("watercontentrate".equals(queryindex)) {
            return str + "(%)";
        } else if ("watercontent".equals(queryindex)) {
            return str + "(kg)";
        } else if ("musclemass".equals(queryindex)) {
            return str + "(kg)";
        } else if ("bonemass".equals(queryindex)) {
            return str + "(kg)";
        } else if ("basalmetabolicrate".equals(queryindex)) {
            return str + "(kcal/day)";
        } else if ("physicalage".equals(queryindex)) {
            return "none";
        }
        return "none";
    }

    /**
     * 设置底部指标栏的选中状态
     *
     * @param queryindex
     */
    private void changeBottomTitle(String queryindex) {
        // An empty key leaves the bar unchanged. Otherwise each child's text is compared with
        // map's label for the key. The match turns green and shows its marker; the rest turn grey,
        // and their markers become invisible but keep their layout space.
        if (!TextUtils.isEmpty(queryindex)) {
            for (int i = 0; i < sv.getChildCount(); i++) {
                View view = sv.getChildAt(i);

                TextView tv = (TextView) view.findViewById(R.id.tv_history_bottom_title);

                if (map.get(queryindex).equals(tv.getText().toString())) {
                    tv.setTextColor(getResources().getColor(R.color.text_color_history_green));
                    view.findViewById(R.id.view_history_bottom_title)
                            .setVisibility(View.VISIBLE);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                    view.findViewById(R.id.view_history_bottom_title).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 当前选中的时间按钮不能被点击
     *
     * @param index
     */
    private void changeButtonState(int index) {
        // Any index outside 0 to 3 leaves all four buttons as they are.
        switch (index) {
            case 0:
                btn_bar_week.setEnabled(false);
                btn_bar_month.setEnabled(true);
                btn_bar_season.setEnabled(true);
                btn_bar_year.setEnabled(true);
                break;
            case 1:
                btn_bar_week.setEnabled(true);
                btn_bar_month.setEnabled(false);
                btn_bar_season.setEnabled(true);
                btn_bar_year.setEnabled(true);
                break;
            case 2:
                btn_bar_week.setEnabled(true);
                btn_bar_month.setEnabled(true);
                btn_bar_season.setEnabled(false);
                btn_bar_year.setEnabled(true);
                break;
            case 3:
                btn_bar_week.setEnabled(true);
                btn_bar_month.setEnabled(true);
                btn_bar_season.setEnabled(true);
                btn_bar_year.setEnabled(false);
                break;

            default:
                break;
        }
    }

    /**
     * Sends the share request with argument 3; shareSuccess or shareFail closes the dialog opened
     * here.
     */
    private void getShareURLWithScaleDetail() {
        showLoadingDialog("请稍候");
        new ShareInterface(this, httpListener).request(3);
    }

}
