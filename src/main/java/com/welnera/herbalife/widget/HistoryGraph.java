/*
 * Draws a history line chart: horizontal reference lines with Y labels taken from the graph's
 * Y-info list, a polyline through the nonzero values, colored dots with value labels, and date
 * labels under a baseline. setData stores the data, the granularity (1 year, 2 quarter, 3 month, 4
 * week) and the integer flag, and derives the point spacing from the view width at that moment.
 * onDraw derives the pixels per unit from the view height and the first and last Y-info values,
 * then maps every value to a pixel row. Y-info is read with index 0 as the bottom line and the
 * last entry as the top of the plot.
 */
package com.welnera.herbalife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welnera.herbalife.R;
import com.welnera.herbalife.model.GraphYInfo;
import com.welnera.herbalife.model.HealthGraphPoint;
import com.welnera.herbalife.model.PointValue;
import com.welnera.library.math.DateMath;
import com.welnera.library.math.DensityMath;
import com.welnera.library.math.StringMath;

import java.util.ArrayList;
import java.util.List;

public class HistoryGraph extends View {

    private Context mContext;

    // 区域高度与区域宽度
    private float mTopAreaHeight, mBottomAreaHeight, mLeftAreaWidth;
    // X轴文字的间距
    private float mXTextPadding;
    // 字体大小 XYfont
    private float mValueTextSize, mYTextSize, mXTextSize;
    // 线宽与点的尺寸 单位PX
    private float mLineWidth,mPointSize;
    // 完整曲线聚合点 代表每日数据
    private List<PointF> mPointList;
    // 颗粒度 四种 1年 2季度 3月 4周
    private int mGranularity;
    // 聚合点的间距
    private float mPointSpacing;
    // 每单位数值对应的px
    private float mOneValuePx;
    // 图表数据
    private HealthGraphPoint mHealthGraphPoint;

    private boolean isShowInteger = false;

