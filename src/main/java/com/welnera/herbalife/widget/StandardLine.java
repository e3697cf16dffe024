/*
 * Custom view that draws from the fields set by setData. onDraw paints the coloured bar clipped to
 * a rounded rectangle, the boundary labels under it, and a triangle plus text for the measured
 * value above it. getX maps a value on min..max linearly onto the padded width, and format rounds
 * every number shown. Nothing is drawn until colors holds at least one entry.
 */
package com.welnera.herbalife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.welnera.herbalife.R;
import com.welnera.library.math.DensityMath;
import com.welnera.library.math.StringMath;

import java.util.List;

/**
 * Range bar of one body index: the scale from min to max split at the given boundary values into
 * segments of the given colours, with the boundaries labelled under the bar and the measured value
 * marked above it in its own colour.
 */
public class StandardLine extends View {
    /** 颜色块高度 */
    private static final int LINE_HEIGHT_DP = 10;

    private Context context;
    /**
     * Bar height in pixels, which is also the height and width of the triangle.
     */
    private int lineHeight;
    private float min;
    private float max;
    private float value;
    private String unit;
    private List<Float> values;
    private List<String> colors;
    private String valueColor;
    private boolean isInt;

    public StandardLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        lineHeight = DensityMath.dp2px(context, LINE_HEIGHT_DP);
    }

    /**
     * values are the boundaries inside min..max in rising order, and colors holds one colour per
     * segment (values.size() + 1). This does not request a redraw.
     */
    public void setData(float min, float max, float value, String unit, List<Float> values,
            List<String> colors, String valueColor, boolean isInt) {
        this.min = min;
        this.max = max;
        this.value = value;
        this.unit = unit == null ? "" : unit;
        this.values = values;
        this.colors = colors;
        this.valueColor = valueColor;
        this.isInt = isInt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors == null || colors.isEmpty()) {
            return;
        }
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The value text and its marker take the upper part; the bar sits below them with the
        // boundary labels under it.
        textPaint.setTextSize(DensityMath.sp2px(context, 14));
        float valueTextHeight = textPaint.getFontSpacing();
        // One text line plus one bar height for the triangle, so the triangle ends exactly at the
        // top edge of the bar.
        float lineTop = valueTextHeight + lineHeight;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();

        // 颜色块
        Path bar = new Path();
        // The radius is half the height, so both ends are semicircles; lineHeight is an int, so
        // the radius is rounded down.
        bar.addRoundRect(new RectF(left, lineTop, right, lineTop + lineHeight), lineHeight / 2,
                lineHeight / 2, Path.Direction.CW);
        canvas.save();
        // Clipping lets the segments be plain rectangles while the outer ends stay round.
        canvas.clipPath(bar);
        float start = left;
        for (int i = 0; i < colors.size(); i++) {
            // Segment i ends at boundary i and the last colour runs to the right edge; colours
            // beyond values.size() + 1 get zero-width segments. values has to be set whenever
            // colors is.
            float end = i < values.size() ? getX(values.get(i), left, right) : right;
            paint.setColor(Color.parseColor(colors.get(i)));
            canvas.drawRect(start, lineTop, end, lineTop + lineHeight, paint);
            start = end;
        }
        canvas.restore();

        // 分界数字
        TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(DensityMath.sp2px(context, 10));
        labelPaint.setColor(getResources().getColor(R.color.history_chart_text_color));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        for (Float boundary : values) {
            // Labels are centred on their boundary one bar height below the bar, with the baseline
            // half a text size lower.
            canvas.drawText(format(boundary), getX(boundary, left, right),
                    lineTop + lineHeight * 2 + labelPaint.getTextSize() / 2, labelPaint);
        }

        // 测量值: a triangle pointing at the bar with the value above it, both kept inside the view
        int color = Color.parseColor(valueColor);
        paint.setColor(color);
        // The triangle is clamped to min..max so it stays on the bar, while the text still shows
        // the unclamped value.
        float x = getX(Math.max(min, Math.min(value, max)), left, right);
        Path marker = new Path();
        marker.moveTo(x - lineHeight / 2, lineTop - lineHeight);
        marker.lineTo(x + lineHeight / 2, lineTop - lineHeight);
        marker.lineTo(x, lineTop);
        marker.close();
        canvas.drawPath(marker, paint);

        textPaint.setColor(color);
        String text = format(value) + unit;
        float textWidth = textPaint.measureText(text);
        // The text is centred on the marker but pushed in from either edge: with the marker at the
        // left edge, the text starts at left.
        float textX = Math.max(left, Math.min(x - textWidth / 2, right - textWidth));
        // A baseline of the line height minus the descent puts the bottom of the text on the top
        // of the triangle.
        canvas.drawText(text, textX, valueTextHeight - textPaint.descent(), textPaint);
    }

    private float getX(float v, float left, float right) {
        // Equal ends would divide by zero, so every value sits at the left edge.
        if (max == min) {
            return left;
        }
        // For example, with min 0, max 40 and a width of 0..400, a value of 10 maps to 100.
        return left + (v - min) / (max - min) * (right - left);
    }

    private String format(float v) {
        // isInt picks which of the two StringMath roundings is used; both work on the float's
        // decimal string.
        return isInt ? "" + StringMath.fourRemoveFiveAdd("" + v) : "" + StringMath.fourRemoveFiveAdd1("" + v);
    }
}
