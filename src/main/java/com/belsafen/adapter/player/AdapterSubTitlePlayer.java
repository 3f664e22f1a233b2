/*
 * Shows each media3 Tracks.Group in the given list as one row of item_player_sub, and a tap
 * reports the group and its adapter position to the RecyclerItemClickListener. The row text comes
 * from the group's first track format: its label, or else the display name of its language,
 * followed by the language code. select stores a row index and rebinds that row.
 * convertToFiveRating rescales a score from the 1 to 10 range onto 1 to 5.
 */
package com.belsafen.adapter.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.common.C;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterSubTitlePlayer extends RecyclerView.Adapter {

    private final Context context;
    private final RecyclerItemClickListener listener;
    /**
     * The caller's list is kept as is, not copied, and both binding and getItemCount read it
     * directly.
     */
    private final ArrayList<Tracks.Group> arrayList;
    private int row_index = 0;

    public AdapterSubTitlePlayer(Context context, ArrayList<Tracks.Group> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @SuppressLint("RecyclerView") final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_sub, parent, false);
        return new MyViewHolder(view);
    }

    @UnstableApi
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // The group is looked up by the position captured at bind time, while the position passed
        // along is read from the holder when the tap happens.
        viewHolder.rl_episodes.setOnClickListener(v -> listener.onClickListener(arrayList.get(position), holder.getAbsoluteAdapterPosition()));

        // Only the first format of each group is read. The row shows that format's label when
        // present, otherwise the display name of its language code, followed by the code in
        // parentheses. A format without a language code counts as undetermined ("und").
        String language = arrayList.get(position).getTrackFormat(0).language;
        if (language == null) {
            language = C.LANGUAGE_UNDETERMINED;
        }
        String label = arrayList.get(position).getTrackFormat(0).label;
        // Example: with no label and language "es", a device set to English shows "Spanish( es )".
        viewHolder.tv_episodes.setText((label == null ? getLanguageName(language) : label) + "( " + language + " )");


    }


    /**
     * The Locale is built from the language code alone, so the name is given in the device's
     * default locale. For example, "it" gives "Italian" on an English device.
     */
    public static String getLanguageName(String languageCode) {
        // Create a Locale object for the given language code
        Locale locale = new Locale(languageCode);

        // Get the display name of the language
        return locale.getDisplayName();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        RatingBar rb_episodes;
        TextView tv_duration;
        TextView tv_episodes;
        private final RelativeLayout rl_episodes;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_episodes = itemView.findViewById(R.id.tv_episodes);
            rl_episodes = itemView.findViewById(R.id.rl_episodes);

        }
    }

    public interface RecyclerItemClickListener {
        void onClickListener(Tracks.Group item, int position);

    }

    public void select(int pos) {
        row_index = pos;
        notifyItemChanged(pos);
    }

    /**
     * Maps 1..10 linearly onto 1..5: 1 stays 1, 10 becomes 5, and 5.5 becomes (4.5 * 4 / 9) + 1 =
     * 3. Inputs are not clamped, so 0 gives about 0.56.
     */
    public static double convertToFiveRating(double oldRating) {
        double oldRange = 10 - 1;
        double newRange = 5 - 1;
        return (((oldRating - 1) * newRange) / oldRange) + 1;
    }
}
