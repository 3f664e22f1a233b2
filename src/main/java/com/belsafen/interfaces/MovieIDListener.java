/*
 * Callback pair: a start signal, then a success code, a list of movie info items and a list of
 * movie data items.
 */
package com.belsafen.interfaces;

import com.belsafen.item.movie.ItemInfoMovies;
import com.belsafen.item.movie.ItemMoviesData;

import java.util.ArrayList;

public interface MovieIDListener {
    void onStart();

    void onEnd(String success ,  ArrayList<ItemInfoMovies> infoMoviesArrayList ,  ArrayList<ItemMoviesData> arrayList);
}
