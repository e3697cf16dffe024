/*
 * Draws a line chart over a RelativeLayout: five horizontal guides, the data values as ringed
 * points joined by white lines, x labels below and three value labels in the left padding.
 * onLayout divides the height into sixths and fixes the edges. setdata supplies the values, the
 * labels and the high and low of the range. clear(true) hides everything but the guides for one
 * draw, since onDraw resets the flag. The first child must be a TextView, whose text size sets the
 * label size, and as a ViewGroup the view runs onDraw only when drawing is enabled, e.g. by a
 * background.
 */
package com.welnera.herbalife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.util.AndroidUtil;

/**
 * 折线图表
 * 
 */
public class WeiDuChartView extends RelativeLayout {
	/**
	 * Radius in pixels of each white ring; the filled dot inside it is paintWeight smaller.
	 */
	private static final int POINT_WEIGHT = 13;
	private Context context;
	private int width;
	private int height;
	private int space_height;
	private int chartTop;
	private int chartBottom;
	private int left;
	private int right;
	private float[] data = { 0 };
	private String[] xLabels = { "" };
	private float high = 0;
	private float low = 0;
	boolean isClear = false;
	private int paintWeight;

	public WeiDuChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paintWeight = AndroidUtil.dp2px(context, 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 上下横框线
		Paint paint = new Paint();
		paint.setStrokeWidth(paintWeight);
		paint.setColor(context.getResources().getColor(R.color.chart_line_bg));
		canvas.drawLine(left, chartTop + space_height, right, chartTop
				+ space_height, paint);
		canvas.drawLine(left, chartTop + space_height * 3, right, chartTop
				+ space_height * 3, paint);

		// 5条线
		paint.setStrokeWidth(1);
		canvas.drawLine(left, chartTop, right, chartTop, paint);
		canvas.drawLine(left, chartTop + space_height * 2, right,
				chartTop + space_height * 2, paint);
		canvas.drawLine(left, chartTop + space_height * 4, right, chartTop
				+ space_height * 4, paint);

		// Values per pixel: high maps to the thick line at chartTop + space_height and low to the
		// thick line two bands lower. E.g. space_height 50, high 60 and low 40 give step 0.2, so a
		// value of 50 lands at chartTop + 100, the middle line. high must differ from low.
		float step = (high - low) / (space_height * 2);

		// 绘制点
		Paint paint_point = new Paint();
		paint_point.setColor(context.getResources().getColor(R.color.white));
		paint_point.setStyle(Paint.Style.STROKE);
		paint_point.setStrokeWidth(paintWeight * 2);
		// The width between the two 30 px insets is split by the label count with integer
		// division; e.g. 660 px and 6 labels give 100, so point i and label i sit at left + 30 +
		// 100i. The labels array must not be empty.
		int step_point = (right - 30 - left - 30) / xLabels.length;

		// Rings are drawn first, then the connecting lines, then the filled dots on top, so the
		// dots cover the line ends inside each ring.
		if (!isClear)
			for (int i = 0; i < data.length; i++) {
				// 画白圈
				canvas.drawCircle(left + 30 + i * step_point, checkY(chartTop
						+ space_height - (data[i] - high) / step),
						POINT_WEIGHT, paint_point);
			}

		if (!isClear)
			// 绘制连线
			for (int i = 0; i < data.length - 1; i++) {
				Paint paint_line = new Paint();
				paint_line.setColor(context.getResources()
						.getColor(R.color.white));
				paint_line.setStrokeWidth(paintWeight);
				canvas.drawLine(left + 30 + i * step_point, checkY(//
						chartTop + space_height - (data[i] - high) / step)//
						, left + 30 + (i + 1) * step_point,
						checkY(chartTop + space_height
								- (data[i + 1] - high) / step),
						paint_line);
			}

		if (!isClear)
			// 绘制点2
			for (int i = 0; i < data.length; i++) {
				paint.setColor(context.getResources().getColor(
						R.color.chart_point_normal));
				canvas.drawCircle(left + 30 + i * step_point, checkY(chartTop
						+ space_height - (data[i] - high) / step),
						POINT_WEIGHT - paintWeight, paint);
			}

		if (!isClear) {
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(context.getResources().getColor(R.color.white));
			textPaint
					.setTextSize(((TextView) getChildAt(0)).getTextSize() * 4 / 5);

			// 画横坐标
			for (int i = 0; i < xLabels.length; i++) {
				canvas.drawText(xLabels[i], left + 30 + i * step_point,
						chartTop + space_height * 4
								+ AndroidUtil.dp2px(context, 20), textPaint);
			}
			// The top label is skipped when high is 0 and the middle label when low is 0; the low
			// label is always drawn.
			if (high != 0)
				// 高数值
				canvas.drawText(String.valueOf(high),
						left - AndroidUtil.dp2px(context, 22), chartTop,
						textPaint);
			if (low != 0)
				// 中数值
				canvas.drawText(String.valueOf((low + high) / 2), left
						- AndroidUtil.dp2px(context, 22), chartTop + space_height
						* 2, textPaint);
			// 低数值
			canvas.drawText(String.valueOf(low), left - AndroidUtil.dp2px(//
					context, 22), chartTop + space_height * 4,
					textPaint);
		}

		// A clear request hides the data for this one frame only.
		isClear = false;
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			width = getWidth() - getPaddingLeft() - getPaddingRight();
			height = getHeight() - getPaddingTop() - getPaddingBottom();
			// E.g. a height of 600 gives space_height 100, so the guides span chartTop to chartTop
			// + 400 and leave one sixth free above and below.
			space_height = (int) (height / 6.0);
			chartTop = getPaddingTop() + space_height;
			chartBottom = getPaddingBottom() - space_height;
			// The canvas is the view's own, so the edges are taken from its width, not from
			// where the parent placed it. The left padding holds the value labels.
			left = getPaddingLeft();
			right = getWidth() - getPaddingRight();
		}
	}

	public void setdata(float[] points, String[] labels, float high, float low) {
		data = points;
		xLabels = labels;
		this.high = high;
		this.low = low;
		postInvalidate();
	}

	public void clear(boolean isClear) {
		this.isClear = isClear;
		postInvalidate();
	}

	/**
	 * Clamps y to the band between the top and bottom guides, so out-of-range values sit on an
	 * edge.
	 */
	private float checkY(float y) {
		if (y < chartTop)
			y = chartTop;
		else if (y > chartTop + space_height * 4)
			y = chartTop + space_height * 4;
		return y;
	}
}
