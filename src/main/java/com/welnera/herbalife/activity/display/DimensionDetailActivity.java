/*
 * Shows a trend chart for one of six body circumference measurements, with a tab row to pick the
 * measurement and buttons to pick a week, month, quarter or year window. Three fields hold the
 * state that every action shares: mQueryIndex (which measurement), mTimeType (window length) and
 * mEndDate (window end). Tab clicks, span buttons and the left and right arrows each change one of
 * these and then call goNet. goNet builds the request from all three, and httpListener turns the
 * returned series into axis lines and points for HistoryGraph.
 */
package com.welnera.herbalife.activity.display;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.model.DimensionGraph;
import com.welnera.herbalife.model.GraphYInfo;
import com.welnera.herbalife.model.HealthGraphPoint;
import com.welnera.herbalife.model.PointValue;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.web.interfaces.GetWeiDuTrendChartInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.widget.HistoryGraph;
import com.welnera.library.math.DateMath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能    : 围度详情
 */
public class DimensionDetailActivity extends BaseActivity{

    /**
     * Span codes stored in mTimeType. They select the granularity and start date in goNet and the
     * arrow step in onClick, and are passed to HistoryGraph.setData unchanged.
     */
    public static final int TIME_MONTH = 3;
    public static final int TIME_QUARTER = 2;
    public static final int TIME_WEEKEND = 4;
    public static final int TIME_YEAR = 1;

    /**
     * titleCN and titleEN are parallel arrays: index i names the same measurement in both. The tab
     * click handler, getCount, map and the axis ranges in httpListener all depend on this
     * alignment, so add or reorder entries in both arrays together.
     */
    public static String[] titleCN = new String[]{"胸围","腰围","臀围","上臂围","大腿围","小腿围"};
    public static String[] titleEN = new String[]{"LenBust","LenWaist","LenHip","LenArm","LenThigh","LenCalf"};
    /**
     * Maps each titleEN key to its titleCN label. onCreate fills it, and changeTitle uses it to
     * find the tab whose text matches the selected key.
     */
    HashMap<String,String> map = new HashMap();

    private LinearLayout cListLayout;
    private HorizontalScrollView cListScroll;
    private HistoryGraph historyGraph;
    private ImageButton cGraphLeft;
    private ImageButton cGraphRight;
    private Button cTimeWeekend;
    private Button cTimeMonth;
    private Button cTimeQuarter;
    private Button cTimeYear;

