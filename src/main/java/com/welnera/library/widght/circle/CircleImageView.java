/*
 * An ImageView that ignores its scale type: it paints the drawable through a BitmapShader into a
 * circle inside the padding, then strokes a border ring on top of it. The shader matrix and both
 * paints are reused across draws; only the shader is rebuilt each time.
 */
package com.welnera.library.widght.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnera.library.R;

/**
 * Draws its image centre-cropped into a circle, with an optional ring of border_width in
 * border_color around it.
 */
public class CircleImageView extends ImageView {
    /**
     * Read once from XML in the constructor; 0 means no ring and an image that fills the full
     * radius.
     */
    private final int mBorderWidth;
    private final int mBorderColor;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    /**
     * This is the only constructor, so the view is created through layout inflation.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        a.recycle();
        // The stroke style is set once here, while colour and width are applied in onDraw.
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // The circle fits the shorter padded side and is centred in the padded area.
        float radius = Math.min(width, height) / 2f;
        Drawable drawable = getDrawable();
        Bitmap bitmap = drawable == null ? null : getBitmap(drawable);
        if (bitmap != null) {
            float imageRadius = radius - mBorderWidth;
            // Centre-crop scale: in a 100x100 view with border 4, imageRadius is 46; a 200x100
            // bitmap gets max(92/200, 92/100) = 0.92, becomes 184x92 and is shifted by (-42, 4) so
            // its centre meets the circle's centre.
            float scale = Math.max(imageRadius * 2 / bitmap.getWidth(), imageRadius * 2 / bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            // CLAMP repeats edge pixels outside the bitmap, but after the centre-crop scale the
            // circle lies inside the scaled bitmap.
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);
        }
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // A stroke is centred on its path, so radius minus half the width places the ring
            // exactly between imageRadius and radius.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Any other drawable is rendered into a new bitmap on every draw; one without an intrinsic
        // size, such as a colour, takes the view's size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // Before layout the view size is 0, so null is returned and only the border is drawn.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
