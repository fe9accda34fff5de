/*
 * Runs the clock's user queries on HomeActivity.fixedThreadPool. Each call connects first with
 * checkAndConnect, then talks to the clock through UdkFactory. The result, or an error message
 * built from the returned code, is posted through mainHandler. Callbacks therefore run on the main
 * thread in both paths, and a connect result other than 1 ends the call with the error for that
 * code.
 */
package com.quanetia.ngclock.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.base.BaseModel;
import com.quanetia.ngclock.control.BaseControl;
import com.quanetia.ngclock.control.UdkFactory;
import com.quanetia.ngclock.entity.User;
import com.quanetia.ngclock.entity.UserFingerInfo;
import com.quanetia.ngclock.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes the clock's users on HomeActivity's thread pool and answers on the main
 * thread.
 */
public class UserModel extends BaseControl implements BaseModel {

    /**
     * Bound to the main looper so that both success and error answers reach the callbacks on the
     * UI thread, whichever pool thread ran the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void onResult(T result);

        void onError(String message);
    }

    public UserModel(Context context) {
        super(context);
    }

    /**
     * Reads the user list, then each user's info, finger count and face, as
     * UsersControl.loadDeviceUsers does.
     */
    public void getUserList(final Callback<List<UserInfo>> callback) {
        HomeActivity.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A value of 1 means connected; any other value is handed to answerError as the
                // error code.
                int ret = checkAndConnect();
                if (1 != ret) {
                    answerError(callback, ret);
                    return;
                }
                final List<UserInfo> userInfos = new ArrayList<UserInfo>();
                // A null list gives an empty result, not an error.
                List<User> userList = UdkFactory.getUserList();
                if (userList != null) {
                    for (User user : userList) {
                        UserInfo userInfo = UdkFactory.getUserInfo(user.getPin2());
                        // Users whose info can't be read are skipped, so the result can be shorter
                        // than the clock's user list.
                        if (userInfo == null) {
                            continue;
                        }
                        UserFingerInfo fingerInfo = UdkFactory.GetUserFingerInfo(user.getPin2());
                        // Without finger info the user's finger count is left as UserInfo already
                        // held it.
                        if (fingerInfo != null) {
                            userInfo.setFingerCount(fingerInfo.getFingerNumber());
                        }
                        userInfo.setFaceCode(UdkFactory.getUserFace(user.getPin2()));
                        userInfos.add(userInfo);
                    }
                }
                // The list is fully built before the post, so the main thread only ever sees the
                // finished list.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(userInfos);
                    }
                });
            }
        });
    }

    public void deleteUser(final String userId, final Callback<String> callback) {
        HomeActivity.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                int ret = checkAndConnect();
                // The delete runs only after a successful connect; otherwise ret keeps the connect
                // code and falls through to the check below.
                if (1 == ret) {
                    ret = UdkFactory.deleteUser(userId);
                }
                // A ret above 0 is taken as success; zero or a negative code becomes an error
                // message, e.g. a failed connect returning -2020.
                if (ret > 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult("OK");
                        }
                    });
                } else {
                    answerError(callback, ret);
                }
            }
        });
    }

    /**
     * The messages are UsersControl's: error_code<n>, with "_" for a negative code (-2020 gives
     * error_code_2020); a code without one gives error_code0.
     */
    private void answerError(final Callback<?> callback, int code) {
        // Zero and positive codes get no underscore, e.g. 3 gives error_code3 and 0 gives
        // error_code0.
        String name = code < 0 ? "error_code_" + (-code) : "error_code" + code;
        int resId = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
        final String message = mContext.getString(resId != 0 ? resId : R.string.error_code0);
        // The message text is resolved on the pool thread; only the callback itself is posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(message);
            }
        });
    }
}
