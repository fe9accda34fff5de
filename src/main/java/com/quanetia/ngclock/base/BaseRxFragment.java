package com.quanetia.ngclock.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base for fragments with a presenter and a model. M and P are the classes the subclass names,
 * e.g. BaseRxFragment<UserModel, UserImp>: the model is built with the context, the presenter with
 * no arguments, and the presenter gets getViewImp() as its view.
 */
public abstract class BaseRxFragment<M extends BaseModel, P extends Presenter> extends Fragment {
    protected View rootView;
    protected Context mContext;
    protected P mPresenter;
    private boolean isDataFetched;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        rootView = inflater.inflate(getLayoutId(), container, false);
        createPresenter();
        onInitView(savedInstanceState);
        onEvent();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    private void createPresenter() {
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        try {
            mPresenter = ((Class<P>) types[1]).getConstructor().newInstance();
            mPresenter.attachModel(((Class<M>) types[0]).getConstructor(Context.class).newInstance(mContext));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        mPresenter.attachView(getViewImp());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchDataIfShown();
    }

    /**
     * HomeActivity's FragmentPagerAdapter(fm) marks the page on screen with setUserVisibleHint,
     * which may come before the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fetchDataIfShown();
    }

    // lazyFetchData runs once, the first time the view exists while the page is shown
    private void fetchDataIfShown() {
        if (rootView != null && getUserVisibleHint() && !isDataFetched) {
            isDataFetched = true;
            lazyFetchData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        mPresenter.detachModel();
    }

    /**
     * Does nothing here. Subclasses may override it to show a top-bar icon.
     */
    public void setRightAdd(int resId) {

    }

    protected abstract int getLayoutId();

    protected abstract BaseView getViewImp();

    // find the views in rootView
    protected abstract void onInitView(Bundle savedInstanceState);

    // set up listeners and adapters
    protected abstract void onEvent();

    // load the page's data when it is first shown
    protected abstract void lazyFetchData();
}
