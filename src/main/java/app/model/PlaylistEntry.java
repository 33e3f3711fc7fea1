package app.model;

/**
 * One saved playlist: an M3U link (type "m3u") or an Xtream server with its credentials
 * (type "xtream"), with the status and expiry the backend gave it.
 */
public class PlaylistEntry {
    /**
     * Unset fields hold "" (status "Active"), so savePlaylist stores empty strings rather than
     * nulls.
     */
    public String id = "";
    public String name = "";
    public String url = "";
    public String username = "";
    public String password = "";
    public String type = "";
    public String status = "Active";
    public String expiry = "";
    public boolean hasPin;
}
