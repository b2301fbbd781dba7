/*
 * Draws a circular progress ring: a full background circle in the bottom paint, then an arc in the
 * top paint whose sweep is the current progress over the maximum, starting at twelve o'clock. Size
 * changes recompute the drawing rectangle through CircleAttribute, and setValue clamps the value
 * and redraws. CartoomEngine animates from zero: a timer ticks every 20 ms into a handler that
 * raises the value until it reaches the requested fraction. While an animation runs, the maximum
 * is temporarily swapped for the tick count and restored on stop.
 */
package com.miterel.define.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.miterel.R;

import java.util.Timer;
import java.util.TimerTask;

public class KYCircleVersus extends View {

    /**
     * Fraction of the full circle at which the animation stops; set by startCartoom(double) and
     * read on every tick, e.g. 0.6 stops after 60 of 100 ticks.
     */
    private double animProgress;
    /**
     * 默认画开始的角度
     */
    private static final int DEFAULT_DRAW_POSITION = -90;

    /**
     * 默认属性值
     */

    private static final int DEFAULT_MAX_VALUE = 100;
    private static final int DEFAULT_INSIDE_VALUE = 0;

    private static final boolean DEFAULT_FILL_MODE = false;
    private static final int DEFAULT_PAINT_COLOR_TOP = 0xFFCCCCCC;
    private static final int DEFAULT_PAINT_COLOR_BOTTOM = 0xFF000000;
    private static final int DEFAULT_PAINT_WIDTH = 10;
    /**
     * 最大进度
     */
    private int mMaxProgress = DEFAULT_MAX_VALUE;
    /**
     * 当前进度
     */
    private int mMainCurProgress = DEFAULT_INSIDE_VALUE;
    /**
     * 是否顺时针转动
     */
    private boolean isClockwise = true;
    /**
     * 画笔和矩形及相关标记类
     */
    private CircleAttribute mCircleAttribute;
    /**
     * 画笔颜色
     */
    private int paintColorTop;
    private int paintColorBottom;
    /**
     * 动画变化类
     */
    private CartoomEngine mCartoomEngine;

    public KYCircleVersus(Context context) {
        super(context);
        defaultParam();
    }

    public KYCircleVersus(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultParam();

        // Attributes are read by index 0 to 5 of the CircleProgressBar styleable: maximum, fill
        // mode, stroke width, top colour, bottom colour and side interval; the array is recycled
        // once read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        int minSize = array.getInteger(0, DEFAULT_MAX_VALUE);
        mMaxProgress=minSize;
        boolean bFill = array.getBoolean(1, DEFAULT_FILL_MODE);
        int paintWidth = array.getInt(2, DEFAULT_PAINT_WIDTH);
        mCircleAttribute.setFill(bFill);
        // Stroke width only matters for stroked arcs, so it is left at the default in fill mode.
        if (!bFill) {
            mCircleAttribute.setPaintWidth(paintWidth);
        }
        paintColorTop = array.getColor(3, DEFAULT_PAINT_COLOR_TOP);
        paintColorBottom = array.getColor(4, DEFAULT_PAINT_COLOR_BOTTOM);
        mCircleAttribute.setPaintColorTop(paintColorTop);
        mCircleAttribute.setPaintColorBottom(paintColorBottom);
        mCircleAttribute.mSidePaintInterval = array.getInt(5, 0);
        array.recycle();
    }

