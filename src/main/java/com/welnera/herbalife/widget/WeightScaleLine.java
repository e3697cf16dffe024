/*
 * Draws a weight gauge on an ImageView. Short ticks hang from the top at one and two thirds of the
 * width to mark the low and high weights, a tick rises from the bottom to mark the current weight,
 * and a green line with two dots is drawn on every pass. setData stores the three weights and asks
 * for a redraw both directly and through a Handler message; the separate setters store values
 * without redrawing. The ticks appear only when all three weights are non-zero, and each such draw
 * remeasures rect and length.
 */
package com.welnera.herbalife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.util.AndroidUtil;

/**
 * 体重箭头
 * 
 */
public class WeightScaleLine extends ImageView {
	// 竖线长度
	private int shortLineLength;
	// 线条粗细
	private int strokeWidth;
	private Paint paint = null;
	private double left;
	private double top;
	private double right;
	private double bottom;
	private double point_low;
	private double point_high;
	private double point_current;
	private float weight_low;
	private float weight_high;
	private float weight_current;
	// Empty until the first draw with non-zero weights measures the view.
	private Rect rect = new Rect();
	private float length;

	public WeightScaleLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		shortLineLength = AndroidUtil.dp2px(context, 12);
		strokeWidth = AndroidUtil.dp2px(context, 5);
		// The defaults put the current weight midway between low and high.
		weight_low = 40;
		weight_high = 50;
		weight_current = 45;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (weight_current != 0 & weight_high != 0 & weight_low != 0) {
			rect = new Rect();
			// The view's own coordinates, as the canvas uses them.
			getLocalVisibleRect(rect);
			// Visible width; getCurrentX scales the weights against a third of it.
			length = rect.right - rect.left;
			float[] pts = new float[] {//
			rect.left + length / 3, rect.top,//
					rect.left + length / 3, rect.top + shortLineLength,//
					rect.left + length * 2 / 3, rect.top,// 画线
					rect.left + length * 2 / 3, rect.top + shortLineLength,//
					getCurrentX(), rect.bottom,//
					getCurrentX(), rect.bottom - shortLineLength,//
					};

			// The paint is created once on first use and then reused.
			if (paint == null) {
				paint = new Paint();
				paint.setStrokeWidth(strokeWidth);
				paint.setColor(getContext().getResources().getColor(
						R.color.button_red_normal));
			}
			canvas.drawLines(pts, paint);

			canvas.drawLine(0, 0, -15, -40, paint);

		}
		// Uses the rect and length left by the last draw with ticks, so with zero weights the
		// green line keeps its last position.
		Paint linePaint = new Paint();
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setColor(getContext().getResources().getColor(
				R.color.background_green));
		// 中线
		canvas.drawLine(rect.left, rect.top + 10, rect.right, rect.top + 10,
				linePaint);

		canvas.drawCircle(rect.left + length / 3, rect.top, 5, linePaint);
		canvas.drawCircle(rect.left + length / 3, rect.top + shortLineLength, 5,
				linePaint);
	}

	/**
	 * Linear map with low at one third and high at two thirds of the width. E.g. low 40, high 50,
	 * current 45 and length 300 give f = 0.1 and result 50, so x = left + 150. Past either edge, x
	 * is pinned to rect.left or rect.right; e.g. current 70 gives left + 300.
	 */
	private float getCurrentX() {
		float f = (weight_high - weight_low) / (length / 3);
		float result = (weight_current - weight_low) / f;
		if (rect.left + length / 3 + result < rect.left)
			result = -length / 3;
		else if (rect.left + length / 3 + result > rect.right)
			result = 2 * length / 3;
		return rect.left + length / 3 + result;
	}

	/**
	 * 设置数据
	 * 
	 * @param weight_high
	 * @param weight_low
	 * @param weight_current
	 */
	public void setData(float weight_high, float weight_low,
			float weight_current) {
		this.weight_current = weight_current;
		this.weight_high = weight_high;
		this.weight_low = weight_low;
		invalidate();
		// The Handler posts a second redraw on the thread that created this view.
		handler.sendEmptyMessage(0);
	}

	public float getWeight_low() {
		return weight_low;
	}

	/**
	 * Setters only store the value; call invalidate afterwards to see the change.
	 */
	public void setWeight_low(float weight_low) {
		this.weight_low = weight_low;
	}

	public float getWeight_high() {
		return weight_high;
	}

	public void setWeight_high(float weight_high) {
		this.weight_high = weight_high;
	}

	public float getWeight() {
		return weight_current;
	}

	public void setWeight(float weight) {
		this.weight_current = weight;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			postInvalidate();
		}

	};

}
