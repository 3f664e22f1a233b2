package com.belsafen.item.series;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An episode of a series (get_series_info): its id, title, file extension and season.
 */
public class ItemEpisodes implements Serializable {

    private String id;
    private String title;
    @SerializedName("container_extension")
    private String containerExtension;
    private String season;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public String getSeason() {
        return season;
    }
}
