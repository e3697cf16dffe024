/*
 * Draws a weight scale as a rounded color bar near the bottom of a LinearLayout. The entity's
 * range values split the bar into colored spans with ticks and value labels, and the measured and
 * goal weights become vertical markers with captions underneath. setData stores the entity and the
 * span from the first to the last range value. onDraw divides the view width by that span to get
 * pixels per unit, and onLayout places the bar five bar heights above the bottom. setData does not
 * request a redraw itself; with no entity or fewer than two ranges, only a plain green bar is
 * drawn.
 */
package com.welnera.herbalife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welnera.herbalife.R;
import com.welnera.herbalife.model.ItemRange;
import com.welnera.herbalife.model.WeightDesEntity;
import com.welnera.library.math.DensityMath;
import com.welnera.library.math.StringMath;

public class DrawLineLayout extends LinearLayout {
	private Context context;
	/** 颜色块高度 */
	private static final int LINE_HEIGHT_DP = 10;
	/** 标记线宽度 */
	private static final int TAG_LINE_WIDTH_DP = 1;
	/** 颜色块top */
	private int lineTop;
	/**
	 * Bar thickness, 10 dp in pixels. Ticks, labels and captions are laid out in multiples of it
	 * below lineTop.
	 */
	private int lineHeight;
	/** tag线的宽度 */
	private int tagLineWidth;
	/** value线的宽度 */
	private int valueLineWidth;
	/**
	 * Pixels per unit of range value, recomputed on each draw as width / rangeValue.
	 */
	private float valueWidth;
	/**
	 * Last range value minus the first, set by setData.
	 */
	private float rangeValue;

	/** 最后画完的终点x */
	private float lastEndX;

	/** 数据实体 */
	private WeightDesEntity mWeightDesEntity;

