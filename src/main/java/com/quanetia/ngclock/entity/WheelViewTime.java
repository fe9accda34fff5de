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
 * A wheel of items (shown by toString) with the selected one in the middle. Dragging turns the
 * wheel and picks the item that ends in the middle; a tap picks the item tapped. Each pick goes to
 * OnItemSelectedListener.
 */
public class WheelViewTime extends View {

    private static final int VISIBLE_ITEMS = 5;

    private List mData = new ArrayList<>();
    private int mSelected;
    private OnItemSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemHeight;
    private final int mTouchSlop;
    private float mDownY;
    private float mOffset;

    public WheelViewTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = 40 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * density);
    }

    public void setData(List data) {
        mData = data;
        mSelected = 0;
        invalidate();
    }

    /**
     * Positions outside the data, such as -1 from a failed indexOf, are held to the nearest item.
     */
    public void setSelectedItemPosition(int position) {
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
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
            canvas.drawText(String.valueOf(mData.get(i)), getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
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
                // A drag turns the wheel against the finger; a tap picks the item under it.
                int steps = Math.abs(event.getY() - mDownY) < mTouchSlop
                        ? Math.round((event.getY() - getHeight() / 2f) / mItemHeight)
                        : -Math.round((event.getY() - mDownY) / mItemHeight);
                mOffset = 0;
                setSelectedItemPosition(mSelected + steps);
                if (mListener != null) {
                    mListener.onItemSelected(this, mData.get(mSelected), mSelected);
                }
                break;
        }
        return true;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelViewTime wheelViewTime, Object selected, int position);
    }
}
