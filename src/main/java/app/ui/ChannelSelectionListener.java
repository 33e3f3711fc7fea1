/*
 * Reacts to list selection changes in one of two modes, fixed by the constructor. The one-argument
 * form (kind 0) holds a LiveTVActivity. When a live channel is selected outside fullscreen, it
 * shows the EPG loader and requests a short EPG for that channel, and CategoryCallback kind 0
 * receives the reply. The no-argument form (kind 1) animates focus: it enlarges and lifts the
 * newly selected view and restores the previous one, remembering the enlarged view in focusedView.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;

import app.api.ApiClient;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVChannel;

public final class ChannelSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int kind;
    /**
     * This is a shared slot. In kind 0 it holds the activity; in kind 1 it holds the currently
     * enlarged view, or null.
     */
    public KeyEvent.Callback focusedView;

    public ChannelSelectionListener() {
        this.kind = 1;
    }

    public ChannelSelectionListener(LiveTVActivity activity) {
        this.kind = 0;
        this.focusedView = activity;
    }

    private final void ignoreSelection(AdapterView adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0: {
                if (position >= 0) {
                    LiveTVActivity activity = (LiveTVActivity) this.focusedView;
                    // Positions past the end of displayedChannels are ignored, and so is any
                    // selection while fullscreen.
                    if (position < activity.displayedChannels.size() && !activity.isFullscreen) {
                        LiveTVChannel channel = activity.displayedChannels.get(position);
                        // The EPG request is skipped for movies, for series, for a null channel
                        // and when no server is configured.
                        if (!"movies".equals(activity.categoryFilter) && !"series".equals(activity.categoryFilter)
                                && channel != null
                                && activity.xtreamUrl != null) {
                            View epgLayout = activity.epgLayout;
                            // The EPG layout's parent is made visible first. The layout itself is
                            // then hidden behind the loader until the callback fills it.
                            if (epgLayout != null && epgLayout.getParent() != null) {
                                ((View) activity.epgLayout.getParent()).setVisibility(View.VISIBLE);
                            }
                            View epgLoaderView = activity.epgLoaderView;
                            if (epgLoaderView != null && activity.epgLayout != null) {
                                epgLoaderView.setVisibility(View.VISIBLE);
                                activity.epgLayout.setVisibility(View.GONE);
                            }
                            ApiClient.fetchShortEpg(activity.xtreamUrl, activity.xtreamUsername, activity.xtreamPassword,
                                    channel.streamId, new CategoryCallback(activity, 0));
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                View previousView = (View) this.focusedView;
                // The previous view shrinks back over 200 ms while the new one grows to 1.08 with
                // an overshoot over 300 ms. If view is null, the old reference stays in
                // focusedView even though it has been shrunk.
                if (previousView != null) {
                    previousView.animate().scaleX(1.0f).scaleY(1.0f).translationZ(0.0f).setDuration(200).start();
                }
                if (view != null) {
                    view.animate().scaleX(1.08f).scaleY(1.08f).translationZ(8.0f)
                            .setInterpolator(new OvershootInterpolator(1.5f)).setDuration(300).start();
                    this.focusedView = view;
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        // Kind 0 does nothing when the selection is lost. Kind 1 restores the enlarged view and
        // forgets it, so the next selection has nothing to shrink.
        switch (kind) {
            case 0:
                break;
            default: {
                View view = (View) this.focusedView;
                if (view != null) {
                    view.animate().scaleX(1.0f).scaleY(1.0f).translationZ(0.0f).setDuration(200).start();
                    this.focusedView = null;
                }
            }
        }
    }
}
