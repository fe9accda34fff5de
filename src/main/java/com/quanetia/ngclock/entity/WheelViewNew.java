package com.quanetia.ngclock.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text rows. The middle row is the selected item; a drag moves the rows and
 * settles on the row nearest the middle, which is reported to the listener. The tips text is
 * drawn to the right of the middle row.
 */
public class WheelViewNew extends View {

    private static final int VISIBLE_ITEMS = 5;

    private List<?> data = new ArrayList<>();
    private boolean cyclic;
    private String tipsText;
    private int selectedPosition;
    private OnItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private float lastY;
    /**
     * Distance dragged since the finger went down, positive upwards.
     */
    private float dragOffset;

    public WheelViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        itemHeight = (int) (40 * density);
    }

    public void setData(List<?> data) {
        this.data = data;
        invalidate();
    }

    /**
     * A cyclic wheel goes on from the last item to the first; otherwise it stops at both ends.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
        invalidate();
    }

    /**
     * Moves the wheel without telling the listener.
     */
    public void setSelectedItemPosition(int position) {
        selectedPosition = position;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        int middle = Math.round(dragOffset / itemHeight);
        // Row k (k rows below the selected item) is drawn k rows below the middle, less the drag.
        for (int k = middle - VISIBLE_ITEMS / 2 - 1; k <= middle + VISIBLE_ITEMS / 2 + 1; k++) {
            int index = selectedPosition + k;
            if (cyclic) {
                index = Math.floorMod(index, data.size());
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(k == middle);
            paint.setColor(k == middle ? Color.parseColor("#325D9C") : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(index)), centerX,
                    centerY + k * itemHeight - dragOffset + baseline, paint);
        }
        if (tipsText != null) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setFakeBoldText(false);
            canvas.drawText(tipsText, centerX + itemHeight, centerY + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int position = selectedPosition + Math.round(dragOffset / itemHeight);
                dragOffset = 0;
                if (cyclic) {
                    position = Math.floorMod(position, data.size());
                } else {
                    position = Math.max(0, Math.min(data.size() - 1, position));
                }
                if (position != selectedPosition) {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onItemSelected(this, data.get(position), position);
                    }
                }
                invalidate();
                break;
        }
        return true;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelViewNew wheelView, Object data, int position);
    }
}
