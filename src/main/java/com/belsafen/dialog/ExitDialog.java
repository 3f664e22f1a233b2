package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.belsafen.R;

/**
 * Asks to leave the app; the confirm finishes every screen of the app.
 */
public class ExitDialog {

    public ExitDialog(Activity activity) {
        Dialog dialog = FullScreenDialog.show(activity, R.layout.dialog_app_exit);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.tv_do_exit).setOnClickListener(view -> {
            dialog.dismiss();
            activity.finishAffinity();
        });
    }
}