	public DrawLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		lineHeight = DensityMath.dp2px(context, LINE_HEIGHT_DP);
		tagLineWidth = DensityMath.dp2px(context, TAG_LINE_WIDTH_DP);
		// Marker strokes for the weights are three dp wide, three times the tick width.
		valueLineWidth = DensityMath.dp2px(context, TAG_LINE_WIDTH_DP) * 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 设置背景色
		if (mWeightDesEntity == null || mWeightDesEntity.getRanges().size() < 2) {
			// Paint fills by default, so the round rect is a solid pill; a corner radius of half
			// the height rounds both ends.
			Paint paintLine = new Paint();
			paintLine.setStrokeWidth(lineHeight);
			paintLine.setColor(getResources().getColor(R.color.background_green));
			RectF rect = new RectF(0, lineTop, getWidth(), lineTop + lineHeight);
			canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, paintLine);
			super.onDraw(canvas);
			return;
		}

		// For example, range values 40, 50, 60, 80 on a 400 px view give a span of 40 and 10 px
		// per unit.
		valueWidth = getWidth() / rangeValue;

		// 设置数字
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(DensityMath.sp2px(context, 10));
		textPaint.setColor(getResources().getColor(R.color.history_chart_text_color));
		// 设置线宽
		Paint paintLine = new Paint();

		// Two entries make one span, drawn as a single pill in the first entry's color with no
		// ticks or labels.
		if (mWeightDesEntity.getRanges().size() == 2) {
			paintLine.setStrokeWidth(lineHeight);
			// 第一范围的颜色
			paintLine.setColor(Color.parseColor(mWeightDesEntity.getRanges().get(0)
					.getColor()));
			RectF rect = new RectF(0, lineTop, getWidth(), lineTop + lineHeight);
			canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, paintLine);
		} else {
			// 第N范围的颜色块
			for (int i = 1; i < mWeightDesEntity.getRanges().size(); i++) {
				// Each span from entry i - 1 to entry i uses entry i - 1's color, so the last
				// entry's color is never drawn; its value only ends the scale.
				paintLine.setStrokeWidth(lineHeight);
				paintLine.setColor(Color.parseColor(mWeightDesEntity.getRanges()
						.get(i - 1).getColor()));

				// 第一个range需要特殊处理
				if (i == 1) {
					// The first span gets a round cap on the left and runs from the cap's center
					// to its width, 100 in the example, which becomes lastEndX. A butt stroke of
					// lineHeight centered on the bar's middle fills lineTop to lineTop +
					// lineHeight.
					canvas.drawCircle(lineHeight / 2, lineTop + lineHeight / 2,
							lineHeight / 2, paintLine);

					float width = (mWeightDesEntity.getRanges().get(i).getValue() - mWeightDesEntity
							.getRanges().get(i - 1).getValue())
							* valueWidth;
					canvas.drawLine(lineHeight / 2, lineTop + lineHeight / 2,
							width, lineTop + lineHeight / 2, paintLine);
					lastEndX = width;
				} else if (i == mWeightDesEntity.getRanges().size() - 1) {
					// The last span is measured back from the right edge, so the bar always
					// reaches the full width; in the example it starts at 400 - (80 - 60) * 10 =
					// 200. Its tick and label mark entry i - 1's value.
					canvas.drawCircle(getWidth() - lineHeight / 2, lineTop
							+ lineHeight / 2, lineHeight / 2, paintLine);
					float width = getWidth()- (mWeightDesEntity.getRanges().get(i).getValue() - mWeightDesEntity
							.getRanges().get(i - 1).getValue())
							* valueWidth;
					canvas.drawLine(width , lineTop + lineHeight / 2,
							getWidth() - lineHeight / 2, lineTop + lineHeight / 2, paintLine);

					paintLine.setStrokeWidth(tagLineWidth);
					// Ticks run from the bar's top to one bar height below it, and labels have
					// their baseline three bar heights below lineTop.
					canvas.drawLine(width, lineTop, width, lineTop
							+ lineHeight * 2, paintLine);
					String value = StringMath
							.fourRemoveFiveAdd1(""
									+ mWeightDesEntity.getRanges().get(i - 1).getValue())
							+ mWeightDesEntity.getUnit();
					canvas.drawText(value, width, lineTop
							+ lineHeight * 3, textPaint);
				} else {
					// Middle spans continue from lastEndX, and the tick at their start carries
					// entry i - 1's value with the unit. In the example, span two runs from 100 to
					// 200, with the label for 50 at x 100.
					float width = (mWeightDesEntity.getRanges().get(i).getValue() - mWeightDesEntity
							.getRanges().get(i - 1).getValue())
							* valueWidth;
					canvas.drawLine(lastEndX, lineTop + lineHeight / 2,
							lastEndX + width, lineTop + lineHeight / 2,
							paintLine);
					// 分割线和数字
					paintLine.setStrokeWidth(tagLineWidth);
					canvas.drawLine(lastEndX, lineTop, lastEndX, lineTop
							+ lineHeight * 2, paintLine);
					// 如果文字的宽度大于画线的宽度,则右对齐,反之左对齐
					String value = StringMath
							.fourRemoveFiveAdd1(""
									+ mWeightDesEntity.getRanges().get(i - 1).getValue())
							+ mWeightDesEntity.getUnit();
					float textWidth = textPaint.measureText(value);
					// A label wider than its span is drawn ending at the tick instead of starting
					// at it.
					if (textWidth > width) {
						canvas.drawText(value, lastEndX - textWidth,
								lineTop + lineHeight * 3, textPaint);
					} else {
						canvas.drawText(value, lastEndX, lineTop + lineHeight * 3, textPaint);
					}
					lastEndX = lastEndX + width;
				}
			}
		}

		// 画测量体重
		if (mWeightDesEntity.getWeight() > 0) {
			paintLine.setStrokeWidth(valueLineWidth);
			paintLine.setColor(Color.parseColor(mWeightDesEntity.getWeightcolor()));
			// The marker x is the weight's offset from the first range value times valueWidth, so
			// a weight of 65 lands at 250 in the example. Color.parseColor throws if a color
			// string is not one it accepts.
			float width = (mWeightDesEntity.getWeight() - mWeightDesEntity.getRanges()
					.get(0).getValue())
					* valueWidth;
			canvas.drawLine(width, lineTop, width, lineTop + lineHeight, paintLine);

			// 标题
			String value = "测量体重 "
					+ StringMath.fourRemoveFiveAdd1("" + mWeightDesEntity.getWeight())
					+ mWeightDesEntity.getUnit();
			textPaint.setTextSize(DensityMath.sp2px(context, 15));
			textPaint.setColor(getResources().getColor(R.color.black));
			float textWidth = textPaint.measureText(value);
			// The caption is right-aligned to the view's edge, just above the bottom. A short
			// legend stroke in the marker color sits two stroke widths to its left.
			canvas.drawText(value, getWidth() - textWidth, getHeight() - valueLineWidth, textPaint);

			canvas.drawLine(getWidth() - textWidth - valueLineWidth * 2,
					getHeight() - DensityMath.sp2px(context, 15), getWidth() - textWidth - valueLineWidth*2,
					getHeight(), paintLine);
		}

		// 画预期体重
		if (mWeightDesEntity.getWeightgoal() > 0) {
			paintLine.setStrokeWidth(valueLineWidth);
			paintLine.setColor(Color.parseColor(mWeightDesEntity.getWeightgoalcolor()));
			float width = (mWeightDesEntity.getWeightgoal() - mWeightDesEntity.getRanges()
					.get(0).getValue())
					* valueWidth;
			canvas.drawLine(width, lineTop, width, lineTop + lineHeight,
					paintLine);

			String value = "目标体重 "
					+ StringMath.fourRemoveFiveAdd1("" + mWeightDesEntity.getWeightgoal())
					+ mWeightDesEntity.getUnit();
			textPaint.setTextSize(DensityMath.sp2px(context, 15));
			textPaint.setColor(getResources().getColor(R.color.black));
			// The goal caption mirrors the measured one at the left edge: the legend stroke is at
			// one stroke width and the text starts at two.
			canvas.drawLine(0+valueLineWidth, getHeight() - DensityMath.sp2px(context, 15),
					valueLineWidth, getHeight(), paintLine);
			canvas.drawText(value, valueLineWidth*2, getHeight() - valueLineWidth, textPaint);

		}

		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// The bar sits five bar heights above the bottom, leaving room below for ticks, value
			// labels and the weight captions.
			lineTop = getHeight() - lineHeight * 5;
		}
	}

	public void setData(WeightDesEntity supplied) {
		this.mWeightDesEntity = supplied;
		// With no entity or an empty range list, rangeValue keeps its previous value; onDraw then
		// takes the plain-bar path anyway.
		if (mWeightDesEntity != null && mWeightDesEntity.getRanges().size() > 0) {
			rangeValue = mWeightDesEntity.getRanges().get(mWeightDesEntity.getRanges().size() - 1)
					.getValue() - mWeightDesEntity.getRanges().get(0).getValue();
		}
	}
}
