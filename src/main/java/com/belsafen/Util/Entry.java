package com.belsafen.Util;

/**
 * A channel of an M3U list: its name, address, logo and group.
 */
public class Entry {

    private final String channelName;
    private final String channelUri;
    private final String tvgLogo;
    private final String groupTitle;

    public Entry(String channelName, String channelUri, String tvgLogo, String groupTitle) {
        this.channelName = channelName;
        this.channelUri = channelUri;
        this.tvgLogo = tvgLogo;
        this.groupTitle = groupTitle;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelUri() {
        return channelUri;
    }

    public String getTvgLogo() {
        return tvgLogo;
    }

    public String getGroupTitle() {
        return groupTitle;
    }
}
