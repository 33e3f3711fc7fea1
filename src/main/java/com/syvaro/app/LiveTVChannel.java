/*
 * Mutable record for one live TV channel. The constructor sets the name, quality and icon, and
 * copies quality into tag; favorite and playing start false.
 */
package com.syvaro.app;

public class LiveTVChannel {
    public String name;
    public String quality;
    public String tag;
    public int iconRes;
    public boolean isPlaying;
    public boolean isFavorite;
    public String streamId;
    public String streamUrl;
    public String streamIcon;
    public String categoryId;
    public int tvArchive;
    public int tvArchiveDuration;

    /**
     * streamId, streamUrl, streamIcon and categoryId stay null until a caller assigns them, and
     * both archive values start at zero.
     */
    public LiveTVChannel(String name, String quality, int iconRes) {
        this.name = name;
        this.quality = quality;
        this.tag = quality; // Initial tag is the quality label
        this.iconRes = iconRes;
        this.isPlaying = false;
        this.isFavorite = false;
        this.tvArchive = 0;
        this.tvArchiveDuration = 0;
    }
}
