package com.quanetia.ngclock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List row whose first child is the content and whose second child (the delete button) waits
 * beyond the right edge; dragging the row left scrolls the button into view.
 */
public class SwipeItemLayout extends FrameLayout {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getChildAt(1);
        menu.layout(getWidth(), 0, getWidth() + menu.getMeasuredWidth(), getHeight());
    }

    private int getMenuWidth() {
        return getChildAt(1).getWidth();
    }

    // keeps the row between closed (0) and fully open (the button's width)
    private void scrollToOffset(int x) {
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    /**
     * A RecyclerView drops or rebinds its rows on notifyDataSetChanged, so a row comes back
     * closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    /**
     * Lets the RecyclerView's rows be dragged sideways: a mostly horizontal drag moves the row
     * under the finger, and on release it snaps open if more than half the button shows, else
     * closed. Touching another row closes the open one.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int mTouchSlop;
        private SwipeItemLayout mTouchItem;
        private SwipeItemLayout mOpenItem;
        private float mDownX, mDownY, mLastX;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mTouchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (mOpenItem != null && mOpenItem != mTouchItem) {
                        mOpenItem.close();
                        mOpenItem = null;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(e.getX() - mDownX);
                    if (mTouchItem != null && dx > mTouchSlop && dx > Math.abs(e.getY() - mDownY)) {
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    mTouchItem.scrollToOffset(mTouchItem.getScrollX() + (int) (mLastX - e.getX()));
                    mLastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mTouchItem.getScrollX() > mTouchItem.getMenuWidth() / 2) {
                        mTouchItem.scrollToOffset(mTouchItem.getMenuWidth());
                        mOpenItem = mTouchItem;
                    } else {
                        mTouchItem.close();
                    }
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
