package com.renlaro.android.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Scales each child, keeping its aspect ratio, to the largest size that fits this layout's
 * measured size. The layout's own size stays unchanged.
 */
public class FitFrameLayout extends FrameLayout {
    public FitFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FitFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float maxWidth = getMeasuredWidth();
        float maxHeight = getMeasuredHeight();
        int childCount = getChildCount();
        for (int pos = 0; pos < childCount; pos++) {
            View child = getChildAt(pos);
            float childWidth = child.getMeasuredWidth();
            float childHeight = child.getMeasuredHeight();
            float rate;
            // A child relatively wider than the layout is fitted by width, otherwise by height. In
            // a 1000×500 layout, a 400×400 child gets a rate of 500 / 400 = 1.25 and is measured
            // at 500×500.
            if (maxWidth / maxHeight < childWidth / childHeight) {
                rate = maxWidth / childWidth;
            } else {
                rate = maxHeight / childHeight;
            }
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(childWidth * rate), MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(childHeight * rate), MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }
}
