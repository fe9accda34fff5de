package com.quanetia.ngclock.base;

public interface Presenter<View, Model> {
    /**
     * View and model are attached and detached independently.
     */
    void attachView(View view);

    void detachView();

    void attachModel(Model m);

    void detachModel();
}
