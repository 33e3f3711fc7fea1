package app.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's playlist store: the saved playlists as a JSON array and the last connected playlist,
 * in the "PlaylistCache" preferences.
 */
public final class PlaylistCacheUtils {
    private PlaylistCacheUtils() {}

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("PlaylistCache", Context.MODE_PRIVATE);
    }

    public static String getLastConnectedUrl(Context context) {
        return prefs(context).getString("last_connected_url", null);
    }

    public static void saveLastConnectedId(Context context, String id) {
        prefs(context).edit().putString("last_connected_id", id).apply();
    }

    public static void saveLastConnectedUrl(Context context, String url) {
        prefs(context).edit().putString("last_connected_url", url).apply();
    }

    /** Drops every saved playlist, before a sync from the backend adds them again. */
    public static void clearPlaylists(Context context) {
        // Writes "[]" rather than removing the key, so load still parses an empty array.
        prefs(context).edit().putString("saved_playlists", "[]").apply();
    }

    /** Adds the entry, or replaces the saved one with the same id (or, without an id, the same URL). */
    public static void savePlaylist(Context context, PlaylistEntry entry) {
        try {
            JSONArray saved = load(context);
            JSONObject o = new JSONObject();
            o.put("id", entry.id);
            o.put("name", entry.name);
            o.put("url", entry.url);
            o.put("username", entry.username);
            o.put("password", entry.password);
            o.put("type", entry.type);
            o.put("status", entry.status);
            o.put("expiry", entry.expiry);
            o.put("hasPin", entry.hasPin);
            // Matching is by id when entry.id is non-empty, otherwise by URL.
            int index = indexOf(saved, entry.id, entry.url);
            // put at an existing index replaces that entry; put at index == length appends.
            saved.put(index < 0 ? saved.length() : index, o);
            prefs(context).edit().putString("saved_playlists", saved.toString()).apply();
        } catch (JSONException e) {
            // On a JSON error nothing is written, so the stored list is left as it was.
            e.printStackTrace();
        }
    }

    /** Removes the saved entry with this id (or, without an id, this URL). */
    public static void removePlaylist(Context context, String id, String name, String url) {
        JSONArray saved = load(context);
        int index = indexOf(saved, id, url);
        if (index >= 0) {
            saved.remove(index);
            prefs(context).edit().putString("saved_playlists", saved.toString()).apply();
        }
    }

    private static JSONArray load(Context context) {
        try {
            // Unparsable stored text yields an empty array, so the next save overwrites the whole
            // stored list.
            return new JSONArray(prefs(context).getString("saved_playlists", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static int indexOf(JSONArray saved, String id, String url) {
        for (int i = 0; i < saved.length(); i++) {
            JSONObject o = saved.optJSONObject(i);
            // An empty id falls back to URL matching; a null URL then matches nothing. Only the
            // first match is returned.
            boolean byId = id != null && !id.isEmpty();
            if (o != null && (byId ? id.equals(o.optString("id")) : url != null && url.equals(o.optString("url")))) {
                return i;
            }
        }
        return -1;
    }
}
