package com.quanetia.ngclock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base for screens with a shared top bar. onCreate inflates loadLayout(), then wires the top bar,
 * then calls initView and initData, so subclasses can use the top-bar setters inside initView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ImageView mLeftBack;
    protected ImageView mRightRefrush;
    protected RelativeLayout rlyRight;
    protected Context mContext;
    protected View viewHorDiv;
    public View contentView;
    private RelativeLayout topLayout;
    public TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Inflated with no parent and kept in contentView so initTopLayout can look up the top-bar
        // views in it.
        contentView = LayoutInflater.from(this).inflate(loadLayout(), null);
        setContentView(contentView);
        setWhiteBar(this);
        // Must run after setContentView and before initView, because subclass initView calls
        // setTopBackground and the other setters.
        initTopLayout();// initiate the top layout
        initView();
        initData();
    }

    // initiate the top layout
    private void initTopLayout() {
        // Every layout returned by loadLayout must contain these ids. A missing right_refresh or
        // left_back throws here, and a missing top layout fails later in setTopBackground.
        topLayout = (RelativeLayout) contentView.findViewById(R.id.activity_top_layout);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mRightRefrush = (ImageView) contentView.findViewById(R.id.right_refresh);
        // Both top buttons start hidden; subclasses show them through setRightRefrush and
        // setLeftBack.
        mRightRefrush.setVisibility(View.GONE);
        mLeftBack = (ImageView) contentView.findViewById(R.id.left_back);
        mLeftBack.setVisibility(View.GONE);
    }

    // set the background color of the top layout
    public void setTopBackground(int color) {
        topLayout.setBackgroundColor(color);
    }

    // set the top title
    protected void setTextTitle(int title) {
        if (null != tvTitle) {
            tvTitle.setText(title);
        }
    }

    // set the top right button to refresh
    public void setRightRefrush(int resource) {
        mRightRefrush.setVisibility(View.VISIBLE);
        mRightRefrush.setImageResource(resource);
    }

    // set the top left button to back
    public void setLeftBack() {
        mLeftBack.setVisibility(View.VISIBLE);

    }

    // hook for a top right add button; does nothing by default
    public void setRightAdd(int resource) {

    }

    // set the top bar to white
    public static void setWhiteBar(Activity activity) {
        // The light-status-bar flag exists from API 23, so older devices keep the default bar. The
        // flag gives dark icons that stay visible on the white bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            activity.getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    // Determine whether there is a navigation bar
    public boolean isNavigationBarShow() {
        // A navigation bar takes height from the usable area. For example, real height 1920 and
        // usable height 1794 returns true. Only heights are compared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            // Before API 17 there is no getRealSize, so a device is assumed to have no navigation
            // bar when it has a hardware menu or back key.
            boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }

    // layout resource of the activity
    protected abstract int loadLayout();

    // initialize views
    protected abstract void initView();

    // initialize data
    protected abstract void initData();

}
