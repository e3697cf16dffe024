/*
 * Draws a 300-degree ring and animates a second arc over it to show progress from an initial
 * weight toward a goal weight. setUser turns the three weights into a fraction with
 * getCompletePercent2, scales it to degrees in percent_to, and restarts the animation. The handler
 * advances p and angle by 5 degrees every 5 ms and moves w toward the current weight, then calls
 * postInvalidate. On each draw, onDraw reads angle and reports weight to the listener. state is
 * shared: runCircle sets it to 1, the handler sets it to 0 when done, and stopCircle sets it to 2,
 * which hides the progress arc.
 */
package com.welnera.herbalife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.welnera.herbalife.R;
import com.welnera.herbalife.listener.onWeightChangeListener;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.util.AndroidUtil;

public class MyView extends View {
    private static final String TAG = "MyView";
    /**
     * These defaults are what getCompletePercent2 reads until setUser runs; initial 70, goal 50,
     * current 60 give 0.5.
     */
    private float weight_current = 60;
    private float weight_target = 50;
    private float weight_default = 70;//数据初始化,这三个是动画结束的时候的参数;动画过程中需要动态的按照比例根据当前重量动态算出参数

    private int paddingWithIcon = 0;

    private float angle = 0;
    private float weight = 0;

    private onWeightChangeListener listener;
    private static final int DURATION = 2000;//动画时间
    private static final int STEP_DURATION = 5;//动画时间分割步长
    private static final int DEFAULT_PAINT_WIDTH = 10;//线宽
    private static final int PADDING_ROUND = 25;

    private int state = 0;//0初始值，1开始，2结束
    float p = 0;
    double w_step = 0;