    /**
     * Key sent to the server as the measurement to chart. initView replaces it with the intent
     * extra when an intent is present.
     */
    private String mQueryIndex = titleEN[0];
    private int mTimeType = TIME_WEEKEND;
    /**
     * End date of the displayed window. The arrows move it back or forward by one span, and goNet
     * derives the start date from it.
     */
    private String mEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dimension_detail);
        setTitle("历史数据");
        setLeftTitleEnable(true);
        for (int i = 0; i < titleCN.length ; i++) {
            map.put(titleEN[i],titleCN[i]);
        }
        goNet();
    }

    @Override
    protected void initView() {
        cListLayout = (LinearLayout) findViewById(R.id.activity_dimension_detail_list_layout);
        cListScroll = (HorizontalScrollView) findViewById(R.id.activity_dimension_detail_list_scroll);
        historyGraph = (HistoryGraph) findViewById(R.id.activity_dimension_detail_graph);
        cTimeWeekend = (Button) findViewById(R.id.activity_dimension_detail_time_weekend);
        cTimeMonth = (Button) findViewById(R.id.activity_dimension_detail_time_month);
        cTimeQuarter = (Button) findViewById(R.id.activity_dimension_detail_time_quarter);
        cTimeYear = (Button) findViewById(R.id.activity_dimension_detail_time_year);
        cGraphLeft = (ImageButton) findViewById(R.id.activity_dimension_detail_graph_left);
        cGraphRight = (ImageButton) findViewById(R.id.activity_dimension_detail_graph_right);

        // One tab is inflated per label, in array order, so child i of cListLayout corresponds to
        // titleEN[i].
        for (final String title: titleCN){
            View v = LayoutInflater.from(this).inflate(R.layout.item_history_bottom_title, null);
            TextView tv = (TextView) v.findViewById(R.id.tv_history_bottom_title);
            tv.setText(title);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label captured by this listener is matched back to its index to recover
                    // the English key the request needs.
                    for (int i = 0; i < titleCN.length; i++) {
                        if (title.equals(titleCN[i])) {//判断当前点击的文字在中文数组的第几个，
                            // 然后把改下表的第i位英文获取，得到点击的EN值
                            mQueryIndex = titleEN[i];
                            // The tabs are restyled before the fetch, so the highlight moves at
                            // once rather than waiting for the response.
                            changeTitle(mQueryIndex);
                            goNet();
                            break;
                        }
                    }
                }
            });
            cListLayout.addView(v);
            // Only the first tab is measured, with unconstrained specs, to get its natural width.
            // That width is later multiplied by the selected index to scroll the row.
            if (width == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                v.measure(w, h);
                width = v.getMeasuredWidth();
            }
        }
        if (intent != null) {
            mQueryIndex = intent.getStringExtra("intent_extra_type_data");
            mEndDate = intent.getStringExtra("intent_extra_end_data");
        }
        // With no end date supplied, the window ends at the current date.
        if (TextUtils.isEmpty(mEndDate)) {
            //默认当前日期
            mEndDate = DateMath.getCurrentDate();
        }
        // Sets mTimeType as well as the button styles, so the first load is a week window.
        refreshTimeTypeView(TIME_WEEKEND);
        // These are the four span buttons and the two arrows whose ids onClick switches on.
        registerClickListener(new View[]{cTimeWeekend, cTimeMonth,  cTimeQuarter,  cTimeYear,  cGraphLeft, cGraphRight});
        super.initView();
    }

    @Override
    protected void initData() {
        // Called for its side effect of storing the selected key's index in count, which the
        // scroll handler reads.
        getCount(mQueryIndex);
        // The scroll is queued on the main thread rather than run directly, so it happens after
        // the current callback returns.
        mHandler.sendEmptyMessage(0);
        changeTitle(mQueryIndex);
        setRightTitleEnable(false, "");
    }

    /**
     * width is the measured width of one tab, and count is the index of the selected tab. Both
     * feed the horizontal scroll offset.
     */
    int width,count;

    /**
     * Linear search of titleEN for the key, e.g. "LenHip" gives 2. When the key is not found,
     * position returns 0 and count keeps its previous value.
     */
    public int getCount(String queryIndex){
        int position = 0;
        for (int i = 0; i < DimensionDetailActivity.titleCN.length; i++) {
            if (DimensionDetailActivity.titleEN[i].equals(queryIndex)) {//查找英文标识在数组中的位置
                count = i;
                position = i;
                break;
            }
        }
        return position;
    }
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what){
                case 0:
                    // Scrolls so the selected tab starts at the left edge. For example, index 3
                    // with 80-pixel tabs scrolls to x = 240.
                    cListScroll.scrollTo(width*count,0);
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_dimension_detail_graph_left:
                // Moves the window end back by one span of the current type. The right arrow is
                // then shown again, because the window is now in the past.
                if (mTimeType == TIME_WEEKEND) {
                    mEndDate = DateMath.getWeekAgo(mEndDate);
                } else if (mTimeType == TIME_MONTH) {
                    mEndDate = DateMath.getMonthAgo(mEndDate);
                } else if (mTimeType == TIME_QUARTER) {
                    mEndDate = DateMath.getQuarterAgo(mEndDate);
                } else if (mTimeType == TIME_YEAR) {
                    mEndDate = DateMath.getYearAgo(mEndDate);
                }
                cGraphRight.setVisibility(View.VISIBLE);
                goNet();
                break;
            case R.id.activity_dimension_detail_graph_right:
                if (mTimeType == TIME_WEEKEND) {
                    mEndDate = DateMath.getWeekLater(mEndDate);
                } else if (mTimeType == TIME_MONTH) {
                    mEndDate = DateMath.getMonthLater(mEndDate);
                } else if (mTimeType == TIME_QUARTER) {
                    mEndDate = DateMath.getQuarterLater(mEndDate);
                } else if (mTimeType == TIME_YEAR) {
                    mEndDate = DateMath.getYearLater(mEndDate);
                }
                // A forward step past today is clamped to today, and the right arrow is hidden, so
                // the window never ends in the future.
                if (DateMath.isAfterToday(mEndDate)) {
                    mEndDate = DateMath.getCurrentDate();
                    cGraphRight.setVisibility(View.GONE);
                }
                goNet();
                break;
            // Changing the span keeps mEndDate, so the new window ends on the same date.
            // refreshTimeTypeView already sets mTimeType, which makes the assignments in the next
            // three cases redundant but harmless.
            case R.id.activity_dimension_detail_time_weekend:
                refreshTimeTypeView(TIME_WEEKEND);
                goNet();
                break;
            case R.id.activity_dimension_detail_time_month:
                refreshTimeTypeView(TIME_MONTH);
                mTimeType = TIME_MONTH;
                goNet();
                break;
            case R.id.activity_dimension_detail_time_quarter:
                refreshTimeTypeView(TIME_QUARTER);
                mTimeType = TIME_QUARTER;
                goNet();
                break;
            case R.id.activity_dimension_detail_time_year:
                refreshTimeTypeView(TIME_YEAR);
                mTimeType = TIME_YEAR;
                goNet();
                break;
        }
    }
    /**
     * Picks the server granularity name and a start date one span before mEndDate. Quarter uses
     * the same DateUtil call as month with 3 instead of 1. If mTimeType matches no case, both
     * strings stay empty.
     */
    private void goNet() {
        String timeGranularity = "";
        String start = "";
        if (mTimeType == TIME_WEEKEND) {
            timeGranularity = "week";
            start = DateUtil.getQZ(mEndDate,1);
        } else if (mTimeType == TIME_MONTH) {
            timeGranularity = "month";
            start = DateUtil.getQY(mEndDate, 1);
        } else if (mTimeType == TIME_QUARTER) {
            timeGranularity = "quarter";
            start = DateUtil.getQY(mEndDate, 3);
        } else if (mTimeType == TIME_YEAR) {
            timeGranularity = "year";
            start = DateUtil.getQN(mEndDate,1);
        }
        GetWeiDuTrendChartInterface getWeiDuTrendChartInterface = new GetWeiDuTrendChartInterface(this,httpListener);
        // The request is for the user currently selected in the app, and its result arrives in
        // httpListener.
        getWeiDuTrendChartInterface.request(STApp.getApp().getSelectedUser().getId(), timeGranularity, mQueryIndex, start, mEndDate);
    }

    HttpListener httpListener = new HttpListener() {
        @Override
        public void getWeiDuTrendChartSuccess(List<DimensionGraph> dimensionGraphs) {
            dismissLoadingDialog();
            // Every returned sample becomes one point in centimetres, carrying its date, its value
            // and a fixed colour string.
            HealthGraphPoint healthGraphPoint = new HealthGraphPoint();
            healthGraphPoint.setUnit("cm");
            healthGraphPoint.setPointValue(new ArrayList<PointValue>());
            for (DimensionGraph dimensionGraph:dimensionGraphs) {
                PointValue pointValue = new PointValue();
                pointValue.setDate(dimensionGraph.getDate());
                pointValue.setValue(dimensionGraph.getValue());
                pointValue.setValuevolor("248E5D");
                healthGraphPoint.getPointValue().add(pointValue);
            }
            healthGraphPoint.setGraphYInfo(new ArrayList<GraphYInfo>());
            // The axis range is fixed per measurement rather than taken from the data. It is read
            // from mQueryIndex when the response arrives, not when the request was made. A key
            // that matches no case leaves both values at 0.
            float min = 0,max = 0;
            if (mQueryIndex.equals(titleEN[0])){
                min = 40;
                max = 150;
            }else if (mQueryIndex.equals(titleEN[1])){
                min = 40;
                max = 150;
            }else if (mQueryIndex.equals(titleEN[2])){
                min = 40;
                max = 150;
            }else if (mQueryIndex.equals(titleEN[3])){
                min = 15;
                max = 55;
            }else if (mQueryIndex.equals(titleEN[4])){
                min = 25;
                max = 85;
            }else if (mQueryIndex.equals(titleEN[5])){
                min = 20;
                max = 60;
            }
            // The range is split into five equal steps, giving six axis lines. Bust is 40 to 150
            // with step 22, giving 40, 62, 84, 106, 128 and 150. Upper arm is 15 to 55 with step
            // 8, giving 15, 23, 31, 39, 47 and 55.
            float step = (max - min)/5;
            GraphYInfo graphYInfoMin = new GraphYInfo();
            graphYInfoMin.setValue(min);
            graphYInfoMin.setValueColor("aaaaaa");
            graphYInfoMin.setValueTips("");
            healthGraphPoint.getGraphYInfo().add(graphYInfoMin);

            // Adds the four inner lines. The top line is then added separately from max, so it
            // matches max exactly instead of depending on float rounding.
            for (int i = 1; i < 5; i++) {
                GraphYInfo graphYInfo = new GraphYInfo();
                graphYInfo.setValue(i*step+min);
                graphYInfo.setValueColor("adadad");
                graphYInfo.setValueTips("");
                healthGraphPoint.getGraphYInfo().add(graphYInfo);
            }
            GraphYInfo graphYInfoMax = new GraphYInfo();
            graphYInfoMax.setValue(max);
            graphYInfoMax.setValueColor("adadad");
            graphYInfoMax.setValueTips("");
            healthGraphPoint.getGraphYInfo().add(graphYInfoMax);
            // mTimeType is read at response time as well. invalidate forces the graph to redraw
            // with the new data.
            historyGraph.setData(healthGraphPoint,mTimeType,true);
            historyGraph.invalidate();
        }

        @Override
        public void getWeiDuTrendChartFail(int errCode, String errMsg) {
            // On failure the previous chart stays on screen, and only the error message is shown.
            dismissLoadingDialog();
            showExceptionMessage(errMsg);
        }
    };
    //修改每个标题颜色，选中的为绿色并显示底下的竖条
    private void changeTitle(String queryIndex) {
        // An empty or null key leaves every tab's styling unchanged.
        if (!TextUtils.isEmpty(queryIndex)) {

            for (int i = 0; i < cListLayout.getChildCount(); i++) {
                View view = cListLayout.getChildAt(i);
                TextView tv = (TextView) view.findViewById(R.id.tv_history_bottom_title);

                // The selected tab is found by comparing its visible label with the label mapped
                // from the key.
                if (map.get(queryIndex).equals(tv.getText().toString())) {
                    tv.setTextColor(getResources().getColor(R.color.text_color_history_green));
                    view.findViewById(R.id.view_history_bottom_title).setVisibility(View.VISIBLE);
                } else {
                    tv.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                    // INVISIBLE rather than GONE keeps the underline's space, so tab sizes stay
                    // the same whichever tab is selected.
                    view.findViewById(R.id.view_history_bottom_title).setVisibility(View.INVISIBLE);
                }
            }
        }
    }
    //修改时间类型按钮的文字颜色和背景
    private void refreshTimeTypeView(int timeType) {
        // Stores the span before styling, so calling this alone is enough to switch the span. In
        // each case exactly one button gets white text on the highlight drawable, and the others
        // get grey text on white. An unknown code leaves the buttons as they are.
        mTimeType = timeType;
        switch (mTimeType) {
            case TIME_YEAR:
                cTimeWeekend.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeWeekend.setBackgroundColor(getResources().getColor(R.color.white));
                cTimeMonth.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeMonth.setBackgroundColor(getResources().getColor(R.color.white));
                cTimeQuarter.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeQuarter.setBackgroundColor(getResources().getColor(R.color.white));
                cTimeYear.setTextColor(getResources().getColor(R.color.white));
                cTimeYear.setBackgroundResource(R.drawable.shape_item_trend_time_type);
                break;
            case TIME_QUARTER:
                cTimeWeekend.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeWeekend.setBackgroundColor(getResources().getColor(R.color.white));
                cTimeMonth.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeMonth.setBackgroundColor(getResources().getColor(R.color.white));
                cTimeQuarter.setTextColor(getResources().getColor(R.color.white));
                cTimeQuarter.setBackgroundResource(R.drawable.shape_item_trend_time_type);
                cTimeYear.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeYear.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case TIME_MONTH:
                cTimeWeekend.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeWeekend.setBackgroundColor(getResources().getColor(R.color.white));
                cTimeMonth.setTextColor(getResources().getColor(R.color.white));
                cTimeMonth.setBackgroundResource(R.drawable.shape_item_trend_time_type);
                cTimeQuarter.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeQuarter.setBackgroundColor(getResources().getColor(R.color.white));
                cTimeYear.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeYear.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case TIME_WEEKEND:
                cTimeWeekend.setTextColor(getResources().getColor(R.color.white));
                cTimeWeekend.setBackgroundResource(R.drawable.shape_item_trend_time_type);
                cTimeMonth.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeMonth.setBackgroundColor(getResources().getColor(R.color.white));
                cTimeQuarter.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeQuarter.setBackgroundColor(getResources().getColor(R.color.white));
                cTimeYear.setTextColor(getResources().getColor(R.color.history_chart_text_color));
                cTimeYear.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
    }
}
