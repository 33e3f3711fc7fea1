package com.bumptech.glide.manager;

import app.api.StatusCallback;
import app.model.PlaylistEntry;
import app.ui.UiUpdateTask;

import com.syvaro.app.PlaylistManagerActivity;

/**
 * The app's delete-playlist callback (it stands under this name in the library's package). Either
 * way the backend answers, the entry leaves the local store on the UI thread.
 */
public final class w_2 implements StatusCallback {
    public final Object d;
    public final PlaylistEntry entry;
    public final boolean isActive;

    public w_2(PlaylistManagerActivity activity, PlaylistEntry entry, boolean isActive) {
        this.d = activity;
        this.entry = entry;
        this.isActive = isActive;
    }

    @Override
    public final void onSuccess(String body) {
        ((PlaylistManagerActivity) d).runOnUiThread(new UiUpdateTask(0, this, entry, isActive));
    }

    @Override
    public final void onError(String message) {
        ((PlaylistManagerActivity) d).runOnUiThread(new UiUpdateTask(1, this, entry, isActive));
    }
}
