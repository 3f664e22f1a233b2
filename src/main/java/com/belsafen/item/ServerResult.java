package com.belsafen.item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The device check's answer: the licence status (1 active, 0 expired, -1 trial over), its end,
 * the device's id at the backend and the profiles (playlists) stored for it.
 */
public class ServerResult {

    private int status;
    @SerializedName("expired_at")
    private String exipiredAt;
    private String id;
    private List<Play> playlist;

    public int getStatus() {
        return status;
    }

    public String getExipiredAt() {
        return exipiredAt;
    }

    public String getId() {
        return id;
    }

    public List<Play> getPlaylist() {
        return playlist;
    }
}
