package app.ui;

/**
 * One episode of a series as read from get_series_info.
 */
public class EpisodeInfo {
    public String title;
    public String id;
    public String extension;
    public String cover;
    /**
     * Every field is kept as text, including duration and rating.
     */
    public String duration;
    public String rating;
    public String plot;
}
