// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no package
// registry serves: only the members HomeActivity calls, with androidx DrawerLayout doing the sliding.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * A left menu that slides in over the activity's content. attachToActivity moves the content into
 * this layout; setMenu adds the menu as its drawer.
 */
public class SlidingMenu extends DrawerLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private int behindOffset;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** The menu always comes in from the left; LEFT is the only mode. */
    public void setMode(int mode) {
    }

    /** DrawerLayout opens on a swipe from the left edge; there is no other touch mode. */
    public void setTouchModeAbove(int mode) {
    }

    /** The menu leaves this much of the screen uncovered. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    /** Dims the content under the open menu by this fraction (0 to 1). */
    public void setFadeDegree(float degree) {
        setScrimColor(Color.argb((int) (degree * 255), 0, 0, 0));
    }

    /** Moves the activity's content view into this layout, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View above = content.getChildAt(0);
        content.removeView(above);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(this);
    }

    /** Inflates the menu as the drawer, as wide as the screen less the behind offset. */
    public void setMenu(int layoutId) {
        View menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        int width = getResources().getDisplayMetrics().widthPixels - behindOffset;
        addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    /** Opens the menu when it is closed, closes it when it is open; at once, without sliding. */
    public void toggle() {
        if (isDrawerOpen(Gravity.LEFT)) {
            closeDrawer(Gravity.LEFT, false);
        } else {
            openDrawer(Gravity.LEFT, false);
        }
    }

    public void setOnOpenListener(final OnOpenListener listener) {
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                listener.onOpen();
            }
        });
    }

    public void setOnCloseListener(final OnCloseListener listener) {
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                listener.onClose();
            }
        });
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
