/*
 * Asks a yes-or-no question in a full-screen dialog and reports the answer through onSwitch:
 * tv_do_exit passes true, while close and cancel both pass false. Each button dismisses the dialog
 * before calling the listener. Back or outside taps use the Dialog defaults and do not call the
 * listener.
 */
package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.belsafen.R;

import java.util.Objects;

public class SwitchPlayer {
    private final SwitchPlayerListener listener;

    public SwitchPlayer(Activity activity, SwitchPlayerListener switchPlayerListener) {
        listener = switchPlayerListener;

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_switch);
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> {
            dialog.dismiss();
            listener.onSwitch(false);
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dialog.dismiss();
            listener.onSwitch(false);
        });

        dialog.findViewById(R.id.tv_do_exit).setOnClickListener(view -> {
            dialog.dismiss();
            listener.onSwitch(true);
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.bg_color_transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public interface SwitchPlayerListener {
        /**
         * The parameter is a boxed Boolean, but this class only ever passes true or false, never
         * null.
         */
        void onSwitch(Boolean setdefault);
    }
}
