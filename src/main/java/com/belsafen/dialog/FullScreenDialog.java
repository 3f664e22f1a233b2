/*
 * Builds, shows and returns a title-less dialog for a given layout. The dialog is full screen,
 * with a transparent background and the DialogAnimation animation, and its close icon is wired to
 * dismiss it. Callers then attach their own buttons to the returned dialog.
 */
package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.belsafen.R;

import java.util.Objects;

/**
 * Shows a layout as a full-screen dialog over a transparent window, the way the app's dialogs
 * appear.
 */
class FullScreenDialog {

    /**
     * The layout must contain a view with id iv_close. Otherwise findViewById returns null and
     * wiring the close icon throws.
     */
    static Dialog show(Activity activity, int layoutId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.bg_color_transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        // The size is applied after show(), as AudioDescDialog also does.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> dialog.dismiss());
        return dialog;
    }
}
