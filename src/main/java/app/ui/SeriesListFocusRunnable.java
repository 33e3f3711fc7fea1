package app.ui;

import com.syvaro.app.SeriesDetailActivity;

/**
 * {@link Runnable} for the lists of {@link SeriesDetailActivity}: focuses the seasons list
 * (kind 0) or selects the first episode (other kinds).
 */
public final class SeriesListFocusRunnable implements Runnable {
    private final int kind;
    private final SeriesDetailActivity activity;

    public SeriesListFocusRunnable(SeriesDetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Kind 0 focuses the seasons list and selects the first row only when there is at least
        // one season.
        switch (kind) {
            case 0:
                activity.seasonsList.requestFocus();
                if (activity.seasonNames.size() > 0) {
                    activity.seasonsList.setSelection(0);
                }
                break;
            default:
                // Other kinds select the first episode row without checking whether the list is
                // empty.
                activity.episodesList.setSelection(0);
                break;
        }
    }
}
