package com.quanetia.ngclock.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The number picker of BottomFullDialog (num_picker in dialog_bottomfull).
 */
public class MynumberPicker extends NumberPicker {

    public MynumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
