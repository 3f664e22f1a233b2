package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.belsafen.R;

/**
 * Asks to confirm the deletion of the profile at pos; only the confirm answers the listener.
 */
public class ConfirmationDialog {

    public ConfirmationDialog(Activity activity, int pos, DeleteListener listener) {
        Dialog dialog = FullScreenDialog.show(activity, R.layout.dialog_app_confirmation);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.tv_do_exit).setOnClickListener(view -> {
            dialog.dismiss();
            listener.onDelete(pos);
        });
    }

    public interface DeleteListener {
        void onDelete(int pos);
    }
}
