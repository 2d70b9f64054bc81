package com.renlaro.android.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.renlaro.hho.gene.R;

/**
 * LinearLayout that turns system window insets into its own padding while still passing the insets
 * on to its children.
 */
public class NoConsumedWindowInsetsLinearLayout extends LinearLayout {
    /**
     * 1 applies the top inset, 2 the bottom inset and 3 both. Any other value leaves the padding
     * as it is.
     */
    public int fitsSystemWindowsType;

    public NoConsumedWindowInsetsLinearLayout(Context context) {
        this(context, null);
    }

    public NoConsumedWindowInsetsLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoConsumedWindowInsetsLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NoConsumedWindowInsetsLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NoConsumedWindowInsetsLayout);
        fitsSystemWindowsType = typedArray.getInt(R.styleable.NoConsumedWindowInsetsLayout_fitsSystemWindows, 0);
        typedArray.recycle();
    }
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        if (insets != null) {
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();

            if (fitsSystemWindowsType == 1 || fitsSystemWindowsType == 3) {
                // The inset replaces the current top padding rather than adding to it. The bottom
                // works the same way.
                paddingTop = insets.getSystemWindowInsetTop();
            }

            if (fitsSystemWindowsType == 2 || fitsSystemWindowsType == 3) {
                paddingBottom = insets.getSystemWindowInsetBottom();
            }
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        // Super always gets the same insets, so children receive them as well.
        return super.dispatchApplyWindowInsets(insets);
    }

    public int getFitsSystemWindowsType() {
        return fitsSystemWindowsType;
    }

    /**
     * This takes effect on the next insets dispatch, because the padding is not updated here.
     */
    public void setFitsSystemWindowsType(int fitsSystemWindowsType) {
        this.fitsSystemWindowsType = fitsSystemWindowsType;
    }
}
