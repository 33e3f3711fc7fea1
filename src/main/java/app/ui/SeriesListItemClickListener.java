/*
 * Handles a tap in either list of the series detail screen, with mode choosing which. For an
 * episode, it records the tapped row as the activity's current episode and refreshes the episode
 * list. It then fills the thumbnail, labels and plot views, resets the download controls, builds a
 * series stream URL from the activity's stored server, user name and password, and plays it.
 * Tapping the already selected episode while the player is busy toggles fullscreen instead. Any
 * other mode treats the tap as choosing a season.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.syvaro.app.R;
import com.syvaro.app.SeriesDetailActivity;

/**
 * {@link AdapterView.OnItemClickListener} for SeriesDetailActivity:
 * episodes (mode 0) and seasons (other modes).
 */
public final class SeriesListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 0 means the listener is on the episodes list; any other value makes a click select a season.
     */
    private final int mode;
    private final SeriesDetailActivity activity;

    public SeriesListItemClickListener(SeriesDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SeriesDetailActivity seriesActivity = activity;
        switch (mode) {
            case 0:
                EpisodeInfo episodeInfo = (EpisodeInfo) seriesActivity.series.get(position);
                // A repeat tap on the chosen episode while the player is not idle only toggles
                // fullscreen, so playback is not restarted; otherwise the episode is loaded again.
                if (position == seriesActivity.selectedEpisodeIndex) {
                    Player player = seriesActivity.player;
                    if (player != null && player.getPlaybackState() != Player.STATE_IDLE) {
                        seriesActivity.toggleFullscreen();
                        return;
                    }
                }
                // Both fields are set before the list is told its data changed, so anything read
                // during that redraw already holds the new episode.
                seriesActivity.selectedEpisodeIndex = position;
                seriesActivity.currentEpisode = episodeInfo;
                if (seriesActivity.episodesList.getAdapter() != null) {
                    ((EpisodeListAdapter) seriesActivity.episodesList.getAdapter()).notifyDataSetChanged();
                }
                ImageView imageView = (ImageView) seriesActivity.findViewById(R.id.ivEpisodeThumb);
                if (imageView != null) {
                    String thumbUrl = episodeInfo.cover;
                    // The thumbnail falls back in order: the episode's cover, then the activity's
                    // fallbackImage, then the local drawable when both are null or empty.
                    if (thumbUrl == null || thumbUrl.isEmpty()) {
                        thumbUrl = seriesActivity.fallbackImage;
                    }
                    if (thumbUrl == null || thumbUrl.isEmpty()) {
                        imageView.setImageResource(R.drawable.sidebar_icon_bg);
                    } else {
                        // Glide uses the same drawable while loading and when the load fails, so a
                        // slow or failed load still leaves a picture.
                        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> request = com.bumptech.glide.Glide.with(seriesActivity).load(thumbUrl).placeholder(R.drawable.sidebar_icon_bg).error(R.drawable.sidebar_icon_bg);
                        request.into(imageView);
                    }
                }
                // Download controls are reset for each newly chosen episode: the button is shown
                // and the status text is hidden and cleared.
                View downloadButton = seriesActivity.findViewById(R.id.btnEpisodeDownload);
                if (downloadButton != null) {
                    downloadButton.setVisibility(View.VISIBLE);
                }
                TextView downloadStatus = (TextView) seriesActivity.findViewById(R.id.tvEpisodeDownloadStatus);
                if (downloadStatus != null) {
                    downloadStatus.setVisibility(View.GONE);
                    downloadStatus.setText("");
                }
                TextView playingLabel = seriesActivity.currentlyPlayingView;
                if (playingLabel != null) {
                    playingLabel.setText("▶ " + episodeInfo.title);
                    seriesActivity.currentlyPlayingView.setVisibility(View.VISIBLE);
                }
                View selectHint = seriesActivity.selectEpisodeView;
                if (selectHint != null) {
                    selectHint.setVisibility(View.GONE);
                }
                TextView channelName = (TextView) seriesActivity.playerView.findViewById(R.id.playerChannelName);
                if (channelName != null) {
                    channelName.setText(episodeInfo.title);
                }
                TextView titleLabel = seriesActivity.episodeTitleView;
                if (titleLabel != null) {
                    titleLabel.setText(episodeInfo.title);
                }
                TextView seasonLabel = seriesActivity.episodeSeasonView;
                if (seasonLabel != null) {
                    // The episode number is position plus one, zero-padded to two digits. Position
                    // 2 in season 1 reads Season 1 • E03, and position 11 reads E12.
                    seasonLabel.setText("Season " + seriesActivity.selectedSeasonName + " • E" + String.format("%02d", Integer.valueOf(position + 1)));
                }
                if (seriesActivity.episodeDurationView != null) {
                    String duration = episodeInfo.duration;
                    if (duration != null && !duration.isEmpty()) {
                        seriesActivity.episodeDurationView.setText(episodeInfo.duration);
                        seriesActivity.episodeDurationView.setVisibility(View.VISIBLE);
                    } else {
                        View durationLabel = seriesActivity.episodeDurationView;
                        if (durationLabel != null) {
                            durationLabel.setVisibility(View.GONE);
                        }
                    }
                }
                if (seriesActivity.episodeRatingView != null) {
                    String rating = episodeInfo.rating;
                    // A rating of exactly "0" is treated like a missing one and hides the view.
                    if (rating != null && !rating.isEmpty() && !"0".equals(episodeInfo.rating)) {
                        seriesActivity.episodeRatingView.setText("★ " + episodeInfo.rating);
                        seriesActivity.episodeRatingView.setVisibility(View.VISIBLE);
                    } else {
                        View ratingLabel = seriesActivity.episodeRatingView;
                        if (ratingLabel != null) {
                            ratingLabel.setVisibility(View.GONE);
                        }
                    }
                }
                TextView plotLabel = seriesActivity.episodePlotView;
                if (plotLabel != null) {
                    String plot = episodeInfo.plot;
                    // A null or empty plot shows a fixed placeholder text instead.
                    plotLabel.setText((plot == null || plot.isEmpty()) ? "No description available" : episodeInfo.plot);
                }
                // The URL joins the server base, the literal series segment, the user name and the
                // password with slashes, then the episode id and extension with a dot. For
                // example, id 42 with extension mkv ends in 42.mkv.
                String streamUrl = seriesActivity.xtreamUrl + "/series/" + seriesActivity.xtreamUsername + "/" + seriesActivity.xtreamPassword + "/" + episodeInfo.id + "." + episodeInfo.extension;
                // Stopping first ends the previous episode. setMediaItem replaces the media,
                // prepare starts loading it, and setPlayWhenReady(true) begins playback once
                // ready; without prepare the player would stay idle.
                seriesActivity.player.stop();
                seriesActivity.player.setMediaItem(MediaItem.fromUri(streamUrl));
                seriesActivity.player.prepare();
                seriesActivity.player.setPlayWhenReady(true);
                return;
            default:
                // The row position indexes seasonNames directly, so that list must be in the same
                // order as the rows of the seasons list.
                seriesActivity.selectSeason(position, (String) seriesActivity.seasonNames.get(position));
                return;
        }
    }
}
