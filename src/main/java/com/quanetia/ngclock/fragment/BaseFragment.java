/*
 * Base for fragments that inflate a layout chosen by the subclass and then let the subclass wire
 * its views and load its data. onCreateView fixes the order: inflate into contentView, find the
 * top bar, initView, then initData.
 */
package com.quanetia.ngclock.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.quanetia.ngclock.R;

public abstract class BaseFragment extends Fragment {
    private RelativeLayout fragmentTopLayout;
    protected View contentView;
    protected View viewHorDiv;
    protected RelativeLayout rlyRight;
    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getActivity()).inflate(loadLayout(), container, false);
        initTopLayout();
        initView();
        initData();
        return contentView;
    }

    private void initTopLayout() {
        fragmentTopLayout = contentView.findViewById(R.id.fragment_top_layout);
    }

    protected abstract void initView();
    protected abstract void initData();

    protected abstract int loadLayout();

    /**
     * Empty here, so calls have no effect unless a subclass overrides it.
     */
    public void setRightAdd(int resId){

    }
}
