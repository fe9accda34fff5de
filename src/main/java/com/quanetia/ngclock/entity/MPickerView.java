package com.quanetia.ngclock.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of text items with the selected one in the middle. Dragging moves the list and picks the
 * item that ends in the middle; a tap picks the item tapped. Each pick goes to OnSelectListener.
 */
public class MPickerView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private List<String> mData = new ArrayList<>();
    private int mSelected;
    private OnSelectListener mOnSelectListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private final int mTouchSlop;
    private float mDownY;
    private float mOffset;

    public MPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = 40 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * density);
    }

    public void setData(List<String> data) {
        mData = data;
        mSelected = 0;
        invalidate();
    }

    /**
     * Selects the item equal to value, or else the one equal to fallback, or else the first.
     * Numbers match by value, so "5" finds "05". type names the column and changes nothing.
     */
    public void setDefaultValue(String value, String type, String fallback) {
        int index = indexOf(value);
        if (index < 0) {
            index = indexOf(fallback);
        }
        moveTo(index);
    }

    private int indexOf(String value) {
        for (int i = 0; i < mData.size(); i++) {
            String item = mData.get(i);
            if (item.equals(value) || (item.matches("\\d+") && value != null && value.matches("\\d+")
                    && Integer.parseInt(item) == Integer.parseInt(value))) {
                return i;
            }
        }
        return -1;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mData.size(); i++) {
            float y = centerY + (i - mSelected) * mItemHeight + mOffset;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            mPaint.setColor(i == mSelected ? Color.BLACK : Color.GRAY);
            canvas.drawText(mData.get(i), getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset = event.getY() - mDownY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A drag moves the selection against the finger; a tap picks the item under it.
                int steps = Math.abs(event.getY() - mDownY) < mTouchSlop
                        ? Math.round((event.getY() - getHeight() / 2f) / mItemHeight)
                        : -Math.round((event.getY() - mDownY) / mItemHeight);
                mOffset = 0;
                select(mSelected + steps);
                break;
        }
        return true;
    }

    /**
     * Positions outside the data, such as -1 from a failed look-up, are held to the nearest item.
     */
    protected void moveTo(int position) {
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        invalidate();
    }

    protected int getSelectedPosition() {
        return mSelected;
    }

    private void select(int position) {
        moveTo(position);
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelect(this, mData.get(mSelected));
        }
    }

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }
}
