/*
 * Opens a dialog with one button per language. A tap saves that language's code, closes the
 * dialog, and then tells the listener.
 */
package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.belsafen.R;
import com.belsafen.Util.PreferenceManager;

/**
 * Offers English, French and Arabic; a choice is saved with PreferenceManager, then the listener
 * is told.
 */
public class LanguageDialog {

    public LanguageDialog(Activity activity, LanguageListener listener) {
        Dialog dialog = FullScreenDialog.show(activity, R.layout.dialog_language);
        // These two arrays are parallel. English maps to "en", French to "fr" and Arabic to "ar",
        // so adding a language means adding to both at the same index.
        int[] views = {R.id.english, R.id.french, R.id.arabic};
        String[] codes = {"en", "fr", "ar"};
        for (int i = 0; i < views.length; i++) {
            // A local copy is captured for each button, so each click saves its own code and not
            // the loop's last one.
            String code = codes[i];
            dialog.findViewById(views[i]).setOnClickListener(view -> {
                // Saving comes before the listener call, so a listener that reads
                // PreferenceManager.getLanguage already sees the new code.
                PreferenceManager.saveLanguage(activity, code);
                dialog.dismiss();
                listener.onLanguageChanged();
            });
        }
    }

    public interface LanguageListener {
        void onLanguageChanged();
    }
}
