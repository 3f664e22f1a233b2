package com.belsafen.item;

import com.google.gson.annotations.SerializedName;

/**
 * One profile of the device: an Xtream panel with its user name and password (is_xs "1"), or an
 * M3U address that may carry them in its query (is_xs "0").
 */
public class Play {

    private int id;
    @SerializedName("profile_name")
    private String profileName;
    private String host;
    private String username;
    private String password;
    @SerializedName("is_xs")
    private String isXS;

    public int getId() {
        return id;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getHost() {
        return host;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getIsXS() {
        return isXS;
    }
}
