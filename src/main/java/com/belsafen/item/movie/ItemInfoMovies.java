package com.belsafen.item.movie;

import com.belsafen.item.series.ItemInfoSeasons;

/**
 * A movie's details from the panel (get_vod_info, its "info" object): a series' details, whose
 * release date comes under another key, and a duration.
 */
public class ItemInfoMovies extends ItemInfoSeasons {

    private String releasedate;
    private String duration;

    @Override
    public String getReleaseDate() {
        return releasedate;
    }

    public String getDuration() {
        return duration;
    }
}
