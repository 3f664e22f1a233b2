package com.belsafen.item.series;

import java.io.Serializable;

/**
 * A season of a series (get_series_info, its "seasons" list).
 */
public class ItemSeasons implements Serializable {

    private String season_number;
    private String name;

    public String getSeasonNumber() {
        return season_number;
    }

    public String getName() {
        return name;
    }
}
