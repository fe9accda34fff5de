/*
 * Shows one day's attendance punches in a list and lets the user change the day, filter by
 * employee, and open the add or edit punch screens. Each load goes through
 * AttendanceControl.loadAttLog with a compact day string and an employee PIN. The static
 * refreshData entry point sorts a supplied list by name, then by time, and hands it to the shared
 * static adapter. The selected day, the PIN and the last clicked row are kept in fields, and every
 * reload clears the clicked row, so editing needs a fresh pick. A result code of 200 from the
 * other screens triggers a reload, which also checks the device firmware to show or hide the edit
 * bar.
 */
package com.quanetia.ngclock.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.activity.AddPunchActivity;
import com.quanetia.ngclock.activity.EditPunchActivity;
import com.quanetia.ngclock.activity.EmployeeListActivity;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.adapter.AttendanceAdapter;
import com.quanetia.ngclock.control.AttendanceControl;
import com.quanetia.ngclock.control.UdkFactory;
import com.quanetia.ngclock.entity.AttLog;
import com.quanetia.ngclock.entity.MDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AttendanceFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout selectedLayout;

    private ImageView im_calendar;
    private EditText edDate;
    /**
     * Static so that the static refreshData and loadData can reach the list without an instance;
     * it holds the view from the most recently created fragment.
     */
    public static RecyclerView recyclerView;
    public static AttendanceAdapter mAdapter;
    private AttendanceControl mAttControl;
    /**
     * Same yyyyMMdd value as sDate; this copy goes to loadAttLog, while sDate goes to the punch
     * screens.
     */
    private String selectedDay;
    private EditText etUser;
    private LinearLayout llTopUser;
    /**
     * Stays empty, so loads are not narrowed to one employee, until an employee with a non-empty
     * name is returned from the list screen.
     */
    private String userPin = "";
    protected Context mContext;
    private TextView tvEditPunch;
    private TextView tvAddPunch;
    /**
     * Row last clicked in the list, set by the adapter callback; while null, the edit buttons do
     * nothing.
     */
    private AttLog mAttLog;
    private ImageView ivRightEdit;
    private ImageView mRightAdd;
    private String sDate;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_attendance;
    }

    @Override
    protected void initView() {
        mContext = getContext();
        mAttControl = new AttendanceControl(mContext);

        selectedLayout = (LinearLayout) contentView.findViewById(R.id.ll_top_search);
        im_calendar = (ImageView) contentView.findViewById(R.id.im_calendar);
        edDate = (EditText) contentView.findViewById(R.id.ed_search);
        etUser = (EditText) contentView.findViewById(R.id.et_user);
        tvEditPunch = (TextView) contentView.findViewById(R.id.tv_edit_punch);
        ivRightEdit = (ImageView) contentView.findViewById(R.id.right_edit);
        // The static list is assigned here, so initView must run before initData or loadData,
        // which both use it.
        recyclerView = contentView.findViewById(R.id.attendance_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRightAdd = (ImageView) contentView.findViewById(R.id.right_add);
        tvAddPunch = (TextView) contentView.findViewById(R.id.tv_add_punch);

        llTopUser = (LinearLayout) contentView.findViewById(R.id.ll_top_user);
        llTopUser.setOnClickListener(this);
        im_calendar.setOnClickListener(this);
        mRightAdd.setOnClickListener(this);
        tvAddPunch.setOnClickListener(this);
        etUser.setOnClickListener(this);
        tvEditPunch.setOnClickListener(this);
        ivRightEdit.setOnClickListener(this);
    }

    /**
     * Cached once non-empty; an empty value means unknown, so the next checkVersion tries the
     * device again.
     */
    private String firmwareVersion = "";
    public void checkVersion() {
        // The device query runs on the pool thread, and the visibility change is posted back
        // through a view because views must be changed on the UI thread.
        HomeActivity.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(firmwareVersion)) {
                    // Any result other than 1 leaves the version empty, so neither substring
                    // matches and the edit bar stays visible.
                    if (mAttControl.checkAndConnect() == 1) {
                        firmwareVersion = UdkFactory.GetFirmwareVersion();
                    } else {
                        firmwareVersion = "";
                    }
                }
                tvEditPunch.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("nelson", "sdkversion: " + firmwareVersion);
                        // the edit bar is hidden for "2020" and "6905" firmware versions
                        contentView.findViewById(R.id.activity_bottom_layout_edit).setVisibility(firmwareVersion.contains("2020") || firmwareVersion.contains("6905") ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
    }
    @Override
    protected void initData() {
        setRightAdd(R.mipmap.ic_punch);
        mAdapter = new AttendanceAdapter(mContext);
        recyclerView.setAdapter(mAdapter);

        // sDate and selectedDay use the compact yyyyMMdd form that loadAttLog and the punch
        // screens take. The visible field shows "Weekday, yyyy-MM-dd" instead.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());

        sDate = dateFormat.format(date);
        edDate.setText(dateToWeek(dateFormat2.format(date)) + ", " + dateFormat2.format(date));
        selectedDay = dateFormat.format(date);

        // Only records the row; the edit buttons in onClick read it later.
        mAdapter.setClickCallback(new AttendanceAdapter.AttClickCallback() {
            @Override
            public void onItemClick(int position, View view, AttLog attLog) {
                mAttLog = attLog;
            }
        });
    }

    /**
     * The version check runs in the background and does not hold up the load; the selection is
     * cleared because the rows are about to be replaced.
     */
    public void loadAttendance() {
        checkVersion();
        mAttControl.loadAttLog(selectedDay, userPin);
        mAttLog = null;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Request code 103 is used for add and edit, and 104 for the employee list;
        // onActivityResult tells them apart.
        switch (v.getId()) {
            case R.id.tv_add_punch:
            case R.id.right_add:
                intent = new Intent(mContext, AddPunchActivity.class);
                intent.putExtra("date", sDate);
                startActivityForResult(intent, 103);
                break;
            case R.id.et_user:
            case R.id.ll_top_user:
                intent = new Intent(mContext, EmployeeListActivity.class);
                intent.putExtra("isAll", true);
                startActivityForResult(intent, 104);
                break;
            case R.id.im_calendar:
                btnClickDateCenter();
                break;
            case R.id.tv_edit_punch:
            case R.id.right_edit:
                // Without a clicked row, the edit buttons are ignored.
                if (mAttLog != null) {
                    intent = new Intent(mContext, EditPunchActivity.class);
                    intent.putExtra("attLog", mAttLog);
                    intent.putExtra("date", sDate);
                    startActivityForResult(intent, 103);
                }
                break;
        }
    }

    /**
     * A null flag counts as failure, and on failure the list keeps what it shows.
     */
    public static void refreshData(Context applicationContext, Boolean success, final List<AttLog> attLogs) {
        if (success == null) {
            success = false;
        }
        if (success) {
            loadData(attLogs, applicationContext);
        }
    }

    /**
     * Builds and attaches an adapter from the given context if none exists yet, which relies on
     * recyclerView having been set by initView. The list is sorted in place, so the caller's list
     * order changes too.
     */
    private static void loadData(final List<AttLog> attLogs, Context context) {
        if (mAdapter == null) {
            mAdapter = new AttendanceAdapter(context);
            recyclerView.setAdapter(mAdapter);
        }
        Collections.sort(attLogs, new Comparator<AttLog>() {
            @Override
            public int compare(AttLog o1, AttLog o2) {
                int result =  o1.getName().compareTo(o2.getName());
                if (result == 0) {//sort if same name
                    // Reads hours from characters 0-1 and minutes from 3-4, then joins them into
                    // one number. For example, "03:07 PM" gives 15 and "07", so 1507, "11:30 AM"
                    // gives 1130, "12:10 PM" 1210 and "12:20 AM" 20.
                    int hour = Integer.parseInt(o1.getTime().substring(0, 2)) % 12;
                    String minute = o1.getTime().substring(3, 5);
                    int o1TimeInt = Integer.parseInt((o1.getTime().contains("PM") ? (hour + 12) : hour) + minute);
                    hour = Integer.parseInt(o2.getTime().substring(0, 2)) % 12;
                    minute = o2.getTime().substring(3, 5);
                    int o2TimeInt = Integer.parseInt((o2.getTime().contains("PM") ? (hour + 12) : hour) + minute);
                    // Both values fall between 0 and 2359, so the difference cannot overflow; a
                    // negative result puts o1 first.
                    result = o1TimeInt - o2TimeInt;
                }
                return result;
            }
        });
        mAdapter.refresh(attLogs);
    }

    public void btnClickDateCenter() {
        // The field reads "Weekday, date". The date part is "yyyy-MM-dd" after initData and
        // "yyyy/MM/dd" after a pick, and both have separators at index 4 and 7, so the fixed
        // substrings read the year from 0-4, the month from 5-7 and the day from 8-10 either way.
        String dateText = edDate.getEditableText().toString().split(",")[1].trim();
        final String defaultMonth = dateText.substring(5, 7);
        final String defaultDay = dateText.substring(8, 10);
        final String defaultYear = dateText.substring(0, 4);
        new MDatePickerDialog.Builder(mContext)
                .setSupportTime(false)
                .setTwelveHour(true)
                .setDefaultValue(defaultYear, defaultMonth, defaultDay)
                .setCanceledTouchOutside(false)
                .setOnDateResultListener(new MDatePickerDialog.OnDateResultListener() {
                    @Override
                    public void onDateResult(long datetime) {
                        // Applying a fixed pattern replaces the locale default, so the substring
                        // positions below hold.
                        SimpleDateFormat outputFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                        outputFormat.applyPattern("yyyy-MM-dd");

                        String yearString = outputFormat.format(new Date(datetime)).substring(0, 4);
                        String monthString = outputFormat.format(new Date(datetime)).substring(5, 7);
                        String dayString = outputFormat.format(new Date(datetime)).substring(8);
                        // Joins the three parts into yyyyMMdd; selectedDay below gets the same
                        // value by removing the dashes.
                        sDate = yearString + monthString + dayString;
                        edDate.setText(dateToWeek(outputFormat.format(new Date(datetime))) + ", " + yearString + "/" + monthString + "/" + dayString);
                        if (mAttControl == null) {
                            mAttControl = new AttendanceControl(mContext);
                        }
                        selectedDay = outputFormat.format(new Date(datetime)).replace("-", "");
                        // Empties the list first so the previous day's rows are not shown while
                        // the new day loads.
                        mAdapter.refresh(new ArrayList<>());
                        mAttControl.loadAttLog(selectedDay, userPin);
                        mAttLog = null;
                    }
                })
                .build()
                .show();
    }

    /**
     * Parses "yyyy-MM-dd" and maps DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday,
     * onto the array by subtracting 1. For example, 4 gives index 3, "Wednesday". If parsing
     * fails, the calendar keeps the current time, so today's weekday is returned.
     */
    public static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(f.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * The platform picker gives a 0-based month, so it is raised by 1, and both parts are
     * zero-padded. For example, monthOfYear 2 and day 5 become "03" and "05".
     */
    private void showDate() {
        int year, month, day;
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                R.style.MyDatePickerDialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String monthStr = (monthOfYear + 1) + "";
                        String dayStr = dayOfMonth + "";

                        monthStr = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : monthStr;
                        dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : dayStr;

                        edDate.setText(year + "/" + monthStr + "/" + dayStr);
                        if (mAttControl == null) {
                            mAttControl = new AttendanceControl(mContext);
                        }
                        mAttControl.loadAttLog("20191021", userPin);
                        mAttLog = null;
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After an employee pick with a non-empty name, the filter switches to that PIN. An empty
        // name keeps the previous filter, but the list still reloads. A result of 200 from any
        // other request also reloads.
        if (requestCode == 104 && resultCode == 200) {
            String name = data.getStringExtra("name");
            String pin = data.getStringExtra("pin");
            if (name != null && !"".equals(name)) {
                etUser.setText(name);
                userPin = pin;
            }
            loadAttendance();
        } else if (resultCode == 200) {
            loadAttendance();
        }
    }

    /**
     * Does nothing until initView has created mAttControl, and unlike loadAttendance, it skips the
     * firmware check.
     */
    public void refrush() {
        if (mAttControl != null) {
            mAttControl.loadAttLog(selectedDay, userPin);
            mAttLog = null;
        }
    }
}
