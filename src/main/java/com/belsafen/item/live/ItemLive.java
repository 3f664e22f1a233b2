/*
 * Holds one live stream entry: id, name, icon, category, type, archive flag and an optional URL.
 * Being Serializable, it can be placed whole in a Bundle or Intent extra. The two constructors
 * differ only in whether stream_url is set, and getStream_url hides that difference by returning
 * "" when the URL is null or empty.
 */
package com.belsafen.item.live;

import java.io.Serializable;

public class ItemLive  implements Serializable {
    private final String stream_id;
    private final String name;
    private final String stream_icon;
    private final String category_id ;
    private final String stream_type;
    /**
     * Not final, but nothing shown assigns it after construction.
     */
    private  int tv_archive;
    private String stream_url;

    /**
     * Leaves stream_url null; getStream_url then returns "" and setStream_url can fill it in
     * later.
     */
    public ItemLive(String name, String stream_id, String stream_icon,String category_id , String stream_type , int tv_archive) {
        this.name = name;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.category_id = category_id;
        this.stream_type = stream_type ;
        this.tv_archive = tv_archive ;
    }

    public ItemLive(String name, String stream_id, String stream_url,String stream_icon,String category_id , String stream_type , int tv_archive) {
        this.name = name;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.category_id = category_id;
        this.stream_type = stream_type ;
        this.tv_archive = tv_archive ;
        this.stream_url = stream_url;
    }

    public String getStream_url() {
        // Both null and "" map to "", so callers only need to check for the empty string.
        return stream_url==null || stream_url.equals("") ? "": stream_url;
    }

    public void setStream_url(String stream_url) {
        this.stream_url = stream_url;
    }

    public int getTv_archive() {
        return tv_archive;
    }

    public String getStream_type() {
        return stream_type;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getName() {
        return name;
    }

    public String getStreamID() {
        return stream_id;
    }

    public String getStreamIcon() {
        return stream_icon;
    }
}
