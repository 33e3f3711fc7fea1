/*
 * Filters the live TV channel list as the user types, passing the search field's full current text
 * to the activity on every change; the before and after hooks are left empty.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.syvaro.app.LiveTVActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final LiveTVActivity activity;

    public SearchTextWatcher(LiveTVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString();
        LiveTVActivity act = this.activity;
        act.filterChannels(newText);
    }
}
