/*
 * Holds one series' name, id, cover, rating and category as strings with getters only. It is
 * Serializable, so it can be stored in a Bundle or Intent extra.
 */
package com.belsafen.item;

import java.io.Serializable;

/**
 * A series of the panel's catalogue (get_series).
 */
public class ItemSeries implements Serializable {

    private String name;
    /**
     * The id, rating and category are kept as strings, and this class does not convert or check
     * any of them.
     */
    private String series_id;
    private String cover;
    private String rating;
    private String category_id;

    public String getName() {
        return name;
    }

    public String getSeriesID() {
        return series_id;
    }

    public String getCover() {
        return cover;
    }

    public String getRating() {
        return rating;
    }

    public String getCategory_id() {
        return category_id;
    }
}
