/*
 * Lets the user pick an employee and hands the choice back to the caller as a result with code
 * 200. initView builds the list, attaches the index sidebar and asks UsersControl to load device
 * users with request code Employee_Punch. The static refreshData and loadData fill the adapter
 * through the static recyclerView and mAdapter fields. Picking a row, tapping the "all users"
 * entry or pressing back each finish the screen, writing "pin" and "name" extras into the
 * launching intent and returning that intent.
 */
package com.quanetia.ngclock.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.ngclock.BaseActivity;
import com.quanetia.ngclock.R;
import com.quanetia.ngclock.adapter.UserManagerAdapter;
import com.quanetia.ngclock.control.SideBar;
import com.quanetia.ngclock.control.UsersControl;
import com.quanetia.ngclock.entity.UserInfo;
import com.quanetia.ngclock.utils.ZKTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmployeeListActivity extends BaseActivity {
    protected Context mContext;
    private TextView allUser;
    private static final int Employee_Punch = 101;


    public static RecyclerView recyclerView;
    public static UserManagerAdapter mAdapter;

    private SideBar sidebar;

    private UsersControl mUserControl;

    private static String addUserId;

    /**
     * The delete callback does nothing here. An item click returns the chosen user's ID as "pin"
     * and first and last name joined by a space as "name".
     */
    private UserManagerAdapter.UserManageClickCallback mUserManageCallback = new UserManagerAdapter.UserManageClickCallback() {

        @Override
        public void onDeleteClick(String pin) {
        }

        @Override
        public void onItemClick(int position) {
            UserInfo user = mAdapter.getItem(position);
            // Reusing the launching intent means its original extras, such as "isAll", go back to
            // the caller along with pin and name.
            Intent intent = getIntent();
            String pin = user.getUserID();
            String name = user.getFirstName() + " " + user.getLastName();
            intent.putExtra("pin", pin);
            intent.putExtra("name", name);
            setResult(200, intent);
            finish();
        }
    };

    /**
     * A null refData counts as false. addUserId is stored even when no reload happens.
     */
    public static void refreshData(final Context context, Boolean refData, final List<UserInfo> data, String addId) {
        Boolean refreshData = refData == null ? false : refData;
        addUserId = addId;
        if (refreshData) {
            loadData(data, context);
        }
    }

    /**
     * Sorts the given list in place by upper-cased first name, with null treated as "", then moves
     * names that start with a digit to the end. For example, first names null, "bob", "7up" and
     * "Alice" sort to "", "7UP", "ALICE", "BOB" and end up as the null-name user, Alice, Bob, 7up.
     */
    private static void loadData(final List<UserInfo> data, final Context context) {
        // The adapter is created here only if initView has not already set one. This path uses the
        // one-argument constructor.
        if (mAdapter == null) {
            mAdapter = new UserManagerAdapter(context);
            recyclerView.setAdapter(mAdapter);
        }
        List<UserInfo> digits = new ArrayList<UserInfo>();
        List<UserInfo> other = new ArrayList<UserInfo>();
        Collections.sort(data, new Comparator<UserInfo>() {
            @Override
            public int compare(UserInfo o1, UserInfo o2) {
                return (o1.getFirstName() == null ? "" : o1.getFirstName()).toUpperCase()
                        .compareTo((o2.getFirstName() == null ? "" : o2.getFirstName()).toUpperCase());
            }
        });
        // Names starting with a digit are moved to the end of the list
        Pattern pattern = Pattern.compile("[0-9]*");
        for (UserInfo userinfo : data) {
            String name = userinfo.getFirstName();
            // An empty or null first name is replaced with "" and the user is kept in the main
            // group. This makes the later comparisons and the adapter see a non-null name.
            if (TextUtils.isEmpty(name)) {
                userinfo.setFirstName("");
                other.add(userinfo);
                continue;
            } else {
                // The first character is tested alone, so "[0-9]*" matches exactly when it is a
                // single digit.
                Matcher isNum = pattern.matcher(name.substring(0, 1));
                if (isNum.matches()) {
                    digits.add(userinfo);
                } else {
                    other.add(userinfo);
                }
            }
        }
        // Appending digits after letters is needed because digits sort before letters in the
        // comparison above.
        other.addAll(digits);
        mAdapter.refresh(other);

        ZKTools.CancelLoading();
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_employee_list;
    }

    @Override
    protected void initView() {
        // "isAll" decides whether the "all users" shortcut is shown.
        boolean isAll = getIntent().getBooleanExtra("isAll", false);
        setLeftBack();
        mContext = this;
        sidebar = (SideBar) contentView.findViewById(R.id.side_bar);
        allUser = (TextView) contentView.findViewById(R.id.tv_all_user);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.user_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new UserManagerAdapter(mContext, 1);
        recyclerView.setAdapter(mAdapter);
        mUserControl = new UsersControl(mContext);
        mUserControl.loadDeviceUsers(Employee_Punch);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // "#" jumps to the first digit-led entry, which sits at the end of the list. Any
                // other letter jumps to its first match, and -1 means no match, so the list stays
                // put.
                if (s.equals("#"))
                    recyclerView.scrollToPosition(mAdapter.getFistNumPos());
                else {
                    int position = mAdapter.getPositionForSelection(s.charAt(0));
                    if (position != -1) {
                        recyclerView.scrollToPosition(position);
                    }
                }
            }
        });

        if (isAll) {
            allUser.setVisibility(View.VISIBLE);
        } else {
            allUser.setVisibility(View.GONE);
        }
        allUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing all users returns an empty pin with the name "All Users".
                Intent intent = getIntent();
                intent.putExtra("name", "All Users");
                intent.putExtra("pin", "");
                setResult(200, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        setTextTitle(R.string.employee_title);
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back still returns code 200 with an empty name, not a cancelled result, so the
                // caller has to check the name.
                Intent intent = getIntent();
                intent.putExtra("name", "");
                setResult(200, intent);
                finish();
            }
        });
        // Relies on mAdapter having been set by initView.
        mAdapter.setClickCallback(mUserManageCallback);
    }
}
