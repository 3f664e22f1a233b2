/*
 * Binds a list of movies to poster cards. The adapter keeps the list and layout it is given and
 * inflates that layout for each card. The holder sets the title and, when there is one, the poster
 * address. A tap on the card hands the movie, its position and the poster view to the listener.
 * The package-private constructor lets a subclass pick another layout with the same ids, and
 * AdapterSeriesSearch reuses the holder for series.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.item.movie.ItemMovies;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Movie posters with their names; a tap hands the movie, its position and its poster view to the
 * listener.
 */
public class AdapterMovie extends RecyclerView.Adapter<AdapterMovie.MyViewHolder> {

    private final ArrayList<ItemMovies> arrayList;
    private final int layoutId;
    private final RecyclerItemClickListener listener;

    /**
     * The context is not kept; cards are inflated from the parent's context.
     */
    public AdapterMovie(Context context, ArrayList<ItemMovies> arrayList, RecyclerItemClickListener listener) {
        this(arrayList, R.layout.item_movie, listener);
    }

    /**
     * Any layout given here must hold cardmovie, iv_movie and tv_title, the views the holder looks
     * up.
     */
    AdapterMovie(ArrayList<ItemMovies> arrayList, int layoutId, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ItemMovies movie = arrayList.get(position);
        holder.bind(movie.getName(), movie.getStreamIcon());
        // Item and position are read when the card is clicked, from the holder's current position,
        // so they follow items that have moved since the bind.
        holder.card.setOnClickListener(v -> listener.onClickListener(arrayList.get(holder.getAbsoluteAdapterPosition()), holder.getAbsoluteAdapterPosition(), holder.poster));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * A poster card: the drawing cache of its poster stays on, as the details screen is handed a
     * copy of it.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        final View card;
        final SimpleDraweeView poster;
        private final TextView title;

        public MyViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.cardmovie);
            poster = view.findViewById(R.id.iv_movie);
            title = view.findViewById(R.id.tv_title);
            poster.setDrawingCacheEnabled(true);
        }

        void bind(String name, String image) {
            title.setText(name);
            // A null or empty address skips the image load, since Uri.parse cannot take null; the
            // title is always set.
            if (image != null && !image.isEmpty()) {
                poster.setImageURI(Uri.parse(image));
            }
        }
    }

    public interface RecyclerItemClickListener {
        void onClickListener(ItemMovies item, int position, ImageView imageView);
    }
}
