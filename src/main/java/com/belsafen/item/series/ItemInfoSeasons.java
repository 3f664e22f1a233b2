package com.belsafen.item.series;

import java.io.Serializable;

/**
 * A series' details from the panel (get_series_info, its "info" object); a movie's have the same.
 */
public class ItemInfoSeasons implements Serializable {

    private String plot;
    private String cast;
    private String director;
    private String genre;
    private String releaseDate;

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }
}
