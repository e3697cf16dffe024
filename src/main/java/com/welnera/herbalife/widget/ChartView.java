/*
 * Draws a line chart on the canvas of a RelativeLayout, beneath its children. It draws five
 * horizontal grid lines, a polyline through the nonzero values, ringed dots and x-axis ticks and
 * labels at chosen indexes, and the high and low limits as text beside the grid. onLayout fixes
 * the band height, the chart top and the left and right edges, and every coordinate in onDraw is
 * built from these; before the first layout they are all 0. setdata and clear only change fields
 * and post a redraw.
 */
package com.welnera.herbalife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.util.AndroidUtil;

/**
 * chart的折线图
 * 
 */
public class ChartView extends RelativeLayout {
	/**
	 * Values to plot, one per x slot. A value of 0 counts as no reading: it gets no dot, and the
	 * line bridges over it.
	 */
	private float[] data = { 0 };
	private String[] xLabels = { "" };
	/**
	 * Indexes into data that get a ring, a center dot and an x-axis tick. Label i is also placed
	 * at the slot point_indexes[i].
	 */
	private int[] point_indexes = {0};
	/**
	 * high maps to the first grid line below the top and low to the third. A value outside them
	 * gets the chart_point_high center color, and a limit of 0 is not written as text.
	 */
	private float high = 0, low = 0;
	/**
	 * When true, onDraw draws only the grid. onDraw sets it back to false after every pass, so
	 * clear(true) hides the data for one draw.
	 */
	boolean isClear = false;
	private int left, right;
	private int width, height;
	private int space_height;
	private int chartTop, chartBottom;
	private Context context;
	private int paintWeight;