    public HistoryGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // 初始化必须要的尺寸
        mValueTextSize = DensityMath.sp2px(context,8);
        mYTextSize =DensityMath.sp2px(context,10);
        mXTextSize = DensityMath.sp2px(context,12);
        // The top band is one Y text height plus one X text height; the unit label is drawn inside
        // it at baseline mXTextSize, and the highest Y-info value maps to its lower edge.
        mTopAreaHeight = mYTextSize + mXTextSize;
        // The bottom band leaves one X text height under the baseline for the date labels.
        mBottomAreaHeight = mXTextSize;
        TextPaint textPaint=new TextPaint();
        textPaint.setTextSize(mYTextSize);
        // The left band is as wide as four digits at the Y text size, because Y labels are drawn
        // starting at x 0.
        mLeftAreaWidth = textPaint.measureText("9999");
        // The first point sits this far right of the left band; setData subtracts it twice, so it
        // pads both ends of the row of points.
        mXTextPadding = 3F / 4 * mLeftAreaWidth;
        mLineWidth = DensityMath.dp2px(mContext,0.5f);
        mPointSize = DensityMath.dp2px(mContext,5);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 计算每单位数值对应的px
        if (mHealthGraphPoint != null && mHealthGraphPoint.getGraphYInfo().size() != 0) {
            // Plot height divided by the Y-info span. Example: height 300, top band 30, bottom
            // band 12 leaves 258 px; Y-info running from 40 to 100 spans 60, giving 4.3 px per
            // unit.
            mOneValuePx = (getHeight() - mTopAreaHeight - mBottomAreaHeight) / (mHealthGraphPoint.getGraphYInfo().get(mHealthGraphPoint.getGraphYInfo().size() - 1).getValue() - mHealthGraphPoint.getGraphYInfo().get(0).getValue() );
        } else {
            mOneValuePx = 0;
        }
        // Nothing but the base view is drawn until setData has set a granularity from 1 to 4, a
        // spacing and a scale, and while the data has no Y-info to scale by.
        if (mGranularity == 0 || mPointSpacing == 0 || mOneValuePx == 0) {
            super.onDraw(canvas);
            return;
        }
        // 计算聚合点
        mPointList = new ArrayList<>();
        float pointY;
        for (int i = 0; i < mHealthGraphPoint.getPointValue().size(); i++) {
            // A zero value gets y 0, which the line and dot passes read as "skip this point".
            // Values below the lowest Y-info value are pinned to the baseline, and values above
            // the highest are pinned to the top of the plot.
            if(mHealthGraphPoint.getPointValue().get(i).getValue()==0){
                pointY =0 ;
            }else if(mHealthGraphPoint.getPointValue().get(i).getValue()<=mHealthGraphPoint.getGraphYInfo().get(0).getValue()){
                pointY = mTopAreaHeight+(mHealthGraphPoint.getGraphYInfo().get(mHealthGraphPoint.getGraphYInfo().size()-1).getValue()-mHealthGraphPoint.getGraphYInfo().get(0).getValue())*mOneValuePx ;
            }else if(mHealthGraphPoint.getPointValue().get(i).getValue()>=mHealthGraphPoint.getGraphYInfo().get( mHealthGraphPoint.getGraphYInfo().size()-1).getValue()){
                pointY = 0+mTopAreaHeight ;
            }else{
                // Linear case. With top band 30, highest value 100 and 4.3 px per unit, a value of
                // 70 lands at 30 + 30 * 4.3 = 159.
                pointY = mTopAreaHeight+(mHealthGraphPoint.getGraphYInfo().get( mHealthGraphPoint.getGraphYInfo().size()-1).getValue()-mHealthGraphPoint.getPointValue().get(i).getValue())*mOneValuePx ;
            }
            PointF pointF = new PointF();
            // Point i sits i spacings right of the first slot, so index order in the data is
            // left-to-right order on screen.
            pointF.set(mLeftAreaWidth + mXTextPadding + (mPointSpacing * i),pointY);
            mPointList.add(pointF);
        }
        //画横向线条与Y轴的文字
        Paint paintLine = new Paint();
        paintLine.setStrokeWidth(mLineWidth);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(mYTextSize);
        textPaint.setColor(getResources().getColor(R.color.history_chart_text_color));
        //绘制横向线条 以及Y轴文字
        for (int i = mHealthGraphPoint.getGraphYInfo().size() - 2; i >= 0; i--) {
            float top =mTopAreaHeight+ (mHealthGraphPoint.getGraphYInfo().get(mHealthGraphPoint.getGraphYInfo().size()-1).getValue()-mHealthGraphPoint.getGraphYInfo().get(i).getValue())*mOneValuePx;
//            画线
            float pts[] = new float[]{mLeftAreaWidth, top, getWidth(),top};
            paintLine.setColor(Color.parseColor(mHealthGraphPoint.getGraphYInfo().get(i).getValueColor()));
            canvas.drawLines(pts,paintLine);
//            写y轴文字,底部的数字不用显示
            if(i!=0) {
                // isShowInteger picks which StringMath formatter renders the number. The same
                // switch is used for the value labels above the dots.
                if (isShowInteger) {
                    // Without tips, the number is placed about half a text height below the line
                    // so it sits on it. With tips, the number goes just above the line and the
                    // tips text one text height lower.
                    if (TextUtils.isEmpty(mHealthGraphPoint.getGraphYInfo().get(i).getValueTips())) {
                        canvas.drawText("" + StringMath.fourRemoveFiveAdd(""+mHealthGraphPoint.getGraphYInfo().get(i).getValue()), 0F, top + (mYTextSize / 2) - mLineWidth, textPaint);
                    } else {
                        canvas.drawText("" + StringMath.fourRemoveFiveAdd(""+mHealthGraphPoint.getGraphYInfo().get(i).getValue()), 0F, top - mLineWidth, textPaint);
                        canvas.drawText("" + mHealthGraphPoint.getGraphYInfo().get(i).getValueTips(), 0F, top + mYTextSize - mLineWidth, textPaint);
                    }
                } else {
                    if (TextUtils.isEmpty(mHealthGraphPoint.getGraphYInfo().get(i).getValueTips())) {
                        canvas.drawText("" + StringMath.fourRemoveFiveAdd1(""+mHealthGraphPoint.getGraphYInfo().get(i).getValue()), 0F, top + (mYTextSize / 2) - mLineWidth, textPaint);
                    } else {
                        canvas.drawText("" + StringMath.fourRemoveFiveAdd1(""+mHealthGraphPoint.getGraphYInfo().get(i).getValue()), 0F, top - mLineWidth, textPaint);
                        canvas.drawText("" + mHealthGraphPoint.getGraphYInfo().get(i).getValueTips(), 0F, top + mYTextSize - mLineWidth, textPaint);
                    }

                }
            }
        }
        // 绘制统计线
        paintLine.setStrokeWidth(mLineWidth);
        paintLine.setColor(getResources().getColor(R.color.history_chart_text_color));
        // Only points with y not 0 are kept, so the polyline joins each valued point straight to
        // the next valued one across any zero-value gap.
        List<PointF> pointFS=new ArrayList<>();
        for(int i=0;i<mPointList.size();i++){
            if(mPointList.get(i).y!=0){
                pointFS.add(mPointList.get(i));
            }
        }
        if(pointFS.size()>0){
            for (int i = 1; i < pointFS.size(); i++) {
                canvas.drawLine(pointFS.get(i).x, pointFS.get(i).y, pointFS.get(i - 1).x, pointFS.get(i - 1).y, paintLine);
            }
        }
//        循环画点，步长由颗粒度决定
        for(int i =mHealthGraphPoint.getPointValue().size()-1;i>=0;){
            if(mHealthGraphPoint.getPointValue().get(i).getValue()==0){
                pointY =0 ;
            }else if(mHealthGraphPoint.getPointValue().get(i).getValue()<=mHealthGraphPoint.getGraphYInfo().get(0).getValue()){
                pointY = mTopAreaHeight+(mHealthGraphPoint.getGraphYInfo().get(mHealthGraphPoint.getGraphYInfo().size()-1).getValue()-mHealthGraphPoint.getGraphYInfo().get(0).getValue())*mOneValuePx ;
            }else if(mHealthGraphPoint.getPointValue().get(i).getValue()>=mHealthGraphPoint.getGraphYInfo().get( mHealthGraphPoint.getGraphYInfo().size()-1).getValue()){
                pointY = 0+mTopAreaHeight ;
            }else{
                pointY = mTopAreaHeight+(mHealthGraphPoint.getGraphYInfo().get( mHealthGraphPoint.getGraphYInfo().size()-1).getValue()-mHealthGraphPoint.getPointValue().get(i).getValue())*mOneValuePx ;
            }
            PointF pointF = new PointF();
            // Recomputes the same x and y as the first pass; mPointList is still read below for
            // the tick and date positions.
            pointF.set(mLeftAreaWidth + mXTextPadding + (mPointSpacing * i),pointY);
            TextPaint pointPaint=new TextPaint();
            pointPaint.setStrokeWidth(mPointSize);
            pointPaint.setStrokeCap(Paint.Cap.ROUND);
            pointPaint.setStyle(Paint.Style.FILL);
            pointPaint.setColor(Color.parseColor(mHealthGraphPoint.getPointValue().get(i).getValuevolor()));
            // The dot, its halo and its value label are drawn only for nonzero values, but the
            // tick and date label further down are drawn for every visited index.
            if(pointF.y!=0) {
                //        画点
                canvas.drawPoint(pointF.x, pointF.y, pointPaint);
                //        画点的阴影
                pointPaint.setStrokeWidth(mPointSize*2);
                // Inserts "32" after the first character of the color string, so a "#RRGGBB" value
                // becomes an eight-digit string whose first pair Color.parseColor reads as alpha;
                // the halo is drawn at twice the dot size.
                pointPaint.setColor(Color.parseColor(mHealthGraphPoint.getPointValue().get(i).getValuevolor().substring(0,1)+"32"+mHealthGraphPoint.getPointValue().get(i).getValuevolor().substring(1,mHealthGraphPoint.getPointValue().get(i).getValuevolor().length())));
                canvas.drawPoint(pointF.x, pointF.y, pointPaint);
//                画文字
                textPaint.setTextSize(mValueTextSize);
                textPaint.setColor(Color.parseColor(mHealthGraphPoint.getPointValue().get(i).getValuevolor()));
                String value = "" + StringMath.fourRemoveFiveAdd1(""+mHealthGraphPoint.getPointValue().get(i).getValue());
                if(isShowInteger){
                    value = "" + StringMath.fourRemoveFiveAdd(""+mHealthGraphPoint.getPointValue().get(i).getValue());
                }
                float textWidth = textPaint.measureText(value);
                // The value is centered on the point horizontally, with its baseline one
                // value-text height above the point.
                canvas.drawText("" + value, pointF.x -(textWidth /2F) ,pointF.y - mValueTextSize, textPaint);
            }
            paintLine.setColor(Color.parseColor(mHealthGraphPoint.getGraphYInfo().get(0).getValueColor()));
            // A short vertical tick, mPointSize tall, rising from the baseline at the point's x,
            // in the color of the bottom Y-info entry.
            canvas.drawLine(mPointList.get(i).x,mTopAreaHeight-mPointSize+(mHealthGraphPoint.getGraphYInfo().get(mHealthGraphPoint.getGraphYInfo().size()-1).getValue()-mHealthGraphPoint.getGraphYInfo().get(0).getValue())*mOneValuePx, mPointList.get(i).x, mTopAreaHeight+(mHealthGraphPoint.getGraphYInfo().get(mHealthGraphPoint.getGraphYInfo().size()-1).getValue()-mHealthGraphPoint.getGraphYInfo().get(0).getValue())*mOneValuePx, paintLine);
//            画横坐标的文字
            textPaint.setTextSize(mXTextSize);
            textPaint.setColor(getResources().getColor(R.color.history_chart_text_color));
            // Month-day by default. For the year granularity the label is the year-month string
            // with its first two characters dropped.
            String valueStr=DateMath.getMonthDay(mHealthGraphPoint.getPointValue().get(i).getDate());
            if(mGranularity==1){
                valueStr=DateMath.getYearMonth(mHealthGraphPoint.getPointValue().get(i).getDate());
                valueStr=valueStr.substring(2,valueStr.length());
            }
            float textWidth = textPaint.measureText(valueStr);
            canvas.drawText("" + valueStr, mPointList.get(i).x -(textWidth /2F) ,mTopAreaHeight+mXTextSize+(mHealthGraphPoint.getGraphYInfo().get(mHealthGraphPoint.getGraphYInfo().size()-1).getValue()-mHealthGraphPoint.getGraphYInfo().get(0).getValue())*mOneValuePx , textPaint);
            if(mGranularity==4){
                i--;
            }
            if(mGranularity==3){
                i=i-7;
            }
            if(mGranularity==2){
                i=i-3;
            }
            if(mGranularity==1){
                i=i-2;
            }
        }
        // The unit label is right-aligned to the view edge in the top band, and it is drawn only
        // when a unit is present.
        if(!TextUtils.isEmpty(mHealthGraphPoint.getUnit())){
            textPaint.setTextSize(mXTextSize);
            textPaint.setColor(getResources().getColor(R.color.history_chart_text_color));
            String txt="单位（"+mHealthGraphPoint.getUnit()+"）";
            float textWidth = textPaint.measureText(txt);
            canvas.drawText("" + txt, (getWidth() - textWidth) ,mXTextSize, textPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Reads getWidth() when called, so it needs the view to be laid out first; spacing is not
     * recomputed later on resize. Nothing here requests a redraw.
     */
    public void setData(HealthGraphPoint healthGraphPoint, int granularity,boolean isShowInteger) {
        mHealthGraphPoint = healthGraphPoint;
        mGranularity = granularity;
        this.isShowInteger=isShowInteger;
//        计算点的间距
        if (mGranularity == 4) {
            // The divisors are point count minus one (7, 28, 12, 12 points), so the last point
            // lands one padding short of the right edge. Example: width 1080, left band 60,
            // padding 45 give (1080 - 90 - 60) / 6 = 155 px.
            mPointSpacing = (getWidth() - mXTextPadding * 2 - mLeftAreaWidth) / 6;
        } else if (mGranularity == 3) {
            mPointSpacing = (getWidth() - mXTextPadding * 2 - mLeftAreaWidth) / 27;
        } else if (mGranularity == 2) {
            mPointSpacing = (getWidth() - mXTextPadding * 2 - mLeftAreaWidth) / 11;
        } else if (mGranularity == 1) {
            mPointSpacing = (getWidth() - mXTextPadding * 2 - mLeftAreaWidth) / 11;
        }
    }


    /**
     * Each of these counts is one more than the divisor setData uses for the same granularity.
     */
    private static final int WEEKEND_POINT_SIZE = 7;    // 周视图的点数
    private static final int MONTH_POINT_SIZE = 28;     // 月视图的点数   4周
    private static final int QUARTER_POINT_SIZE = 12;     // 季度视图的点数
    private static final int YEAR_POINT_SIZE = 12;      // 年视图的点数  12个月   一个月一个数据

}
