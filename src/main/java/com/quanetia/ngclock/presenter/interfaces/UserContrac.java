package com.quanetia.ngclock.presenter.interfaces;

import com.quanetia.ngclock.base.BaseView;
import com.quanetia.ngclock.entity.UserInfo;

import java.util.List;

/**
 * Contract between the employee page and its presenter.
 */
public interface UserContrac {

    interface View extends BaseView {
        void getUserListResult(List<UserInfo> listAll);

        // "OK" when the user was deleted, else the message to show
        void getDelUserResult(String result);
    }

    interface Presenter {
        void getUserList(int flag);

        void deleteUser(String userId);
    }
}
