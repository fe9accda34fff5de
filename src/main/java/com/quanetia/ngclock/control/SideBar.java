package com.quanetia.ngclock.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanetia.ngclock.R;

/**
 * Letter index beside a list: draws the letters of setaZ top to bottom, one row each, and reports
 * the letter under the finger. The letters are static, so every side bar shows the last set.
 */
public class SideBar extends View {
    private static String[] aZ = new String[0];
    private OnTouchingLetterChangedListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mLetterHeight;
    private int mChoose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mLetterHeight = 18 * density;
        mPaint.setTextSize(12 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(getResources().getColor(R.color.color_welcome_back));
    }

    // callers requestLayout() afterwards, so the bar takes the new height
    public static void setaZ(String[] letters) {
        aZ = letters;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mLetterHeight * aZ.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        for (int i = 0; i < aZ.length; i++) {
            // baseline a little above the bottom of the letter's row
            float y = getPaddingTop() + mLetterHeight * (i + 1) - mLetterHeight / 4;
            canvas.drawText(aZ[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) ((event.getY() - getPaddingTop()) / mLetterHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // report only when the finger reaches another letter
                if (index != mChoose && index >= 0 && index < aZ.length) {
                    mChoose = index;
                    mListener.onTouchingLetterChanged(aZ[index]);
                }
                break;
            default:
                mChoose = -1;
                break;
        }
        return true;
    }
}
