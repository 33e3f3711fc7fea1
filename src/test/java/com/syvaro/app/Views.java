package com.syvaro.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds the code-built views of a screen or dialog by the text they show. */
final class Views {
    private Views() {}

    static TextView withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
