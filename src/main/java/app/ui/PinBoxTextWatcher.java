/*
 * Mirrors a PIN entry field onto four display boxes: after each edit, the boxes up to the text
 * length show a filled dot and the rest show a dash, and any error message is hidden.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.syvaro.app.R;

public final class PinBoxTextWatcher implements TextWatcher {
    public final TextView errorView;
    public final TextView[] pinBoxes;

    public PinBoxTextWatcher(TextView[] pinBoxes, TextView errorView) {
        this.pinBoxes = pinBoxes;
        this.errorView = errorView;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        int length = text.length();
        // Only four boxes are drawn, so pinBoxes needs at least four entries; with a length of 2,
        // boxes 0 and 1 fill while 2 and 3 stay empty, and characters past the fourth change
        // nothing visible.
        for (int i = 0; i < 4; i++) {
            TextView[] boxes = this.pinBoxes;
            if (i < length) {
                boxes[i].setText("●");
                boxes[i].setTextColor(-29696);
                boxes[i].setBackgroundResource(R.drawable.pin_box_filled);
            } else {
                boxes[i].setText("–");
                boxes[i].setTextColor(1442810880);
                boxes[i].setBackgroundResource(R.drawable.pin_box_empty);
            }
        }
        // Hiding the error on every change clears a failed-PIN message as soon as the user types
        // or the field is reset.
        this.errorView.setVisibility(View.GONE);
    }
}
