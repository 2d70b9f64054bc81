package res;

import com.renlaro.hho.gene.R;

public final class Styleables {
    public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
    public static final int CircleProgressBar_ringBackgroundColor = R.styleable.CircleProgressBar_ringBackgroundColor;
    public static final int CircleProgressBar_ringForegroundColor = R.styleable.CircleProgressBar_ringForegroundColor;
    public static final int CircleProgressBar_ringWidth = R.styleable.CircleProgressBar_ringWidth;
    public static final int CircleProgressBar_android_max = R.styleable.CircleProgressBar_android_max;
    public static final int CircleProgressBar_android_progress = R.styleable.CircleProgressBar_android_progress;
    public static final int[] EllipsizeEndTextView = R.styleable.EllipsizeEndTextView;
    public static final int EllipsizeEndTextView_lastSpace = R.styleable.EllipsizeEndTextView_lastSpace;
    public static final int[] NoConsumedWindowInsetsLayout = R.styleable.NoConsumedWindowInsetsLayout;
    public static final int NoConsumedWindowInsetsLayout_fitsSystemWindows = R.styleable.NoConsumedWindowInsetsLayout_fitsSystemWindows;
}
