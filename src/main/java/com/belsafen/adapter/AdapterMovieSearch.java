package com.belsafen.adapter;

import android.content.Context;

import com.belsafen.R;
import com.belsafen.item.movie.ItemMovies;

import java.util.ArrayList;

/**
 * The movies found by a search, as posters of a fixed width that fit a row or a grid.
 */
public class AdapterMovieSearch extends AdapterMovie {

    public AdapterMovieSearch(Context context, ArrayList<ItemMovies> arrayList, RecyclerItemClickListener listener) {
        super(arrayList, R.layout.item_movie_search, listener);
    }
}
