/*
 * Exercises the common-base widgets under Robolectric: a push dialog fragment, a ring progress
 * bar, an ellipsizing text view, a frame layout that scales its children to fit, and layouts that
 * pad for window insets. Two helpers support the tests. attrs builds an AttributeSet from
 * alternating attribute-id and value pairs. size gives a view exact layout params, measures it
 * with EXACTLY specs and lays it out at the origin, so the view has a real size before its logic
 * runs. Several tests join observed values into one string and compare it with a single expected
 * string.
 */
package com.renlaro.android.commonbase.widget;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.EXACTLY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.tasks.DispatchersTest;
import app.tasks.SuccessDispatcher;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.renlaro.hho.gene.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Minimal push panel whose content is one TextView reading "Hello"; readmeExample checks that
     * this view ends up as the first child of base_push_content. It is public and static because
     * the fragment framework must be able to create it through a no-argument constructor.
     */
    public static class HelloPanel extends BasePushDialogFragment {
        @Override
        public View createContentView() {
            TextView text = new TextView(getActivity());
            text.setText("Hello");
            return text;
        }
    }

    /**
     * kv alternates an attribute resource id (Integer) with its value text, so
     * attrs(R.attr.ringWidth, "4px") adds one attribute. An odd count fails at kv[i + 1], and a
     * value of the wrong type fails its cast.
     */
    static AttributeSet attrs(Object... kv) {
        var b = Robolectric.buildAttributeSet();
        for (int i = 0; i < kv.length; i += 2) {
            b.addAttribute((Integer) kv[i], (String) kv[i + 1]);
        }
        return b.build();
    }

    static void size(View v, int w, int h) {
        v.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        // EXACTLY specs force the measured size to w by h whatever the content, and layout then
        // sets the bounds, so getWidth and getHeight match w and h.
        v.measure(MeasureSpec.makeMeasureSpec(w, EXACTLY), MeasureSpec.makeMeasureSpec(h, EXACTLY));
        v.layout(0, 0, w, h);
    }

    @Test
    public void readmeExample() {
        var c = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the created activity before setup() drives it through its lifecycle,
        // so views inflated later resolve AppCompat attributes.
        c.get().setTheme(R.style.Theme_AppCompat_Light);
        FragmentActivity activity = c.setup().get();
        // The task's result is what the dispatcher later logs as "got r".
        var task = DispatchersTest.task(true, false);

        HelloPanel panel = new HelloPanel();
        panel.showNow(activity.getSupportFragmentManager(), "push");
        ViewGroup content = panel.getView().findViewById(R.id.base_push_content);
        assertEquals("Hello", ((TextView) content.getChildAt(0)).getText());
        // The panel is sized to the screen height minus the status bar height.
        assertEquals(ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight(),
                panel.getView().findViewById(R.id.base_push_panel).getLayoutParams().height);
        panel.getView().findViewById(R.id.base_push_close).performClick(); // closes it

        new SuccessDispatcher(ContextCompat.getMainExecutor(activity), result -> Log.i("demo", "got " + result)).onEvent(task);
        assertTrue(ShadowLog.getLogsForTag("demo").isEmpty());
        shadowOf(getMainLooper()).idle();
        // The dialog is gone only after the looper has run the queued dismissal.
        assertNull(panel.getDialog());
        assertEquals("got r", ShadowLog.getLogsForTag("demo").get(0).msg);
    }

    @Test
    public void circleProgressBarDraws() {
        // Red background ring, green foreground, 4 px stroke, and progress 50 out of a max of 200.
        CircleProgressBar bar = new CircleProgressBar(ctx, attrs(R.attr.ringBackgroundColor, "#ff0000",
                R.attr.ringForegroundColor, "#00ff00", R.attr.ringWidth, "4px",
                android.R.attr.max, "200", android.R.attr.progress, "50"));
        StringBuilder drawn = new StringBuilder();
        bar.layout(0, 0, 100, 100);
        // The canvas records each drawCircle and drawArc call as text instead of painting, so the
        // drawing can be compared as one string.
        bar.onDraw(new Canvas() {
            public void drawCircle(float x, float y, float r, Paint p) {
                drawn.append(x + " " + y + " " + r + " " + p.getColor() + " " + p.getStrokeWidth() + ",");
            }

            public void drawArc(RectF o, float start, float sweep, boolean c, Paint p) {
                drawn.append(o.toShortString() + " " + start + " " + sweep + " " + p.getColor());
            }
        });
        // Worked values: 100 by 100 bounds give centre 50,50 and radius 50 for the red background
        // circle. Progress 50 of 200 is a quarter, so the green arc sweeps 90 degrees starting at
        // 0 over an oval covering the full bounds.
        assertEquals("50.0 50.0 50.0 " + Color.RED + " 4.0,[0.0,0.0][100.0,100.0] 0.0 90.0 " + Color.GREEN, drawn.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ellipsizeEndTextViewCutsLongText() {
        EllipsizeEndTextView tv = new EllipsizeEndTextView(ctx, attrs(R.attr.lastSpace, "10px"));
        tv.setMaxLines(2);
        String longText = "a few words that go on and on ".repeat(20);
        tv.setText(longText);
        size(tv, 200, 400);
        // ellipsize is called after size so the view already has its 200 px width.
        tv.ellipsize();
        String shown = tv.getText().toString();
        assertTrue(shown.endsWith("\u2026") && shown.length() < longText.length());
        tv.setText("Hi");
        size(tv, 200, 400);
        tv.ellipsize();
        // Text that fits is left unchanged.
        assertEquals("Hi", tv.getText().toString());

        // styled text keeps its style when cut, and comes back whole once the view is wide enough
        SpannableString styled = new SpannableString("a few words that go on and on ".repeat(4));
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        tv.setText(styled);
        size(tv, 200, 400);
        tv.ellipsize();
        assertTrue(tv.getText().length() < styled.length());
        // The bold span over the first five characters survives the cut.
        assertEquals(1, ((Spanned) tv.getText()).getSpans(0, 5, StyleSpan.class).length);
        // Re-ellipsizing at 2000 px restores the whole text, so the view keeps the full text
        // rather than only its cut form.
        size(tv, 2000, 400);
        tv.ellipsize();
        assertEquals(styled.toString(), tv.getText().toString());
    }

    @Test
    public void fitFrameLayoutFitsChildren() {
        FitFrameLayout fit = new FitFrameLayout(ctx);
        View square = new View(ctx);
        View wide = new View(ctx);
        fit.addView(square, 400, 400);
        fit.addView(wide, 800, 200);
        size(fit, 1000, 500);
        // Worked values in a 1000 by 500 parent: the 400 by 400 square is limited by the height
        // and grows to 500 by 500. The 800 by 200 child is limited by the width, with a factor of
        // 1.25, and becomes 1000 by 250. Each child keeps its aspect ratio.
        assertEquals("500 500 1000 250", square.getMeasuredWidth() + " " + square.getMeasuredHeight() + " "
                + wide.getMeasuredWidth() + " " + wide.getMeasuredHeight());
    }

    @Test
    public void insetsLayoutsPadByType() {
        // Insets are 30 px at the top and 40 px at the bottom.
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 30, 0, 40)).build();
        String paddings = "";
        for (ViewGroup v : new ViewGroup[] {
                new NoConsumedWindowInsetsLinearLayout(ctx, attrs(R.attr.fitsSystemWindows, "top")),
                new NoConsumedWindowInsetsRelativeLayout(ctx, attrs(R.attr.fitsSystemWindows, "bottom")),
                new NoConsumedWindowInsetsLinearLayout(ctx, attrs(R.attr.fitsSystemWindows, "both")),
                new NoConsumedWindowInsetsRelativeLayout(ctx)}) {
            // The padding is set first so the result shows which edges the insets replace.
            v.setPadding(1, 2, 3, 4);
            v.dispatchApplyWindowInsets(insets);
            paddings += v.getPaddingTop() + " " + v.getPaddingBottom() + ",";
        }
        // "top" replaces the top padding of 2 with 30 (not 32) and keeps bottom 4. "bottom" keeps
        // 2 and sets 40. "both" gives 30 and 40. With no attribute, the padding stays 2 and 4.
        assertEquals("30 4,2 40,30 40,2 4,", paddings);
    }
}
