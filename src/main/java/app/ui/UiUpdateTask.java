/*
 * A UI-thread task with two jobs chosen by kind. Kinds 0 and 1 remove a playlist from the local
 * cache, then either restart at SplashActivity in a new task when flag is set or reload the
 * manager screen. Any other kind copies per-category counts from a HashMap into the live TV
 * categories, refreshes the lists and ends the channel loading state unless flag is set.
 * ChannelListLoadTask posts kind 2 with flag set for series.
 */
package app.ui;

import android.content.Intent;

import app.model.PlaylistEntry;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVCategory;
import com.syvaro.app.PlaylistManagerActivity;
import com.syvaro.app.SplashActivity;

import java.util.HashMap;
import java.util.Iterator;

public final class UiUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final boolean flag;

    public UiUpdateTask(int kind, Object target, Object payload, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public final void run() {
        boolean flag = this.flag;
        Object payload = this.payload;
        Object target = this.target;
        String id;
        String name;
        String url;
        PlaylistManagerActivity manager;
        Intent intent;
        switch (this.kind) {
            case 0:
            case 1:
                // Target is the DeletePlaylistCallback, whose activity field supplies the manager
                // screen.
                DeletePlaylistCallback owner = (DeletePlaylistCallback) target;
                PlaylistEntry entry = (PlaylistEntry) payload;
                id = entry.id;
                name = entry.name;
                url = entry.url;
                manager = owner.activity;
                app.model.PlaylistCacheUtils.removePlaylist(manager, id, name, url);
                if (flag) {
                    intent = new Intent(manager, SplashActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the existing back stack, leaving only the
                    // splash screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    manager.startActivity(intent);
                    manager.finish();
                } else {
                    manager.checkConnectionAndLoad();
                }
                break;
             default:
                 LiveTVActivity liveActivity = (LiveTVActivity) target;
                 // The inner loop skips categories whose id is not in the map, so those keep their
                 // previous total. With the map {"5": 12}, category 5 gets total 12 and category 7
                 // is left unchanged. Once the iterator runs out, the lists are refreshed and the
                 // labeled loop exits.
                 Iterator iterator = liveActivity.categories.iterator();

                 label34:
                 while(true) {
                     LiveTVCategory category;
                     do {
                         if (!iterator.hasNext()) {
                             liveActivity.refreshLists();
                             // For series the loading state stays on, because the full parse is
                             // still running and will post the channel list later.
                             if (!flag) {
                                 liveActivity.setChannelsLoading(false);
                             }
                             break label34;
                         }

                         category = (LiveTVCategory)iterator.next();
                     } while(!((HashMap)payload).containsKey(category.categoryId));

                     category.total = (Integer)((HashMap)payload).get(category.categoryId);
                 }
        }

    }
}
