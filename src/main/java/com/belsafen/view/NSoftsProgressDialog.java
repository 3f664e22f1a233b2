/*
 * Builds a title-less dialog that shows the custom_progress_dialog layout over a transparent
 * window background.
 */
package com.belsafen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.belsafen.R;

/**
 * The app's progress dialog: a spinner over a transparent window.
 */
public class NSoftsProgressDialog extends Dialog {

    public NSoftsProgressDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);
        // Color 0 is fully transparent, so only the layout's own views are drawn and the default
        // dialog frame is not.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
