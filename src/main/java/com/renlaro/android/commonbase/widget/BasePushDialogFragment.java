package com.renlaro.android.commonbase.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.renlaro.hho.gene.R;

/**
 * Bottom sheet that shows a full-height panel from dialog_base_push. Subclasses supply the body
 * through createContentView, and the close button dismisses the sheet.
 */
public class BasePushDialogFragment extends BottomSheetDialogFragment {
    public int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }
    public final void onCloseClicked(View view) {
        dismiss();
    }
    /**
     * The default body is an empty View. Override this to supply the panel content, which is added
     * on each view creation in onViewCreated.
     */
    public View createContentView() {
        return new View(getActivity());
    }
    /**
     * The coloured layer is inset from the top by the display height, so only the empty top layer
     * paints over the first heightPixels of the window. On a 2000 px display the colour starts at
     * y = 2000.
     */
    public void applyDialogBackground(@NonNull Dialog dialog, @ColorInt int color) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            GradientDrawable topDrawable = new GradientDrawable();
            GradientDrawable bottomDrawable = new GradientDrawable();
            bottomDrawable.setShape(GradientDrawable.RECTANGLE);
            bottomDrawable.setColor(color);
            Drawable[] layers = new Drawable[]{topDrawable, bottomDrawable};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInsetTop(1, dm.heightPixels);
            window.setBackgroundDrawable(layerDrawable);
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set here, before onCreateDialog builds the dialog with it.
        setStyle(STYLE_NORMAL, R.style.Theme_Design_Light_BottomSheetDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        applyDialogBackground(dialog, Color.WHITE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_base_push, container, false);
    }
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout frameLayout = view.findViewById(R.id.base_push_panel);
        frameLayout.findViewById(R.id.base_push_close).setOnClickListener(v -> onCloseClicked(v));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel height is ScreenUtils.getScreenHeight() minus getStatusBarHeight().
        params.height = ScreenUtils.getScreenHeight() - getStatusBarHeight();
        frameLayout.setLayoutParams(params);
        final FrameLayout contentFrameLayout = frameLayout.findViewById(R.id.base_push_content);
        contentFrameLayout.addView(createContentView());
        // This cast holds because onCreateDialog returns the dialog built by
        // BottomSheetDialogFragment.
        BottomSheetDialog dialog = (BottomSheetDialog)getDialog();
        dialog.getBehavior().setPeekHeight(ScreenUtils.getScreenHeight());
        // Clearing the sheet container lets the panel and the window drawable show through.
        dialog.findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
    }
}
