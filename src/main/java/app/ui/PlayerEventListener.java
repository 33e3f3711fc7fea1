/*
 * Keeps the live TV screen's loading indicator, controller and catch-up error message in step with
 * the player it is registered on. The loader follows the playback state alone, never the loading
 * or playing flags, and any error hides it.
 */
package app.ui;

import android.widget.Toast;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;
import com.syvaro.app.LiveTVActivity;

import java.util.List;

/**
 * Player listener for the live TV screen. Only playback-state changes and errors act on the
 * activity; every other callback passes its arguments unchanged to the default method.
 */
public final class PlayerEventListener implements Player.Listener {
    /**
     * Fixed at construction. The two active callbacks read its player view and catch-up flag and
     * pass it to the static loader setter.
     */
    public final LiveTVActivity activity;

    public PlayerEventListener(LiveTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes attributes) {
        // To make the screen react to any forwarded event, replace that forwarding call in place.
        Player.Listener.super.onAudioAttributesChanged(attributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int id) {
        Player.Listener.super.onAudioSessionIdChanged(id);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public final void onCues(CueGroup group) {
        Player.Listener.super.onCues(group);
    }

    @Override
    public final void onCues(List list) {
        // Both cue overloads are forwarded, so subtitles get no handling here.
        Player.Listener.super.onCues(list);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo info) {
        Player.Listener.super.onDeviceInfoChanged(info);
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
        // onEvents keeps the default; reactions are written per event, in the individual
        // callbacks.
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean loading) {
        // Neither loading callback drives the loader, which depends only on the playback state.
        Player.Listener.super.onIsLoadingChanged(loading);
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        // Pausing or resuming while ready changes nothing on screen here.
        Player.Listener.super.onIsPlayingChanged(playing);
    }

    @Override
    public final void onLoadingChanged(boolean loading) {
        Player.Listener.super.onLoadingChanged(loading);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long ms) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(ms);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata metadata) {
        Player.Listener.super.onMediaMetadataChanged(metadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters params) {
        Player.Listener.super.onPlaybackParametersChanged(params);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // The loader is shown while buffering and hidden on any other state, including idle and
        // ended.
        boolean isBuffering = (state == Player.STATE_BUFFERING);
        // For a run of BUFFERING then READY, the loader is shown and then hidden, and the
        // controller appears. A later ENDED hides the loader again and leaves the controller
        // alone.
        LiveTVActivity.setLoaderVisible(this.activity, isBuffering);
        // The controller is shown each time playback becomes ready.
        if (state == Player.STATE_READY) {
            this.activity.playerView.showController();
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // The loader is hidden on every error, whatever mode is active.
        LiveTVActivity.setLoaderVisible(this.activity, false);
        // Only catch-up playback reports the failure with a toast; for a live stream the error
        // ends with just the loader hidden.
        if (this.activity.catchUpMode) {
            Toast.makeText(this.activity, "Archive stream unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
        // Only onPlayerError reacts, so a change of the error, including clearing it, leaves the
        // screen unchanged.
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        // This combined state callback is forwarded, so the state logic lives only in
        // onPlaybackStateChanged and must not be duplicated here.
        Player.Listener.super.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata metadata) {
        Player.Listener.super.onPlaylistMetadataChanged(metadata);
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPos, Player.PositionInfo newPos, int reason) {
        // Both discontinuity overloads keep their defaults, so seeks and transitions show the
        // loader only if they lead to buffering.
        Player.Listener.super.onPositionDiscontinuity(oldPos, newPos, reason);
    }

    @Override
    public final void onRenderedFirstFrame() {
        // The first rendered frame does not hide the loader; only a state other than buffering
        // does.
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public final void onRepeatModeChanged(int mode) {
        Player.Listener.super.onRepeatModeChanged(mode);
    }

    @Override
    public final void onSeekBackIncrementChanged(long ms) {
        Player.Listener.super.onSeekBackIncrementChanged(ms);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long ms) {
        Player.Listener.super.onSeekForwardIncrementChanged(ms);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean enabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(enabled);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean enabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(enabled);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters params) {
        Player.Listener.super.onTrackSelectionParametersChanged(params);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize size) {
        Player.Listener.super.onVideoSizeChanged(size);
    }

    @Override
    public final void onVolumeChanged(float volume) {
        // Volume changes are forwarded only; the brightness and volume panels used by the gesture
        // handling are not updated from here.
        Player.Listener.super.onVolumeChanged(volume);
    }
}
