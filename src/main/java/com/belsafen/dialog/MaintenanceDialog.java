package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.Util.SharedPref;

/**
 * Tells that the service is down for maintenance, with the backend's message; closing it or its
 * exit leaves the app.
 */
public class MaintenanceDialog {

    public MaintenanceDialog(Activity activity) {
        Dialog dialog = FullScreenDialog.show(activity, R.layout.dialog_app_maintenance);
        ((TextView) dialog.findViewById(R.id.tv_page_sub_title)).setText(new SharedPref(activity).getMaintenanceMessage());
        dialog.setOnDismissListener(d -> activity.finishAffinity());
        dialog.findViewById(R.id.tv_do_exit).setOnClickListener(view -> dialog.dismiss());
    }
}
