/*
 * Lists a season's episode titles and marks one of them. The mark lives in row_index, which only
 * select changes. A tap does not move the mark; it passes the episode and its position to the
 * listener, which has to call select for the mark to follow. Each bind colours a row by comparing
 * its position with row_index.
 */
package com.belsafen.adapter.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.item.series.ItemEpisodes;

import java.util.ArrayList;

/**
 * The episodes of a season by title, the selected one marked; a tap hands the episode and its
 * position to the listener.
 */
public class AdapterEpisodesPlayer extends RecyclerView.Adapter<AdapterEpisodesPlayer.MyViewHolder> {

    private final Context context;
    private final ArrayList<ItemEpisodes> arrayList;
    private final RecyclerItemClickListener listener;
    /**
     * -1 means no episode is marked until select is called.
     */
    private int row_index = -1;

    public AdapterEpisodesPlayer(Context context, ArrayList<ItemEpisodes> arrayList, RecyclerItemClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_epi, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tv_episodes.setText(arrayList.get(position).getTitle());
        holder.tv_episodes.setTextColor(ContextCompat.getColor(context, position == row_index ? R.color.color_select : R.color.white));
        // Both arguments use the position at tap time rather than the bound one, which goes stale
        // when rows move.
        holder.rl_episodes.setOnClickListener(v -> listener.onClickListener(arrayList.get(holder.getAbsoluteAdapterPosition()), holder.getAbsoluteAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Marks the row of pos, unmarking the one marked before.
     */
    public void select(int pos) {
        row_index = pos;
        // Every row is rebound because only the new position is known here, and the previously
        // marked row must also be repainted; a pos outside the list leaves no row marked.
        notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private final View rl_episodes;
        private final TextView tv_episodes;

        MyViewHolder(View view) {
            super(view);
            rl_episodes = view.findViewById(R.id.rl_episodes);
            tv_episodes = view.findViewById(R.id.tv_episodes);
        }
    }

    public interface RecyclerItemClickListener {
        void onClickListener(ItemEpisodes item, int position);
    }
}
