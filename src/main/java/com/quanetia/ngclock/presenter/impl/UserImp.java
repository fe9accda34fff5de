/*
 * Forwards the employee page's requests to the attached UserModel and routes each answer to the
 * view. List results go to getUserListResult and list errors to showErrorWithStatus, while delete
 * outcomes of both kinds go to getDelUserResult. attachModel must come before any request, since
 * mModel is used without a null check.
 */
package com.quanetia.ngclock.presenter.impl;

import com.quanetia.ngclock.base.Presenter;
import com.quanetia.ngclock.entity.UserInfo;
import com.quanetia.ngclock.model.UserModel;
import com.quanetia.ngclock.presenter.interfaces.UserContrac;

import java.util.List;

/**
 * Presenter of the employee page. Answers that come back after detachView are dropped.
 */
public class UserImp implements Presenter<UserContrac.View, UserModel>, UserContrac.Presenter {
    private UserContrac.View mView;
    private UserModel mModel;

    @Override
    public void attachView(UserContrac.View view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void attachModel(UserModel m) {
        mModel = m;
    }

    @Override
    public void detachModel() {
        mModel = null;
    }

    /**
     * flag is the caller's code (100 for the employee page), as UsersControl.loadDeviceUsers
     * takes it; the answer always goes to the attached view.
     */
    @Override
    public void getUserList(int flag) {
        mModel.getUserList(new UserModel.Callback<List<UserInfo>>() {
            @Override
            public void onResult(List<UserInfo> result) {
                // mView is read when the answer arrives, not when the request was made. A view
                // detached meanwhile gets nothing, and a view attached in between receives the
                // answer.
                if (mView != null) {
                    mView.getUserListResult(result);
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null) {
                    mView.showErrorWithStatus(message);
                }
            }
        });
    }

    @Override
    public void deleteUser(String userId) {
        mModel.deleteUser(userId, new UserModel.Callback<String>() {
            @Override
            public void onResult(String result) {
                if (mView != null) {
                    mView.getDelUserResult(result);
                }
            }

            @Override
            public void onError(String message) {
                // Errors use the same method as success, so the view can tell them apart only
                // because an error message is not the text "OK".
                if (mView != null) {
                    mView.getDelUserResult(message);
                }
            }
        });
    }
}
