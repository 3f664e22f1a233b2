/*
 * Holds one movie's name, stream id, icon, rating, category and container extension as strings
 * with getters only. It is Serializable, so it can travel in a Bundle or Intent extra.
 */
package com.belsafen.item.movie;

import java.io.Serializable;

/**
 * A movie of the panel's catalogue (get_vod_streams).
 */
public class ItemMovies implements Serializable {

    private String name;
    /**
     * getStreamID returns this field, which is kept as a string with no conversion.
     */
    private String stream_id;
    private String stream_icon;
    private String rating;
    private String category_id;
    /**
     * This is returned unchanged by getContainer_extension, and this class does not check its
     * value.
     */
    private String container_extension;

    public String getName() {
        return name;
    }

    public String getStreamID() {
        return stream_id;
    }

    public String getStreamIcon() {
        return stream_icon;
    }

    public String getRating() {
        return rating;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getContainer_extension() {
        return container_extension;
    }
}
