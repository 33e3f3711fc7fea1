package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.syvaro.app.R;

/**
 * Mirrors the length of a hidden PIN field onto four visual boxes.
 */
public final class PinBoxTextWatcher implements TextWatcher {
    public final TextView errorView;
    public final TextView[] pinBoxes;

    public PinBoxTextWatcher(TextView[] textViewArr, TextView textView) {
        this.pinBoxes = textViewArr;
        this.errorView = textView;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i3, int i4, int i5) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i3, int i4, int i5) {
        int length = charSequence.length();
        // Exactly four boxes are drawn; characters past the fourth aren't shown, and the array
        // must hold at least four views.
        for (int i6 = 0; i6 < 4; i6++) {
            TextView[] textViewArr = this.pinBoxes;
            if (i6 < length) {
                textViewArr[i6].setText("●");
                // Colours are packed ARGB ints: filled boxes opaque, empty ones partly
                // transparent.
                textViewArr[i6].setTextColor(-29696);
                textViewArr[i6].setBackgroundResource(R.drawable.pin_box_filled);
            } else {
                textViewArr[i6].setText("–");
                textViewArr[i6].setTextColor(1442810880);
                textViewArr[i6].setBackgroundResource(R.drawable.pin_box_empty);
            }
        }
        // Any edit clears a previous error so it doesn't stay visible while the user retypes.
        this.errorView.setVisibility(View.GONE);
    }
}
