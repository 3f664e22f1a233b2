package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.belsafen.R;

/**
 * Asks whether to resume an episode at its saved position; the listener gets true for yes, false
 * for no or when the dialog is closed otherwise.
 */
public class ContenuWatchingDialog {

    public ContenuWatchingDialog(Activity activity, ContenuWatchingListener listener) {
        Dialog dialog = FullScreenDialog.show(activity, R.layout.dialog_contenu_watching);
        boolean[] resume = {false};
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.tv_do_exit).setOnClickListener(view -> {
            resume[0] = true;
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> listener.onSubmit(resume[0]));
    }

    public interface ContenuWatchingListener {
        void onSubmit(boolean isResume);
    }
}