    /**
     * 动画类
     */
    class CartoomEngine {
        /**
         * Each timer tick arrives here as a message, so the value change and invalidate run on the
         * handler's thread rather than on the Timer thread.
         */
        public Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TIMER_ID:
                        if (mBCartoom == true) {
                            mCurFloatProcess += 1;
                            setValue((int) (mCurFloatProcess), true);
                            // With the tick scale of 100 set in startCartoom, animProgress 0.25
                            // stops after 25 ticks, about half a second, at a quarter circle.
                            if (mCurFloatProcess >= mMaxProgress * animProgress) {
                                stopCartoom();
                            }
                        }
                        break;
                }
            }
        };

        class MyTimerTask extends TimerTask {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(TIMER_ID);
                msg.sendToTarget();
            }
        }

        private static final int TIMER_ID = 0x10;
        public MyTimerTask mTimerTask;
        public boolean mBCartoom = false;
        public Timer mTimer = new Timer();
        public int mSaveMax = 0;
        public int mTimerInterval = 20;
        public float mCurFloatProcess = 0;

        public CartoomEngine() {

        }

        /**
         * Ignored while an animation is running. Resets the value to zero, then replaces
         * mMaxProgress with the number of ticks in two seconds: 1000 / 20 * 2 = 100, so each tick
         * advances the arc by 3.6 degrees.
         */
        public synchronized void startCartoom() {
            if (mBCartoom) {
                return;
            }
            mBCartoom = true;
            setValue(0, true);
            mSaveMax = mMaxProgress;
            mMaxProgress = 1000 / mTimerInterval * 2;//完成进度的总时间为2秒
            mCurFloatProcess = 0;
            // A TimerTask that has been cancelled cannot be scheduled again, so each start needs a
            // new one; the shared Timer itself is kept.
            mTimerTask = new MyTimerTask();//需要重新创建TimerTask
            mTimer.schedule(mTimerTask, mTimerInterval, mTimerInterval);
        }

        /**
         * Restores the maximum saved at start and cancels only the task; the current value stays
         * where the last tick left it.
         */
        public synchronized void stopCartoom() {
            if (!mBCartoom) {
                return;
            }
            mBCartoom = false;
            mMaxProgress = mSaveMax;
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }
    }

    class CircleAttribute {
        /**
         * 画图的矩形大小标记
         */
        public RectF mRoundOval;
        /**
         * 是否是画填充
         */
        public boolean mBRoundPaintsFill;
        /**
         * 画图时四周预留的间隔
         */
        public int mSidePaintInterval = 0;
        /**
         * 画笔
         */
        public Paint mPaintBottom;
        public Paint mPaintTop;
        /**
         * 画笔宽
         */
        public int mPaintWidth = DEFAULT_PAINT_WIDTH;
        /**
         * 画笔的颜色
         */
        public int mPaintColorTop = DEFAULT_PAINT_COLOR_TOP;
        public int mPaintColorBottom = DEFAULT_PAINT_COLOR_BOTTOM;
        /**
         * 开始的角度
         */
        public int mDrawPos = DEFAULT_DRAW_POSITION;

        public CircleAttribute() {
            mRoundOval = new RectF();
            mBRoundPaintsFill = false;
            mSidePaintInterval = 0;
            mPaintWidth = DEFAULT_PAINT_WIDTH;
            mPaintColorTop = DEFAULT_PAINT_COLOR_TOP;
            mPaintColorBottom = DEFAULT_PAINT_COLOR_BOTTOM;
            mDrawPos = DEFAULT_DRAW_POSITION;
            mPaintTop = new Paint();
            mPaintTop.setAntiAlias(true);
            mPaintTop.setStyle(Paint.Style.FILL);
            mPaintTop.setStrokeWidth(mPaintWidth);
            mPaintTop.setColor(mPaintColorTop);
            mPaintBottom = new Paint();
            mPaintBottom.setAntiAlias(true);
            mPaintBottom.setStyle(Paint.Style.FILL);
            mPaintBottom.setStrokeWidth(mPaintWidth);
            mPaintBottom.setColor(mPaintColorBottom);
        }

        public void setPaintWidth(int w) {
            mPaintWidth = w;
            mPaintTop.setStrokeWidth(w);
            mPaintBottom.setStrokeWidth(w);
        }

        public void setPaintColorTop(int c) {
            mPaintTop.setColor(c);
        }

        public void setPaintColorBottom(int c) {
            mPaintBottom.setColor(c);
        }

        public void setFill(boolean bFill) {
            mBRoundPaintsFill = bFill;
            if (bFill) {
                mPaintTop.setStyle(Paint.Style.FILL);
                mPaintBottom.setStyle(Paint.Style.FILL);
            } else {
                mPaintTop.setStyle(Paint.Style.STROKE);
                mPaintBottom.setStyle(Paint.Style.STROKE);
            }
        }

        /**
         * Insets the oval by half the stroke width plus either the side interval or, when that is
         * zero, the view padding, so a stroke centred on the oval edge stays inside the view; e.g.
         * 200 by 200 with width 10 and no padding gives 5 to 195.
         */
        public void autoFix(int w, int h) {

            if (mSidePaintInterval != 0) {
                mRoundOval.set(mPaintWidth / 2 + mSidePaintInterval,
                        mPaintWidth / 2 + mSidePaintInterval, w
                                - mPaintWidth / 2 - mSidePaintInterval, h
                                - mPaintWidth / 2 - mSidePaintInterval);
            } else {

                int sl = getPaddingLeft();
                int sr = getPaddingRight();
                int st = getPaddingTop();
                int sb = getPaddingBottom();
                mRoundOval.set(mPaintWidth / 2 + sl, mPaintWidth / 2 + st, w
                        - sr - mPaintWidth / 2, h - sb - mPaintWidth / 2);
            }
        }
    }

    /**
     * 默认属性的初始化
     */
    private void defaultParam() {
        mCircleAttribute = new CircleAttribute();
        mCartoomEngine = new CartoomEngine();
        mMaxProgress = DEFAULT_MAX_VALUE;
        mMainCurProgress = DEFAULT_INSIDE_VALUE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The spec sizes are taken as the desired size, so the view takes whatever size its parent
        // offers.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSize(widthSize, widthMeasureSpec),
                resolveSize(heightSize, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCircleAttribute.autoFix(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background is a full circle; in fill mode useCenter is true, so both the circle and
        // the arc are drawn as filled wedges.
        canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360,
                mCircleAttribute.mBRoundPaintsFill,
                mCircleAttribute.mPaintBottom);
        float rate = (float) mMainCurProgress / (float) mMaxProgress;
        float drawRate = 360 * rate;

        if (isClockwise == true) {

            canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mDrawPos, drawRate,
                    mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mPaintTop);
        } else {
            // Counter-clockwise arcs start at 270 minus the sweep so they always end at the top;
            // e.g. a quarter (90 degrees) draws from 180 to 270.
            float pos = 360 - drawRate - 90;
            canvas.drawArc(mCircleAttribute.mRoundOval, pos, drawRate,
                    mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mPaintTop);
        }
  
    }

    /**
     * Stores the direction used by onDraw and clamps the value to 0..mMaxProgress before
     * requesting a redraw; during an animation that maximum is the tick count.
     */
    public synchronized void setValue(int value, boolean isClockwise) {
        this.isClockwise = isClockwise;
        mMainCurProgress = value;
        if (mMainCurProgress < 0) {
            mMainCurProgress = 0;
        }
        if (mMainCurProgress > mMaxProgress) {
            mMainCurProgress = mMaxProgress;
        }
        invalidate();
    }

    public void startCartoom(double animProgress) {
        this.animProgress = animProgress;
        // A fraction of zero starts nothing and leaves the current value as it is.
        if (!(animProgress == 0)) {
            mCartoomEngine.startCartoom();
        }

    }

    private final int ANIM_SECOND = 2;

    /**
     * Only updates the paint; the new colour shows on the next redraw.
     */
    public void setPaintColorTop(int paintColorTop) {
        this.paintColorTop = paintColorTop;
        mCircleAttribute.setPaintColorTop(paintColorTop);
    }
}
