package com.quanetia.ngclock.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of text rows drawn as WheelItems, set up builder-style: lists, fontSize, showCount,
 * listener, then build(). A drag moves the rows and settles on the row nearest the middle. The
 * list and selected index of the wheel last built or moved are kept in the static lists and
 * select, which WheelItem reads to highlight the selected text.
 */
public class WheelView extends View {

    public static int select;
    public static List lists;

    private List<String> itemList = new ArrayList<>();
    private int fontSize = 40;
    private int showCount = 5;
    private OnWheelViewItemSelectListener listener;
    private final List<WheelItem> items = new ArrayList<>();
    private int selectIndex;
    private float lastY, offset;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView lists(List<String> list) {
        itemList = list;
        return this;
    }

    public WheelView fontSize(int size) {
        fontSize = size;
        return this;
    }

    public WheelView showCount(int count) {
        showCount = count;
        return this;
    }

    public WheelView listener(OnWheelViewItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts on the first item. The rows are made at the first draw, once the width is known.
     */
    public void build() {
        selectIndex = 0;
        select = 0;
        lists = itemList;
        items.clear();
        requestLayout();
        invalidate();
    }

    public String getSelectItem() {
        return itemList.get(selectIndex);
    }

    private int itemHeight() {
        return fontSize * 2;
    }

    /**
     * Top of row i when the selected row sits in the middle of showCount rows.
     */
    private float rowTop(int i) {
        return (i - selectIndex + showCount / 2) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * showCount, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            for (int i = 0; i < itemList.size(); i++) {
                items.add(new WheelItem(rowTop(i), getWidth(), itemHeight(), Color.GRAY, fontSize, itemList.get(i)));
            }
        }
        for (WheelItem item : items) {
            item.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                for (WheelItem item : items) {
                    item.adjust(event.getY() - lastY);
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectIndex = Math.max(0, Math.min(itemList.size() - 1, selectIndex - Math.round(offset / itemHeight())));
                offset = 0;
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setStartY(rowTop(i));
                }
                select = selectIndex;
                lists = itemList;
                if (listener != null) {
                    listener.onItemSelect(selectIndex);
                }
                invalidate();
                break;
        }
        return true;
    }

    public interface OnWheelViewItemSelectListener {
        void onItemSelect(int index);
    }
}
