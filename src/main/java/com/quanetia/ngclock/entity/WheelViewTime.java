/*
 * Wraps the picker's select callback so a listener gets the wheel itself, the selected text and
 * the position, and lets a position be chosen in code by moving the picker.
 */
package com.quanetia.ngclock.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel of MTimeWhellDialog: an MPickerView whose picks go to OnItemSelectedListener with the
 * item and its position.
 */
public class WheelViewTime extends MPickerView {

    public WheelViewTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedItemPosition(int position) {
        moveTo(position);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelect(View view, String selected) {
                // The position is read from getSelectedPosition when onSelect fires, not passed in
                // by the picker, and the selected text reaches the listener typed as Object.
                listener.onItemSelected(WheelViewTime.this, selected, getSelectedPosition());
            }
        });
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelViewTime wheelViewTime, Object selected, int position);
    }
}
