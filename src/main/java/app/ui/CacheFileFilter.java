/*
 * Accepts only file names that start with "cache_" and end with ".json", so a directory listing
 * yields just the cache files; both values of mode apply this same test.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

public final class CacheFileFilter implements FilenameFilter {
    public final int mode; // 0 for LiveTV, otherwise Playlist

    public CacheFileFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accept(File dir, String name) {
        if (mode == 0) {
            return name.startsWith("cache_") && name.endsWith(".json");
        } else {
            return name.startsWith("cache_") && name.endsWith(".json");
        }
    }
}
