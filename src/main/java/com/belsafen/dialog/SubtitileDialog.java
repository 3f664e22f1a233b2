/*
 * Lists the given media3 track groups in a vertical RecyclerView inside a full-screen dialog and
 * passes the tapped group to onSubmit. Close, cancel and tv_do_exit all dismiss without calling
 * the listener, so a row tap is the only path that reports a choice. The opening animation style
 * is picked from the saved language.
 */
package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import androidx.media3.common.Tracks;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.Util.PreferenceManager;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.adapter.player.AdapterSubTitlePlayer;

import java.util.ArrayList;
import java.util.Objects;

public class SubtitileDialog {
    private final SubtitleDialogListener listener;
    private final JSHelper jsHelper;

    public SubtitileDialog(Activity activity, ArrayList<Tracks.Group> dataList, final SubtitleDialogListener subtitleDialogListener) {

        listener = subtitleDialogListener;
        jsHelper = JSHelper.getInstance(activity);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_player_subtitle);
        dialog.findViewById(R.id.iv_close).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());
        RecyclerView rview = dialog.findViewById(R.id.recycler_v);
        rview.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rview.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip relayout of the container when items change.
        rview.setHasFixedSize(true);
        // The listener receives the tapped group before the dialog is dismissed; the position
        // argument from the adapter is not used.
        AdapterSubTitlePlayer adapterSubTitle = new AdapterSubTitlePlayer(activity, dataList, (obj, position) -> {
            listener.onSubmit(obj);
            dialog.dismiss();
        });
        rview.setAdapter(adapterSubTitle);
        // Despite sharing an id with the submit button in the other dialogs, tv_do_exit here only
        // dismisses and passes no group on.
        dialog.findViewById(R.id.tv_do_exit).setOnClickListener(view -> dialog.dismiss());
        String pref_lang = PreferenceManager.getLanguage(activity);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.bg_color_transparent);
        // This is an exact string match: "ar" selects DialogThemeAr, while any other value, such
        // as "en" or a tag like "ar-EG", gets DialogTheme. A null returned by getLanguage would
        // throw here.
        dialog.getWindow().getAttributes().windowAnimations =
                pref_lang.equals("ar") ? R.style.DialogThemeAr : R.style.DialogTheme;
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public interface SubtitleDialogListener {
        void onSubmit(Tracks.Group obj);
    }

}
