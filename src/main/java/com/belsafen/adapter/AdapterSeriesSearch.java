/*
 * Shows series search results in the movie poster cards, borrowing AdapterMovie's holder with the
 * search layout and binding each series' name and cover. Clicks go to a listener type of its own
 * that carries ItemSeries instead of ItemMovies, so callers handle series apart from movies.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.item.ItemSeries;

import java.util.ArrayList;

/**
 * The series found by a search, as covers like AdapterMovieSearch's; a tap hands the series, its
 * position and its cover view to the listener.
 */
public class AdapterSeriesSearch extends RecyclerView.Adapter<AdapterMovie.MyViewHolder> {

    private final ArrayList<ItemSeries> arrayList;
    private final RecyclerItemClickListener listener;

    /**
     * The context is not stored; cards are inflated from the parent's context.
     */
    public AdapterSeriesSearch(Context context, ArrayList<ItemSeries> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AdapterMovie.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterMovie.MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movie_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterMovie.MyViewHolder holder, int position) {
        ItemSeries series = arrayList.get(position);
        holder.bind(series.getName(), series.getCover());
        // The series and position are looked up at click time from the holder's current position,
        // not the one bound.
        holder.card.setOnClickListener(v -> listener.onClickListener(arrayList.get(holder.getAbsoluteAdapterPosition()), holder.getAbsoluteAdapterPosition(), holder.poster));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface RecyclerItemClickListener {
        void onClickListener(ItemSeries item, int position, ImageView imageView);
    }
}
