/*
 * Handles taps in the live TV screen's lists, routing each by kind to category selection, channel
 * playback, search-result playback or opening a series. Kind 0 reads the activity's categories,
 * kind 1 and the default read displayedChannels, and kind 2 reads searchResults, so each list must
 * match what its adapter shows. Locked categories, and locked or adult search results, go through
 * requireParentalPin with a LiveTVPinCallback instead of acting at once. For a series, it starts a
 * looping five-bar loader on the tapped card, stores it in the activity, and launches
 * SeriesDetailActivity.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.syvaro.app.LiveTVActivity;
import com.syvaro.app.LiveTVCategory;
import com.syvaro.app.LiveTVChannel;
import com.syvaro.app.R;
import com.syvaro.app.SeriesDetailActivity;

import java.util.ArrayList;

public final class LiveTVItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final LiveTVActivity activity;

    public LiveTVItemClickListener(LiveTVActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        View loaderOverlay;
        int kind = this.kind;
        LiveTVActivity liveTVActivity = this.activity;
        switch (kind) {
            case 0:
                // The position indexes categories without a bounds check, so the adapter must show
                // that list in the same order.
                LiveTVCategory category = (LiveTVCategory) liveTVActivity.categories.get(position);
                if (category.isLocked && !liveTVActivity.showLockedChannels) {
                    // The callback carries the position and mode 1 for a category, against mode 0
                    // for a search result below.
                    liveTVActivity.requireParentalPin(new LiveTVPinCallback(liveTVActivity, position, 1));
                    break;
                } else {
                    liveTVActivity.selectCategory(position);
                    break;
                }
            case 1:
                LiveTVChannel liveTVChannel = (LiveTVChannel) liveTVActivity.displayedChannels.get(position);
                // Tapping the channel that is already playing, while not fullscreen, enlarges it
                // instead of restarting it; in fullscreen, or on any other channel, the tap goes
                // to onChannelClicked with the displayed list.
                if (!liveTVChannel.isPlaying || liveTVActivity.isFullscreen) {
                    liveTVActivity.onChannelClicked(position, liveTVActivity.displayedChannels);
                    break;
                } else {
                    liveTVActivity.toggleFullscreen();
                    break;
                }
            case 2:
                // A position past the end of the results is ignored, so a tap on a stale row does
                // nothing.
                if (position < liveTVActivity.searchResults.size()) {
                    LiveTVChannel result = (LiveTVChannel) liveTVActivity.searchResults.get(position);
                    if (!liveTVActivity.showLockedChannels && liveTVActivity.isAdultOrLocked(result)) {
                        liveTVActivity.requireParentalPin(new LiveTVPinCallback(liveTVActivity, position, 0));
                        break;
                    } else {
                        liveTVActivity.onChannelClicked(position, liveTVActivity.searchResults);
                        break;
                    }
                }
                break;
            default:
                // Default kind opens a series card; negative or out-of-range positions fall
                // through with no action.
                if (position >= 0) {
                    ArrayList list = liveTVActivity.displayedChannels;
                    if (position < list.size()) {
                        LiveTVChannel series = (LiveTVChannel) list.get(position);
                        // The loader is optional: without the overlay or its first bar, the detail
                        // screen still opens, just with no animation.
                        if ((loaderOverlay = view.findViewById(R.id.cardLoaderOverlay)) != null) {
                            loaderOverlay.setVisibility(View.VISIBLE);
                            View bar1 = loaderOverlay.findViewById(R.id.cardBar1);
                            View bar2 = loaderOverlay.findViewById(R.id.cardBar2);
                            View bar3 = loaderOverlay.findViewById(R.id.cardBar3);
                            View bar4 = loaderOverlay.findViewById(R.id.cardBar4);
                            View bar5 = loaderOverlay.findViewById(R.id.cardBar5);
                            if (bar1 != null) {
                                View[] bars = {bar1, bar2, bar3, bar4, bar5};
                                for (int i = 0; i < 5; i++) {
                                    View bar = bars[i];
                                    // Each bar starts at 5% height, the animation's first
                                    // keyframe, so nothing jumps when the set begins.
                                    bar.setScaleY(0.05f);
                                    bar.post(new ViewPivotTask(bar, 1));
                                }
                                ArrayList<Animator> animators = new ArrayList<>();
                                // Delays stagger the bars 100 ms apart: in a 900 ms cycle, bar 5
                                // starts 400 ms after bar 1, so the peaks ripple across the card.
                                long[] delays = {0, 100, 200, 300, 400};
                                for (int i = 0; i < 5; i++) {
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(bars[i], "scaleY", 0.05f, 1.0f, 0.05f);
                                    animator.setDuration(900L);
                                    animator.setStartDelay(delays[i]);
                                    // Each bar loops forever, restarting every cycle; the
                                    // activity cancels it when it resumes or is
                                    // destroyed, and a new tap cancels the last one.
                                    animator.setRepeatCount(ValueAnimator.INFINITE);
                                    animator.setRepeatMode(ValueAnimator.RESTART);
                                    animators.add(animator);
                                }
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(animators);
                                // Any earlier loader set is cancelled before this field is
                                // replaced, so the field only ever refers to the newest running
                                // set.
                                if (liveTVActivity.cardLoaderAnimator != null) liveTVActivity.cardLoaderAnimator.cancel();
                                liveTVActivity.cardLoaderAnimator = animatorSet;
                                animatorSet.start();
                            }
                        }
                        // The detail screen receives the series' streamId, name and icon, together
                        // with the activity's Xtream URL and login, under the keys below.
                        Intent intent = new Intent(liveTVActivity, SeriesDetailActivity.class);
                        intent.putExtra("series_id", series.streamId);
                        intent.putExtra("series_name", series.name);
                        intent.putExtra("series_cover", series.streamIcon);
                        intent.putExtra("xtream_url", liveTVActivity.xtreamUrl);
                        intent.putExtra("xtream_username", liveTVActivity.xtreamUsername);
                        intent.putExtra("xtream_password", liveTVActivity.xtreamPassword);
                        liveTVActivity.startActivity(intent);
                        break;
                    }
                } else {
                    break;
                }
                break;
        }
    }
}
