package com.belsafen.item.live;

import com.google.gson.annotations.SerializedName;

/**
 * A programme of a channel's guide; the panel gives its title in Base64 and its times in seconds.
 */
public class ItemEpg {

    private String title;
    @SerializedName("start_timestamp")
    private String startTimestamp;
    @SerializedName("stop_timestamp")
    private String stopTimestamp;
    @SerializedName("now_playing")
    private String nowPlaying;

    public String getTitle() {
        return title;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public String getStopTimestamp() {
        return stopTimestamp;
    }

    public String getNowPlaying() {
        return nowPlaying;
    }
}
