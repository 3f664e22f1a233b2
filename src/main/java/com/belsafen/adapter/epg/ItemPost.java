package com.belsafen.adapter.epg;

import com.belsafen.item.live.ItemEpg;
import com.belsafen.item.live.ItemLive;

import java.util.ArrayList;

/**
 * A row of the programme guide: "logo" (the channels' logos), "listings" (a channel's
 * programmes) or any other type for a progress bar.
 */
public class ItemPost {

    private final String type;
    private final ArrayList<ItemLive> arrayListLive;
    private final ArrayList<ItemEpg> arrayListEpg;

    public ItemPost(String type, ArrayList<ItemLive> arrayListLive, ArrayList<ItemEpg> arrayListEpg) {
        this.type = type;
        this.arrayListLive = arrayListLive;
        this.arrayListEpg = arrayListEpg;
    }

    public String getType() {
        return type;
    }

    public ArrayList<ItemLive> getArrayListLive() {
        return arrayListLive;
    }

    public ArrayList<ItemEpg> getArrayListEpg() {
        return arrayListEpg;
    }
}
