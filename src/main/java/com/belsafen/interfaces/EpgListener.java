/*
 * Callback pair: a start signal, then a success code and a list of EPG items.
 */
package com.belsafen.interfaces;

import com.belsafen.item.live.ItemEpg;

import java.util.ArrayList;

public interface EpgListener {
    void onStart();
    void onEnd(String success , ArrayList<ItemEpg> arrayListEpg);
}
