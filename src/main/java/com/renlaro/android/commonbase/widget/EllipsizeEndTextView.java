package com.renlaro.android.commonbase.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renlaro.hho.gene.R;

/**
 * TextView that cuts text to its max lines with a trailing ellipsis. It keeps lastSpace pixels
 * free at the end of the last line and carries over the spans of the full text.
 */
public class EllipsizeEndTextView extends AppCompatTextView {

    /**
     * Full text from the last outside setText, while the shown text may be its shortened form.
     */
    public CharSequence originalText;

    public boolean needsEllipsize;

    /**
     * Used for preventing recursion.
     */
    public boolean settingText;

    public float lastSpace = 0;

    public boolean ellipsized;

    public float lineSpacingMultiplier = 1.0f;

    public float lineSpacingExtra = 0.0f;

    public EllipsizeEndTextView(Context context) {
        super(context);
    }

    public EllipsizeEndTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public EllipsizeEndTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Get the actual max lines value.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int getMaxLineCount() {
        return this.getMaxLines(); // Min API: 16
    }

    /**
     * The width matches the text area and the line spacing comes from setLineSpacing, so line
     * breaks agree with what the TextView draws.
     */
    public final Layout createLayout(CharSequence text) {
        return new StaticLayout(text,
                this.getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier,
                lineSpacingExtra,
                false);
    }

    /**
     * Read attributes
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context
                .obtainStyledAttributes(attrs, R.styleable.EllipsizeEndTextView, 0, 0);
        lastSpace = a.getDimension(R.styleable.EllipsizeEndTextView_lastSpace,
                0.0f);
        a.recycle();
    }

    public final void ellipsize() {
        final int maxLineCount = getMaxLineCount();
        // getMaxLines returns -1 when no line limit is set.
        if (maxLineCount == -1) {
            // There is no limit to ellipsize
            return;
        }

        final CharSequence originalText = this.originalText;

        if ((originalText == null) || (originalText.length() == 0)) {
            return;
        }

        // The shown text's layout serves only while it is the full text; a shortened text is
        // laid out again from the full text.
        final Layout layout = this.ellipsized ? null : this.getLayout();
        Layout workingLayout = (layout != null
                ? layout
                : this.createLayout(originalText));

        // At exactly maxLineCount lines this still proceeds, so the last line is trimmed to leave
        // lastSpace.
        if (maxLineCount > workingLayout.getLineCount()) {
            // Line count is sufficient, there's nothing to ellipsize; a shortened text gives way
            // to the full text
            if (this.ellipsized) {
                this.ellipsized = false;
                this.setText(originalText);
            }
            return;
        }

        final int lineStart = workingLayout.getLineStart(maxLineCount - 1);
        // Get last line substring
        CharSequence ellipsizeTarget = originalText.subSequence(lineStart,
                originalText.length());
        // Everything from the last allowed line on is squeezed into one line, less lastSpace. With
        // a 600 px layout and lastSpace 48, the tail must fit in 552 px.
        ellipsizeTarget = TextUtils.ellipsize(ellipsizeTarget, this.getPaint(),
                workingLayout.getWidth() - lastSpace,
                TextUtils.TruncateAt.END);

        final SpannableStringBuilder ellipsized = new SpannableStringBuilder();
        // Plain text is copied here, and spans are reapplied below with ranges clamped to the new
        // length.
        ellipsized.append(originalText.toString(), 0, lineStart);
        if (!TextUtils.isEmpty(ellipsizeTarget)) {
            ellipsized.append(ellipsizeTarget.toString());
        }

        if (originalText instanceof Spanned) {
            Spanned source = (Spanned) originalText;
            Object[] spans = source.getSpans(0, source.length(), Object.class);
            int spanned = ellipsized.length();
            for (int i = 0; i < spans.length; ++i) {
                Object span = spans[i];
                int start = source.getSpanStart(span);
                int end = source.getSpanEnd(span);
                int flags = source.getSpanFlags(span);
                // Copy only spans that start inside the shortened text
                if (start <= spanned) {
                    ellipsized.setSpan(span, start, Math.min(end, spanned), flags);
                }
            }
        }

        // Skipping equal text avoids a setText and redraw on every pass.
        if (!ellipsized.equals(this.getText())) {
            // This keeps onTextChanged from replacing originalText with the shortened text.
            settingText = true;
            try {
                this.setText(ellipsized);
            } finally {
                settingText = false;
            }
        }
        needsEllipsize = false;

        this.ellipsized = !ellipsized.toString().equals(originalText.toString());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        needsEllipsize = true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (needsEllipsize) {
            // createLayout uses getWidth(), so this waits until the view is measured, and
            // needsEllipsize stays set until then.
            if (this.getMeasuredWidth() > 0) {
                // This turns off TextView's own ellipsis so the text is not cut twice. The
                // override below ignores outside calls.
                super.setEllipsize(null);
                this.ellipsize();
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Only outside text resets the full text and schedules a new pass.
        if (!settingText) {
            originalText = TextUtils.stringOrSpannedString(text);
            needsEllipsize = true;
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ignore this - always keep it at END
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }
}
