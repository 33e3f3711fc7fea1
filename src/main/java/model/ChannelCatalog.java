package model;

import com.syvaro.app.LiveTVCategory;
import com.syvaro.app.LiveTVChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A parsed M3U playlist: its groups as categories, and the channels of each group keyed by the
 * category id.
 */
public class ChannelCatalog {
    public final List<LiveTVCategory> categories = new ArrayList<>();
    /**
     * A LinkedHashMap, so iteration follows insertion order, which is playlist order, the same
     * order as categories.
     */
    public final HashMap<String, List<LiveTVChannel>> channelMap = new LinkedHashMap<>();
}
