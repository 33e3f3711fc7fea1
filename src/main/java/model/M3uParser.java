/*
 * Turns M3U playlist text into a ChannelCatalog in one pass over its lines. Each #EXTINF line is
 * held until the next non-blank line not starting with '#', which becomes that entry's stream URL.
 * The attributes and name then fill a LiveTVChannel filed under its group. A category is made the
 * first time its group appears, and totals are set after all lines are read.
 */
package model;

import com.syvaro.app.LiveTVCategory;
import com.syvaro.app.LiveTVChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's M3U playlist parser.
 */
public final class M3uParser {
    /**
     * Matches key="value" pairs. Keys are word characters and hyphens; a value runs up to the next
     * quote.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private M3uParser() {}

    /**
     * Reads "#EXTINF:-1 tvg-id=".." tvg-logo=".." group-title="..",Name" entries, each followed by
     * its URL line. One category per group-title, in playlist order; channels without a group go
     * to "Uncategorized". Throws when the text is not an M3U playlist.
     */
    public static ChannelCatalog parse(String text) {
        if (text == null || !text.trim().startsWith("#EXTM3U")) {
            throw new IllegalArgumentException("Not an M3U playlist");
        }
        ChannelCatalog catalog = new ChannelCatalog();
        String info = null;
        // Splits on both LF and CRLF line endings.
        for (String raw : text.split("\r?\n")) {
            String line = raw.trim();
            if (line.startsWith("#EXTINF")) {
                info = line;
            } else if (info != null && !line.isEmpty() && !line.startsWith("#")) {
                String group = "Uncategorized", logo = "", tvgId = "";
                Matcher m = ATTRIBUTE.matcher(info);
                while (m.find()) {
                    // An empty group-title counts as no group.
                    if (m.group(1).equals("group-title") && !m.group(2).isEmpty()) group = m.group(2);
                    else if (m.group(1).equals("tvg-logo")) logo = m.group(2);
                    else if (m.group(1).equals("tvg-id")) tvgId = m.group(2);
                }
                LiveTVChannel channel = new LiveTVChannel(nameOf(info), "HD", 0);
                channel.streamUrl = line;
                channel.streamIcon = logo;
                // Without a tvg-id, the URL serves as the stream id.
                channel.streamId = tvgId.isEmpty() ? line : tvgId;
                channel.categoryId = group;
                List<LiveTVChannel> channels = catalog.channelMap.get(group);
                if (channels == null) {
                    channels = new ArrayList<>();
                    // channelMap is a LinkedHashMap and categories gets one entry per new group
                    // here, so both keep first-seen order.
                    catalog.channelMap.put(group, channels);
                    LiveTVCategory category = new LiveTVCategory(group, 0, false);
                    category.categoryId = group;
                    catalog.categories.add(category);
                }
                channels.add(channel);
                // Clearing info stops a second URL line after one entry from becoming another
                // channel.
                info = null;
            }
        }
        for (LiveTVCategory category : catalog.categories) {
            // Each category was added together with its map key, so get() here never returns null.
            category.total = catalog.channelMap.get(category.categoryId).size();
        }
        return catalog;
    }

    /** The display name: the text after the first comma that is not inside quotes. */
    private static String nameOf(String info) {
        boolean quoted = false;
        // For example, #EXTINF:-1 group-title="News, Local",Channel One skips the quoted comma and
        // gives "Channel One". With no unquoted comma, the name is empty.
        for (int i = 0; i < info.length(); i++) {
            char c = info.charAt(i);
            if (c == '"') quoted = !quoted;
            else if (c == ',' && !quoted) return info.substring(i + 1).trim();
        }
        return "";
    }
}
