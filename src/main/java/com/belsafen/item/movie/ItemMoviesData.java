package com.belsafen.item.movie;

import java.io.Serializable;

/**
 * A movie's stream from the panel (get_vod_info, its "movie_data" object).
 */
public class ItemMoviesData implements Serializable {

    private String stream_id;
    private String name;
    private String container_extension;

    public String getStreamID() {
        return stream_id;
    }

    public String getName() {
        return name;
    }

    public String getContainer_extension() {
        return container_extension;
    }
}
