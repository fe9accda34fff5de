/*
 * Displays the user list in a RecyclerView with a letter side bar, and opens the EmployeeDetails
 * screen to add or edit a user. Each presenter getUserList result arrives in getUserListResult,
 * which recomputes the next free numeric ID, rebuilds the rows and side bar through loadData, and
 * refills the ID list sent to the add screen. The list, adapter, views, ID list and next add ID
 * are static, so the static refreshData and loadData can update them, but only after onInitView
 * has found the views. A confirmed delete calls the presenter and reloads the list when it answers
 * "OK".
 */
package com.quanetia.ngclock.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.activity.EmployeeDetails;
import com.quanetia.ngclock.adapter.UserManagerAdapter;
import com.quanetia.ngclock.base.BaseRxFragment;
import com.quanetia.ngclock.base.BaseView;
import com.quanetia.ngclock.control.SideBar;
import com.quanetia.ngclock.control.UsersControl;
import com.quanetia.ngclock.entity.DialogInfo;
import com.quanetia.ngclock.entity.UserInfo;
import com.quanetia.ngclock.model.UserModel;
import com.quanetia.ngclock.presenter.impl.UserImp;
import com.quanetia.ngclock.presenter.interfaces.UserContrac;
import com.quanetia.ngclock.utils.DialogCallback;
import com.quanetia.ngclock.utils.ZKCustomDialogUtils;
import com.quanetia.ngclock.utils.ZKTools;
import com.quanetia.ngclock.view.SwipeItemLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class EmployeeFragment extends BaseRxFragment<UserModel, UserImp> implements UserContrac.View, View.OnClickListener {

    /**
     * Passed as the request argument to every user-list load in this class.
     */
    private static final int Employee_Manage = 100;
    /**
     * Static and replaced by reference in getUserListResult and refreshData; loadData sorts
     * whichever list it holds in place.
     */
    private static List<UserInfo> listAll = new ArrayList<>();
    public static UserManagerAdapter mAdapter;

    /**
     * IDs of all listed users, sent to the add screen under the "userId" extra.
     */
    private static ArrayList<String> list_userId = new ArrayList<>();
    public static RecyclerView recyclerView;
    private ImageView mRightAdd;
    private TextView tvAddUser;
    private UsersControl mUserControl;
    /**
     * ID offered to the add screen, written by getEnableUserID, refreshData and getDelUserResult.
     */
    private static String addUserId;
    private static SideBar sidebar;
    /**
     * Counter used by getEnableUserID; it must be 1 before each fresh scan.
     */
    private int nextUserId = 1;
    private int delPosition;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_employee;
    }

    @Override
    protected BaseView getViewImp() {
        return this;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Stored in static fields so the static loadData can reach them.
        sidebar = (SideBar) rootView.findViewById(R.id.side_bar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.user_list);
        mRightAdd = (ImageView) rootView.findViewById(R.id.right_add);
        tvAddUser = rootView.findViewById(R.id.tv_add_user);
        mRightAdd.setOnClickListener(this);
        tvAddUser.setOnClickListener(this);
    }

    @Override
    protected void onEvent() {
        // The loading dialog stays up until a result or error handler calls CancelLoading.
        ZKTools.initLoading(mContext, mContext.getString(R.string.load_refresh), "", 3);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mAdapter = new UserManagerAdapter(mContext);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickCallback(mUserManageCallback);
        setRightAdd(R.mipmap.ic_add);

        // A touched letter scrolls to the adapter position for its first character; -1 means no
        // row matches, and the list is left where it is.
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (s.equals("#")) {
                    recyclerView.scrollToPosition(mAdapter.getFistNumPos());
                } else {
                    int position = mAdapter.getPositionForSelection(s.charAt(0));
                    if (position != -1) {
                        recyclerView.scrollToPosition(position);
                    }
                }

            }
        });
    }

    @Override
    protected void lazyFetchData() {
        // The result comes back through getUserListResult, or through showErrorWithStatus on
        // failure.
        mPresenter.getUserList(Employee_Manage);
    }

    @Override
    public void getUserListResult(List<UserInfo> listAll) {
        // A null result leaves the current list, IDs and next ID untouched and only closes the
        // loading dialog. An empty one empties the list.
        if (listAll != null) {
            Log.e("userInfo", Arrays.toString(listAll.toArray()));
            // getEnableUserID continues from nextUserId, so it must start again from 1 for each
            // new list.
            nextUserId = 1;
            getEnableUserID(listAll);
            // loadData sorts listAll in place by first name, so the IDs collected next follow that
            // order.
            loadData(listAll, mContext);
            if (list_userId != null && list_userId.size() > 0) {
                list_userId.clear();
            }
            for (UserInfo userInfo : listAll) {
                list_userId.add(userInfo.getUserID());
            }
            this.listAll = listAll;
        }
        ZKTools.CancelLoading();
    }

    @Override
    public void getDelUserResult(String result) {
        // Any result other than "OK" is shown as a toast and the list is kept.
        if (result.equals("OK")) {
            // Deleting the last user leaves the clock empty, so the next new ID is "1".
            if (listAll.size() == 1) {
                addUserId = "1";
            }
            // getUserListResult replaces the list and recomputes addUserId once the reload
            // answers.
            listAll.clear();
            mPresenter.getUserList(Employee_Manage);
        } else {
            ZKTools.CancelLoading();
            ZKTools.toastShow(mContext, result);
        }

    }

    @Override
    public void showErrorWithStatus(String errorOrSuccess) {
        ZKTools.CancelLoading();
        Log.e("zjs", errorOrSuccess);
        ZKTools.toastShow(mContext, errorOrSuccess);
    }


    /**
     * Synchronized so concurrent calls create and share one UsersControl.
     */
    public synchronized void loadUser() {
        if (mUserControl == null) {
            mUserControl = new UsersControl(mContext);
        }
        mUserControl.loadDeviceUsers(Employee_Manage);
    }


    /**
     * A null refresh counts as false: the list and addId are stored, but rows, side bar and ID
     * list are rebuilt only when refresh is true.
     */
    public static void refreshData(Context context, Boolean refresh, List<UserInfo> list, String addId) {
        if (refresh == null) refresh = false;
        if (listAll != null && listAll.size() > 0) {
            listAll.clear();
        }
        listAll = list;
        addUserId = addId;
        if (refresh) {
            loadData(listAll, context);
            if (list_userId != null && list_userId.size() > 0) {
                list_userId.clear();
            }
            for (UserInfo userInfo : listAll) {
                list_userId.add(userInfo.getUserID());
            }
        }

    }

    /**
     * Needs recyclerView and sidebar set by onInitView; the adapter is created here if onEvent has
     * not run yet.
     */
    private static void loadData(List<UserInfo> userInfos, Context context) {
        if (mAdapter == null) {
            mAdapter = new UserManagerAdapter(context);
            recyclerView.setAdapter(mAdapter);
        }
        List<UserInfo> frontList = new ArrayList<UserInfo>();
        List<UserInfo> digitList = new ArrayList<UserInfo>();
        // case-insensitive sort by first name
        Collections.sort(userInfos, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo userInfo, UserInfo t1) {
                // Null first names compare as empty strings, so they sort first.
                return (userInfo.getFirstName() == null ? "" : userInfo.getFirstName()).toUpperCase()
                        .compareTo((t1.getFirstName() == null ? "" : t1.getFirstName()).toUpperCase());
            }
        });
        // Checked against one character at a time, so only a leading ASCII digit counts.
        Pattern pattern = Pattern.compile("[0-9]*");
        Set<String> sideBars = new HashSet<>();
        for (UserInfo info : userInfos) {
            // Empty or null names stay at the front and share the "#" key with names that start
            // with a digit. Example: "bob", "", "7x", "Al" sort to "", "7x", "Al", "bob" and show
            // as "", "Al", "bob", "7x", with keys #, A, B.
            if (TextUtils.isEmpty(info.getFirstName())) {
                frontList.add(info);
                sideBars.add("#");
            } else {
                if (!pattern.matcher(info.getFirstName().substring(0, 1)).matches()) {
                    frontList.add(info);
                    sideBars.add(info.getFirstName().substring(0, 1).toUpperCase());
                } else {
                    digitList.add(info);
                    sideBars.add("#");
                }
            }
        }

        // names starting with a digit go to the end
        frontList.addAll(digitList);
        mAdapter.refresh(frontList);
        String[] letter = new String[sideBars.size()];
        sideBars.toArray(letter);
        // The HashSet has no order, so the keys are sorted with a US collator before the check
        // below.
        Arrays.sort(letter, Collator.getInstance(Locale.US));
        if (letter.length > 0 && letter[0].equals("#")) {
            // move "#" from the front to the end of the side bar
            String[] letter2 = new String[letter.length];
            // Shifts every entry left by one and puts the first one last, so #, A, B becomes A, B,
            // #.
            for (int j = 0; j < letter2.length; j++) {
                if (j != letter2.length - 1) {
                    letter2[j] = letter[j + 1];
                } else {
                    letter2[j] = letter[0];
                }

            }
            SideBar.setaZ(letter2);
            sidebar.requestLayout();
        } else {
            SideBar.setaZ(letter);
            sidebar.requestLayout();
        }

        // The side bar is hidden when there are no users.
        if (userInfos == null || userInfos.size() == 0) {
            sidebar.setVisibility(View.GONE);
        } else {
            sidebar.setVisibility(View.VISIBLE);
        }
        // Also closes the loading dialog when reached through refreshData.
        ZKTools.CancelLoading();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a new user, the returned UserInfo is appended and shown without a reload; code 100
        // reloads from the presenter, and any other code is ignored.
        if (resultCode == 200) {
            //新建用户
            if (data != null) {
                UserInfo userInfo = (UserInfo) data.getSerializableExtra("userInfo");
                listAll.add(userInfo);
                list_userId.add(userInfo.getUserID());
                Log.e("zjs", "listAll = " + listAll.size());
                loadData(listAll, getActivity());
                // Reset before the scan so the new user's ID is counted.
                nextUserId = 1;
                getEnableUserID(listAll);
            }
        } else if (resultCode == 100) {
            mPresenter.getUserList(Employee_Manage);
            ZKTools.initLoading(mContext, mContext.getString(R.string.load_refresh), "", 3);
        }
    }

    public String getEnableUserID(List<UserInfo> userInfoList) {
        if (userInfoList != null && userInfoList.size() > 0) {
            for (UserInfo user : userInfoList) {
                // Finds the lowest unused numeric ID counting up from the current nextUserId, so
                // callers reset nextUserId to 1 first. Each match bumps nextUserId and rescans the
                // whole list, so order does not matter: IDs "1", "2", "4" give "3", and an empty or
                // null list gives "1".
                if (user.getUserID().equals(String.valueOf(nextUserId))) {
                    nextUserId++;
                    Log.d("i====", nextUserId + "");
                    getEnableUserID(userInfoList);
                }
            }
            // Each recursion level writes this; the outermost call writes last, with the final
            // count.
            addUserId = nextUserId + "";
        } else {
            addUserId = "1";
        }
        return addUserId;
    }

    /**
     * Tapping a row opens the details screen in edit mode with request code 102; delete asks for
     * confirmation first.
     */
    private UserManagerAdapter.UserManageClickCallback mUserManageCallback = new UserManagerAdapter.UserManageClickCallback() {
        @Override
        public void onItemClick(int position) {
            UserInfo userInfo = mAdapter.getItem(position);
            Intent intent = new Intent(mContext, EmployeeDetails.class);
            intent.putExtra(EmployeeDetails.USER_ID, userInfo.getUserID());
            intent.putExtra(EmployeeDetails.TYPE, EmployeeDetails.EDIT);
            startActivityForResult(intent, 102);
        }

        @Override
        public void onDeleteClick(String userId) {
            DialogInfo info = new DialogInfo();
            info.setmDialogTitle("Tips");
            info.setmDialogMessage(getString(R.string.delete_user_dialog_title));
            info.setmLeftText(getString(R.string.str_cancel));
            info.setmRightText(getString(R.string.str_ok));
            info.setmDialogStyle(2);
            ZKCustomDialogUtils.show(mContext, info, new DialogCallback() {
                @Override
                public void onPositive() {
                    // An empty ID skips the delete, but the dialog still closes.
                    if (!TextUtils.isEmpty(userId)) {
                        mPresenter.deleteUser(userId);
                        ZKTools.initLoading(mContext, mContext.getString(R.string.load_refresh), "", 3);
                    }
                    onCancel();
                }

                @Override
                public void onNegative() {
                    onCancel();
                    // Redraws all rows after the delete is cancelled.
                    mAdapter.notifyDataSetChanged();
                }
            });

        }
    };


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.right_add || id == R.id.tv_add_user) {
            Intent intent = new Intent(mContext, EmployeeDetails.class);
            // The add screen gets the free ID from getEnableUserID and every existing ID; request
            // code 101.
            intent.putExtra(EmployeeDetails.USER_ID, addUserId);
            intent.putExtra(EmployeeDetails.TYPE, EmployeeDetails.ADD);
            intent.putStringArrayListExtra("userId", list_userId);
            startActivityForResult(intent, 101);
        }
    }

    /**
     * Same reload path as a successful delete, with its own loading dialog.
     */
    public void refrush() {
        ZKTools.initLoading(mContext, mContext.getString(R.string.load_refresh), "", 3);
        listAll.clear();
        mPresenter.getUserList(Employee_Manage);
    }
}
