package com.zalvenex.watchedplayer.hdvideo.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * PIN field of the private folder: four digits, reported to the listener as soon as the fourth
 * one is typed.
 */
public class HDMXPlayerLockEditText extends EditText {

    private static final int PIN_LENGTH = 4;
    private OnPinEnteredListener listener;
    private int normalColor;

    public HDMXPlayerLockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept so that setError(false) restores the theme's colour.
        normalColor = getCurrentTextColor();
        // Digit keypad, with the digits masked.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Typing stops at four digits, so the listener never sees a longer PIN.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }

    /**
     * The error state shows the digits in red; the next digit typed clears it.
     */
    public void setError(boolean error) {
        setTextColor(error ? Color.RED : normalColor);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The super constructor sets the text before the fields above exist, so listener is null
        // then.
        if (listener == null || lengthAfter <= lengthBefore) {
            return;
        }
        // The first digit of a new attempt clears the red of the failed one.
        if (text.length() == 1) {
            setError(false);
        }
        // Fires each time the text grows to four; deleting the last digit and typing it again
        // fires once more.
        if (text.length() == PIN_LENGTH) {
            listener.onPinEntered(text);
        }
    }

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence pin);
    }
}
