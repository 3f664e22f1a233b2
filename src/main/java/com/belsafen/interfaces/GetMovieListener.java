/*
 * Callback pair: a start signal, then a success code and a list of movies.
 */
package com.belsafen.interfaces;

import com.belsafen.item.movie.ItemMovies;

import java.util.ArrayList;

public interface GetMovieListener {
    void onStart();

    void onEnd(String success, ArrayList<ItemMovies> arrayList);
}
