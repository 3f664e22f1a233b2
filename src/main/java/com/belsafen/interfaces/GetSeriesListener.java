/*
 * Callback pair: a start signal, then a success code and a list of series.
 */
package com.belsafen.interfaces;

import com.belsafen.item.ItemSeries;

import java.util.ArrayList;

public interface GetSeriesListener {
    void onStart();

    void onEnd(String success, ArrayList<ItemSeries> arrayList);
}
