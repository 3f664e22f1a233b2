/*
 * Callback pair: a start signal, then a success code and three lists: season info, seasons and
 * episodes.
 */
package com.belsafen.interfaces;

import com.belsafen.item.series.ItemEpisodes;
import com.belsafen.item.series.ItemInfoSeasons;
import com.belsafen.item.series.ItemSeasons;

import java.util.ArrayList;

public interface SeriesIDListener {
    void onStart();

    void onEnd(String success ,  ArrayList<ItemInfoSeasons> infoSeasonsArrayList ,  ArrayList<ItemSeasons> seasonsArrayList,  ArrayList<ItemEpisodes> episodesArrayList);
}