    /**
     * Each message is one animation step. Every branch that does not end the run posts the next
     * step after STEP_DURATION ms, and each ending branch clears any pending step.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // percent_to is negative only when getCompletePercent2 returned -1, meaning one of the
            // weights is zero; the run ends at once and shows the current weight.
            if (percent_to < 0) {//出现错误，比如现在没有重量数据
                postInvalidate();
                state = 0;
                mHandler.removeMessages(0);
                weight = weight_current;
            } else
            //逐步递增
            if (p + STEP_DURATION < percent_to) {
                p += STEP_DURATION;
                angle = p;
                //关键点变化时刻
                w += w_step;
                weight = w;
                postInvalidate();
                //间隔时间,递归调用
                mHandler.sendEmptyMessageDelayed(0, STEP_DURATION);
            } else if (p <= percent_to) {//剩余不足一步，直接到达终点
                // The final step sets the exact target for both the angle and the weight, so
                // rounding in w_step never shows in the end value.
                p = percent_to;
                angle = p;
                w = weight_to;
                weight = weight_to;
                postInvalidate();

                //切换回普通模式
                state = 0;
                mHandler.removeMessages(0);
            } else {//已超过目标角度
                //切换回普通模式
                state = 0;
                mHandler.removeMessages(0);
            }

        }
    };
    int width, height;
    float percent_to;
    float w, weight_to;
    Context context;

    public MyView(Context context) {
        super(context);
        this.context = context;
        paddingWithIcon = AndroidUtil.dp2px(context, PADDING_ROUND);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paddingWithIcon = AndroidUtil.dp2px(context, PADDING_ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void setupView() {
    }

    int left, top, right, bottom;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Rect rect_g = new Rect();
        getLocalVisibleRect(rect_g);

        // Draws only when the visible part is as wide as the view, so a partly clipped view shows
        // nothing.
        if (width == rect_g.right - rect_g.left) {
            // The arc's bounding box is the visible rect inset by the PADDING_ROUND dp on every
            // side.
            RectF rect = new RectF(rect_g.left + paddingWithIcon,
                    rect_g.top + paddingWithIcon, rect_g.right - paddingWithIcon, rect_g.bottom - paddingWithIcon);
            Paint paint_circle = new Paint();
            paint_circle.setAntiAlias(true);
            //默认路线
            paint_circle.setColor(context.getResources().getColor(R.color.circle_green));

            paint_circle.setStyle(Paint.Style.STROKE);
            int paint_w = AndroidUtil.dp2px(context, DEFAULT_PAINT_WIDTH);
            paint_circle.setStrokeWidth(paint_w);
            //线帽设成圆形
            paint_circle.setStrokeCap(Paint.Cap.ROUND);
            //绘制默认的圆弧
            canvas.drawArc(rect, 120, 300, false, paint_circle);
            //动画状态
            if (state != 2) {
                //动画线颜色
                paint_circle.setColor(context.getResources().getColor(R.color.circle_yellow));
                //如果percent_to小于0，肯定是过度的时候发生了某些变化，错误的状态
                if (!(percent_to < 0)) {
                    // Both arcs start at 120 degrees, measured clockwise from 3 o'clock. The green
                    // one sweeps 300 degrees to end at 60, which leaves a gap at the bottom, and
                    // the yellow one sweeps angle, which stays between 0 and percent_to, at most
                    // 300.
                    canvas.drawArc(rect, 120, angle, false, paint_circle);//绘制进度圆弧
                }
                //更新当前体重
                if (listener != null) {
                    // Called on every redraw that is not stopped, so the listener receives each
                    // interpolated weight.
                    listener.onChangeText(weight);
                }
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        runCircle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCircle();
    }


    /**
     * Returns the share of the way from the initial weight to the goal, from 0 to 1, or -1 if any
     * weight is zero. The same formula covers both losing and gaining. Example: initial 70, goal
     * 50, current 60 gives (70 - 60) / (70 - 50) = 0.5, and initial 50, goal 70, current 60 gives
     * -10 / -20 = 0.5.
     */
    public float getCompletePercent2() {
        float percent = 0;
        float currentW = weight_current;
        float objectW = weight_target;
        float initW = weight_default;
        if (currentW == 0 || objectW == 0 || initW == 0) {
            percent = -1;
        } else {
            if (initW < objectW) {
                if (currentW >= objectW) {
                    percent = 1;
                } else if (currentW < objectW && currentW > initW) {
                    percent = (initW - currentW) / (initW - objectW);
                } else if (currentW <= initW) {
                    percent = 0;
                }
            }

            if (initW > objectW) {
                if (currentW <= objectW) {
                    percent = 1;
                } else if (currentW > objectW && currentW < initW) {
                    percent = (initW - currentW) / (initW - objectW);
                } else if (currentW >= initW) {
                    percent = 0;
                }
            }

            // When the initial weight equals the goal, the result is 1 only when the current
            // weight matches exactly, and 0 otherwise.
            if (initW == objectW) {
                if (currentW == initW) {
                    percent = 1;
                } else {
                    percent = 0;
                }
            }
        }

        return percent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setOnWeightChangeListener(onWeightChangeListener listener) {
        this.listener = listener;
    }

    public void setUser(UserInfoEntity user) {
        weight_default = user.getWeightinitial();
        weight_current = user.getWeight();
        weight_target = user.getWeightgoal();

        // The fraction is scaled by the 300-degree sweep, so 0.5 gives a 150-degree arc.
        percent_to = getCompletePercent2() * 300;
        weight_to = weight_current;
        // Chosen so that w reaches the current weight as p reaches percent_to. Example: weight 60
        // and percent_to 150 give 60 / 150 * 5 = 2 per step.
        w_step = weight_current / percent_to * STEP_DURATION;
        runCircle();
    }

    /**
     * Resets angle and weight to zero, drops a step still pending from an earlier run, and sends
     * the first step at once.
     */
    public void runCircle() {
        p = 0;
        angle = 0;
        w = 0;
        weight = 0;
        state = 1;
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    public boolean isRunning() {
        return state == 1;
    }

    public void stopCircle() {
        // State 2 makes onDraw skip the progress arc and the listener call until runCircle sets it
        // back to 1.
        state = 2;
        mHandler.removeMessages(0);
    }
}
