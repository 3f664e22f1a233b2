/*
 * Callback for one load that returns live, series and movie lists together with a success code.
 */
package com.belsafen.interfaces;

import com.belsafen.item.ItemSeries;
import com.belsafen.item.live.ItemLive;
import com.belsafen.item.movie.ItemMovies;

import java.util.ArrayList;

public interface DataListener {
    void onStart();

    void onEnd(String success,   ArrayList<ItemLive> liveArrayList  ,  ArrayList<ItemSeries> seriesArrayList ,  ArrayList<ItemMovies> movieArrayList);
}
