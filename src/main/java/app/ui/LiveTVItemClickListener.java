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

/**
 * One listener class serves several AdapterView lists; kind picks the behaviour: 0 categories, 1
 * displayed channels, 2 search results, anything else opens the series detail screen.
 */
public final class LiveTVItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final LiveTVActivity activity;

    public LiveTVItemClickListener(LiveTVActivity liveTVActivity, int i3) {
        this.kind = i3;
        this.activity = liveTVActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i3, long j3) {
        View viewFindViewById;
        int i4 = this.kind;
        LiveTVActivity liveTVActivity = this.activity;
        switch (i4) {
            case 0:
                LiveTVCategory liveTVCategory = (LiveTVCategory) liveTVActivity.categories.get(i3);
                if (liveTVCategory.isLocked && !liveTVActivity.showLockedChannels) {
                    // The PIN callback carries the clicked position so the same category can be
                    // selected once the PIN is accepted.
                    liveTVActivity.requireParentalPin(new LiveTVPinCallback(liveTVActivity, i3, 1));
                    break;
                } else {
                    liveTVActivity.selectCategory(i3);
                    break;
                }
            case 1:
                LiveTVChannel liveTVChannel = (LiveTVChannel) liveTVActivity.displayedChannels.get(i3);
                // A second tap on the channel already playing goes fullscreen instead of
                // restarting it; in fullscreen every tap is a channel switch.
                if (!liveTVChannel.isPlaying || liveTVActivity.isFullscreen) {
                    liveTVActivity.onChannelClicked(i3, liveTVActivity.displayedChannels);
                    break;
                } else {
                    liveTVActivity.toggleFullscreen();
                    break;
                }
            case 2:
                // Positions beyond the current search list are ignored, since the results can
                // change between layout and click.
                if (i3 < liveTVActivity.searchResults.size()) {
                    LiveTVChannel liveTVChannel2 = (LiveTVChannel) liveTVActivity.searchResults.get(i3);
                    // Adult or locked results need the parental PIN unless locked channels are
                    // already shown.
                    if (!liveTVActivity.showLockedChannels && liveTVActivity.isAdultOrLocked(liveTVChannel2)) {
                        liveTVActivity.requireParentalPin(new LiveTVPinCallback(liveTVActivity, i3, 0));
                        break;
                    } else {
                        liveTVActivity.onChannelClicked(i3, liveTVActivity.searchResults);
                        break;
                    }
                }
                break;
            default:
                // Negative positions fall through without action, as do positions past the end of
                // displayedChannels.
                if (i3 >= 0) {
                    ArrayList list = liveTVActivity.displayedChannels;
                    if (i3 < list.size()) {
                        LiveTVChannel liveTVChannel3 = (LiveTVChannel) list.get(i3);
                        // The loader overlay is optional in the card layout; without it the detail
                        // screen still opens, just with no animation.
                        if ((viewFindViewById = view.findViewById(R.id.cardLoaderOverlay)) != null) {
                            viewFindViewById.setVisibility(View.VISIBLE);
                            View viewFindViewById2 = viewFindViewById.findViewById(R.id.cardBar1);
                            View viewFindViewById3 = viewFindViewById.findViewById(R.id.cardBar2);
                            View viewFindViewById4 = viewFindViewById.findViewById(R.id.cardBar3);
                            View viewFindViewById5 = viewFindViewById.findViewById(R.id.cardBar4);
                            View viewFindViewById6 = viewFindViewById.findViewById(R.id.cardBar5);
                            // Only the first bar is checked for null, so the layout must provide
                            // all five bars or none.
                            if (viewFindViewById2 != null) {
                                View[] viewArr = {viewFindViewById2, viewFindViewById3, viewFindViewById4, viewFindViewById5, viewFindViewById6};
                                for (int i5 = 0; i5 < 5; i5++) {
                                    View view2 = viewArr[i5];
                                    // Bars start almost flat so the first frame before the
                                    // animation runs doesn't flash them at full height.
                                    view2.setScaleY(0.05f);
                                    view2.post(new ViewPivotTask(view2, 1));
                                }
                                ArrayList<Animator> arrayList = new ArrayList<>();
                                // Staggering each bar by 100 ms makes a wave; with a 900 ms cycle
                                // the last bar starts 400 ms behind the first.
                                long[] jArr = {0, 100, 200, 300, 400};
                                for (int i6 = 0; i6 < 5; i6++) {
                                    ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(viewArr[i6], "scaleY", 0.05f, 1.0f, 0.05f);
                                    objectAnimatorOfFloat.setDuration(900L);
                                    objectAnimatorOfFloat.setStartDelay(jArr[i6]);
                                    // Repeat count -1 loops forever and mode 1 restarts each
                                    // cycle; the activity cancels it when it resumes or is
                                    // destroyed, and a new tap cancels the last one.
                                    objectAnimatorOfFloat.setRepeatCount(ValueAnimator.INFINITE);
                                    objectAnimatorOfFloat.setRepeatMode(ValueAnimator.RESTART);
                                    arrayList.add(objectAnimatorOfFloat);
                                }
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(arrayList);
                                if (liveTVActivity.cardLoaderAnimator != null) liveTVActivity.cardLoaderAnimator.cancel();
                                liveTVActivity.cardLoaderAnimator = animatorSet;
                                animatorSet.start();
                            }
                        }
                        // Server URL and credentials go along with the item so the detail screen
                        // can query the same Xtream account.
                        Intent intent = new Intent(liveTVActivity, SeriesDetailActivity.class);
                        intent.putExtra("series_id", liveTVChannel3.streamId);
                        intent.putExtra("series_name", liveTVChannel3.name);
                        intent.putExtra("series_cover", liveTVChannel3.streamIcon);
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
