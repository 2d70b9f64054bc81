package com.renlaro.android.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renlaro.hho.gene.R;

/**
 * Ring progress indicator that draws a full background circle, then a foreground arc clockwise
 * from the 3 o'clock position. The defaults are max 100, progress 0, transparent colours and ring
 * width 0, which Paint draws as a hairline.
 */
public class CircleProgressBar extends View {
    public RectF bounds;
    public Paint paint;

    public int max;
    public int progress;
    public float ringWidth;
    public int backgroundColor;
    public int foregroundColor;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        backgroundColor = typedArray.getColor(R.styleable.CircleProgressBar_ringBackgroundColor, Color.TRANSPARENT);
        foregroundColor = typedArray.getColor(R.styleable.CircleProgressBar_ringForegroundColor, Color.TRANSPARENT);
        ringWidth = typedArray.getDimension(R.styleable.CircleProgressBar_ringWidth, 0);
        max = typedArray.getInt(R.styleable.CircleProgressBar_android_max, 100);
        progress = typedArray.getInt(R.styleable.CircleProgressBar_android_progress, 0);
        typedArray.recycle();
        initPaint(context);
    }
    public final void initPaint(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        bounds = new RectF();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is used for both axes, so the view is as tall as it is wide and the
        // height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // The radius is half the smaller padded side, and the centre is offset from the top-left
        // padding. A 200×150 view with 10 px padding gives min(180, 130) / 2 = 65, centred at (75,
        // 75).
        int radius = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) / 2;
        int cx = paddingLeft + radius;
        int cy = paddingTop + radius;
        paint.setStrokeWidth(ringWidth);
        paint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(foregroundColor);
        bounds.set(cx - radius,cy - radius, cx + radius, cy + radius);
        // The sweep is progress / max of a full turn, so 25 of 100 gives 90 degrees.
        canvas.drawArc(bounds, 0F, progress * 1F / max * 360, false, paint);
    }

    /**
     * This overrides View's method to set the ring's background colour, not the view background.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * This only redraws, because the ring width does not affect the measured size.
     */
    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
        invalidate();
    }
}