	/** 点的半径 */
	private final static int POINT_WEIGHT = 10;
	/** x轴标记的高度 */
	private final static int X_MARKER_HEIGHT = 20;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// One dp in pixels. It is the stroke for the thicker grid lines and the polyline, twice it
		// is the ring stroke, and it is taken off the dot radius for the filled centers.
		paintWeight = AndroidUtil.dp2px(context, 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStrokeWidth(paintWeight);
		paint.setColor(context.getResources().getColor(R.color.chart_line_bg));
		// 画5条横线
		canvas.drawLine(left, chartTop + space_height, right, chartTop
				+ space_height, paint);
		canvas.drawLine(left, chartTop + space_height * 3, right, chartTop
				+ space_height * 3, paint);

		// The lines one and three bands down mark high and low, so they keep the thicker stroke.
		// The top, middle and bottom lines get one pixel.
		paint.setStrokeWidth(1);
		canvas.drawLine(left, chartTop, right, chartTop, paint);
		canvas.drawLine(left, chartTop + space_height * 2, right, chartTop
				+ space_height * 2, paint);
		canvas.drawLine(left, chartTop + space_height * 4, right, chartTop
				+ space_height * 4, paint);

		// Gives value units per pixel, since high to low spans two bands. A value v has y =
		// chartTop + space_height - (v - high) / step; with space_height 100, high 10 and low 6,
		// step is 0.02 and v = 8 lands at chartTop + 200, the middle line.
		float step = (high - low) / (space_height * 2);// 高度步长

		Paint paint_point = new Paint();
		paint_point.setColor(context.getResources().getColor(R.color.white));
		paint_point.setStyle(Paint.Style.STROKE);
		paint_point.setStrokeWidth(paintWeight * 2);

		int step_point = 1;
		// Slots run from three dot radii inside left to three radii inside right, with integer
		// spacing. For example, right - left = 660 with 7 values gives (660 - 60) / 6 = 100, so
		// the last dot sits 30 px inside right; a single value keeps spacing 1.
		if (data.length > 1) {
			step_point = (right - POINT_WEIGHT * 3 - left - POINT_WEIGHT * 3)
					/ (data.length - 1);
		}
		int step_x = 1;
		if (xLabels.length > 1) {
			step_x = (right - POINT_WEIGHT * 3 - left - POINT_WEIGHT * 3)
					/ (xLabels.length - 1);
		}

		// 绘制点
		if (!isClear) {
			for (int i = 0; i < data.length; i++) {
				if (data[i] != 0) {
					// The ring is drawn only when i is listed in point_indexes; values at other
					// indexes still join the polyline.
					for (int d : point_indexes) {
						if (i == d)
							canvas.drawCircle(left + POINT_WEIGHT * 3 + i
									* step_point, checkY(chartTop + space_height
									- (data[i] - high) / step), POINT_WEIGHT,
									paint_point);
					}
				}
			}
		}

		// 连接点
		if (!isClear) {
			Paint paint_line = new Paint();
			paint_line.setColor(context.getResources().getColor(R.color.white));
			paint_line.setStrokeWidth(paintWeight);
			// begin_index moves past leading zeros, so the line starts at the first nonzero value.
			int begin_index = 0;
			float begin_x = 0, begin_y = 0;
			for (int i = 0; i < data.length; i++) {
				// 第一个点
				if (i == begin_index) {
					if (data[i] == 0) {
						begin_index++;
						continue;
					} else {
						begin_x = left + POINT_WEIGHT * 3 + i * step_point;
						begin_y = checkY(chartTop + space_height - (data[i] - high)
								/ step);
					}
				}
				// 跳过最后一个点的连接
				if (i != data.length-1 && data[i + 1] != 0) {
					// The i != data.length - 1 test short-circuits before data[i + 1] is read. A
					// zero at i + 1 draws nothing and leaves begin in place, so [5, 0, 7] gives
					// one segment from slot 0 to slot 2.
					canvas.drawLine(begin_x, begin_y,
							left + POINT_WEIGHT * 3 + (i + 1) * step_point,
							checkY(chartTop + space_height - (data[i + 1] - high) / step),
							paint_line);
					begin_x = left + POINT_WEIGHT * 3 + (i + 1) * step_point;
					begin_y = checkY(chartTop + space_height - (data[i + 1] - high) / step);
				}
			}
		}

		// 绘制点中心
		if (!isClear) {
			for (int i = 0; i < data.length; i++) {
				if (data[i] != 0) {
					// The filled center sits inside the white ring, with radius POINT_WEIGHT minus
					// one dp. It is colored high when the value lies outside low..high and normal
					// otherwise.
					if (data[i] < low || data[i] > high) {
						paint.setColor(context.getResources().getColor(
								R.color.chart_point_high));
					} else {
						paint.setColor(context.getResources().getColor(
								R.color.chart_point_normal));
					}
					for (int d : point_indexes) {
						if (i == d)
							canvas.drawCircle(left + POINT_WEIGHT * 3 + i
									* step_point,
									checkY(chartTop + space_height - (data[i] - high)
											/ step), POINT_WEIGHT - paintWeight,
									paint);
					}
				}
			}
		}

		// 画X轴上的标志线
		if (!isClear) {
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(context.getResources().getColor(R.color.white));
			// The first child must be a TextView, because labels use four fifths of its text size.
			textPaint
					.setTextSize(((TextView) getChildAt(0)).getTextSize() * 4 / 5);
			// The grid paint was recolored for the dot centers, so it is set back to the grid
			// color for the ticks.
			paint.setColor(context.getResources().getColor(
					R.color.chart_line_bg));
			// Each tick rises X_MARKER_HEIGHT raw pixels above the bottom grid line at a point
			// index.
			for (int i = 0; i< point_indexes.length; i++) {
					canvas.drawLine(left + POINT_WEIGHT * 3 + point_indexes[i] * step_point,
							chartTop + space_height * 4 - X_MARKER_HEIGHT, left
									+ POINT_WEIGHT * 3 + point_indexes[i] * step_point, chartTop
									+ space_height * 4, paint);
			}

			for (int i = 0; i < xLabels.length; i++) {
				// 写x轴lable
				if (!TextUtils.isEmpty(xLabels[i])) {
					// Subtracting half the measured width centers the label on its slot. Its
					// baseline sits X_MARKER_HEIGHT dp below the bottom grid line.
					float textWidth = textPaint.measureText(xLabels[i]);
					// Label i is placed at point_indexes[i], so point_indexes must be at least as
					// long as xLabels.
					canvas.drawText(xLabels[i], left + POINT_WEIGHT * 3 + point_indexes[i]
							* step_point - textWidth / 2, chartTop
							+ space_height * 4 + AndroidUtil.dp2px(context, X_MARKER_HEIGHT),
							textPaint);
				}
			}

			// 写上下限的值
			if (high != 0) {
				// The limits are right-aligned against left, inside the left padding, with their
				// baselines on the high and low lines.
				float textWidth = textPaint.measureText(String.valueOf(high));
				canvas.drawText(String.valueOf(high), left - textWidth,
						chartTop + space_height, textPaint);
			}
			if (low != 0) {
				float textWidth = textPaint.measureText(String.valueOf(low));
				canvas.drawText(String.valueOf(low), left - textWidth, chartTop
						+ space_height * 3, textPaint);
			}
		}

		isClear = false;

		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Geometry is recomputed only when the bounds change.
		if (changed) {
			width = getWidth() - getPaddingLeft() - getPaddingRight();
			height = getHeight() - getPaddingTop() - getPaddingBottom();

			// 将高度分为6份
			space_height = (int) (height / 6f);

			// The chart takes four bands, starting one band below the top padding, and the band
			// below it holds the x labels. A 600 px content height gives bands of 100 and grid
			// lines from paddingTop + 100 to paddingTop + 500.
			chartTop = getPaddingTop() + space_height;
			chartBottom = getPaddingBottom() - space_height;
			// The canvas is the view's own, so the edges are taken from its width, not from
			// where the parent placed it. The left padding holds the high and low labels.
			left = getPaddingLeft();
			right = getWidth() - getPaddingRight();
		}
	}

	/**
	 * chartView设置数据
	 * 
	 * @param points
	 *            点的值
	 * @param labels
	 *            x轴lable
	 * @param high
	 *            上限值
	 * @param low
	 *            下限值
	 */
	public void setdata(float[] points, String[] labels,	int[] point_indexes, float high, float low) {
		// The arrays are kept by reference, so later changes to them show on the next draw. None
		// of the three arrays may be null, since onDraw reads their lengths.
		this.data = points;
		this.xLabels = labels;
		this.high = high;
		this.low = low;
        this.point_indexes = point_indexes;

		// postInvalidate schedules the redraw on the UI thread, so setdata may be called from
		// another thread.
		this.postInvalidate();
	}

	/**
	 * 清除
	 * 
	 * @param isClear
	 */
	public void clear(boolean isClear) {
		this.isClear = isClear;
		this.postInvalidate();
	}
	
	/**
	 * 检查y的边界 有时数据大小差距大的情况,y值会超出画板
	 * 
	 * @param y
	 * @return
	 */
	private float checkY(float y) {
		// Pins y to the four-band area between the top and bottom grid lines, so values far
		// outside high and low sit on an edge.
		if (y < chartTop) {
			return chartTop;
		} else if (y > chartTop + space_height * 4) {
			return chartTop + space_height * 4;
		} else {
			return y;
		}
	}

}
