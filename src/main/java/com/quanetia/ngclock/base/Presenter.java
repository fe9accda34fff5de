/*
 * Presenter contract with paired calls to attach and detach a view and a model.
 */
package com.quanetia.ngclock.base;

public interface Presenter<V, M> {
    void attachView(V view);

    void detachView();

    void attachModel(M m);

    void detachModel();
}
