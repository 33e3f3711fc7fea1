package app.ui;

import android.widget.Toast;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.J_2;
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
 * activity; every other callback passes its arguments unchanged to J_2.
 */
public final class PlayerEventListener implements Player.Listener {
    public final LiveTVActivity activity;

    public PlayerEventListener(LiveTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes attributes) {
        J_2.a(this, attributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int id) {
        J_2.b(this, id);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        J_2.c(this, commands);
    }

    @Override
    public final void onCues(CueGroup group) {
        J_2.d(this, group);
    }

    @Override
    public final void onCues(List list) {
        J_2.e(this, list);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo info) {
        J_2.f(this, info);
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        J_2.g(this, volume, muted);
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
        J_2.h(this, player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean loading) {
        J_2.i(this, loading);
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        J_2.j(this, playing);
    }

    @Override
    public final void onLoadingChanged(boolean loading) {
        J_2.k(this, loading);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long ms) {
        J_2.l(this, ms);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        J_2.m(this, mediaItem, reason);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata metadata) {
        J_2.n(this, metadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        J_2.o(this, metadata);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        J_2.p(this, playWhenReady, reason);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters params) {
        J_2.q(this, params);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // State 2 is Player.STATE_BUFFERING. The loader is shown while buffering and hidden on any
        // other state, including idle and ended.
        boolean isBuffering = (state == 2);
        LiveTVActivity.setLoaderVisible(this.activity, isBuffering);
        // State 3 is Player.STATE_READY; the controller is shown each time playback becomes ready.
        if (state == 3) {
            this.activity.playerView.showController();
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        J_2.s(this, reason);
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // The loader is hidden on any error. A toast appears only in catch-up mode, so live stream
        // errors give no message here.
        LiveTVActivity.setLoaderVisible(this.activity, false);
        if (this.activity.catchUpMode) {
            Toast.makeText(this.activity, "Archive stream unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
        J_2.u(this, error);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        J_2.v(this, playWhenReady, state);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata metadata) {
        J_2.w(this, metadata);
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        J_2.x(this, reason);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPos, Player.PositionInfo newPos, int reason) {
        J_2.y(this, oldPos, newPos, reason);
    }

    @Override
    public final void onRenderedFirstFrame() {
        J_2.z(this);
    }

    @Override
    public final void onRepeatModeChanged(int mode) {
        J_2.A(this, mode);
    }

    @Override
    public final void onSeekBackIncrementChanged(long ms) {
        J_2.B(this, ms);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long ms) {
        J_2.C(this, ms);
    }

    @Override
    public final void onSeekProcessed() {
        J_2.D(this);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean enabled) {
        J_2.E(this, enabled);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean enabled) {
        J_2.F(this, enabled);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        J_2.G(this, width, height);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        J_2.H(this, timeline, reason);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters params) {
        J_2.I(this, params);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        J_2.J(this, tracks);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize size) {
        J_2.K(this, size);
    }

    @Override
    public final void onVolumeChanged(float volume) {
        J_2.L(this, volume);
    }
}
