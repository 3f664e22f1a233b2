/*
 * Shows a full-screen playback-speed dialog whose four speed buttons each store a rate of 0.5,
 * 1.0, 1.5 or 2.0 through JSHelper at once, without closing it. Close and cancel only dismiss.
 * tv_do_exit dismisses and then calls onSubmit, which receives no value, so a listener reads the
 * last stored speed.
 */
package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.belsafen.R;
import com.belsafen.Util.helper.JSHelper;

import java.util.Objects;

public class SettingDialog {
    private final SettingDialogListener listener;
    private final JSHelper jsHelper;

    public SettingDialog(Activity activity, final SettingDialogListener settingDialogListener) {

        listener = settingDialogListener;
        jsHelper = JSHelper.getInstance(activity);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_player_setting);
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());

        // The dialog is dismissed before the listener runs, so onSubmit sees it already closing.
        dialog.findViewById(R.id.tv_do_exit).setOnClickListener(view -> {
            dialog.dismiss();
            listener.onSubmit();
        });

        // Each tap saves immediately and the last tap wins; dismissing with cancel afterwards does
        // not restore the earlier speed.
        dialog.findViewById(R.id.speed1).setOnClickListener(view -> jsHelper.setSpeed(0.5f));
        dialog.findViewById(R.id.speed2).setOnClickListener(view -> jsHelper.setSpeed(1.0f));
        dialog.findViewById(R.id.speed3).setOnClickListener(view -> jsHelper.setSpeed(1.5f));
        dialog.findViewById(R.id.speed4).setOnClickListener(view -> jsHelper.setSpeed(2.0f));
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.bg_color_transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public interface SettingDialogListener {
        void onSubmit();
    }

}
