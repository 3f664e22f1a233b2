/*
 * Callback pair: a start signal, then a success code and a list of live items.
 */
package com.belsafen.interfaces;

import com.belsafen.item.live.ItemLive;

import java.util.ArrayList;

public interface GetLiveListener {
    void onStart();

    void onEnd(String success, ArrayList<ItemLive> arrayList);
}
