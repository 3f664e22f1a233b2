package com.belsafen.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an M3U list: each #EXTINF line (with its tvg-logo and group-title attributes and the name
 * after the last comma) and the address on the next line make one entry.
 */
public class Parser {

    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    public List<Entry> parse(BufferedReader reader) throws IOException {
        List<Entry> entries = new ArrayList<>();
        String info = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                info = line;
            } else if (info != null && !line.isEmpty() && !line.startsWith("#")) {
                String logo = "";
                String group = "";
                Matcher matcher = ATTRIBUTE.matcher(info);
                while (matcher.find()) {
                    if (matcher.group(1).equals("tvg-logo")) {
                        logo = matcher.group(2);
                    } else if (matcher.group(1).equals("group-title")) {
                        group = matcher.group(2);
                    }
                }
                entries.add(new Entry(info.substring(info.lastIndexOf(',') + 1).trim(), line, logo, group));
                info = null;
            }
        }
        return entries;
    }
}
