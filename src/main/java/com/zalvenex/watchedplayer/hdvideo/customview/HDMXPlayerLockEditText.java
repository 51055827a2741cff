package com.zalvenex.watchedplayer.hdvideo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class HDMXPlayerLockEditText extends EditText {
    public HDMXPlayerLockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
    }

    public void setError(boolean error) {
    }

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }
}
