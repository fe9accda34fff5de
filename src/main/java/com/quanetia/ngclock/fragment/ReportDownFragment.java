package com.quanetia.ngclock.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.activity.EmployeeListActivity;
import com.quanetia.ngclock.adapter.ReportAdapter;
import com.quanetia.ngclock.control.ReportDownloadControl;
import com.quanetia.ngclock.entity.PeriodTime;
import com.quanetia.ngclock.entity.TimeArray;
import com.quanetia.ngclock.utils.ZKTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the clock's pay periods as date ranges. Tapping a range downloads its attendance report,
 * for all employees or for the one picked, into attlog.csv in the Excel directory. The adapter is
 * static so the static refreshData callback can reach it.
 */
public class ReportDownFragment extends BaseFragment implements View.OnClickListener {

    private static final int PICK_EMPLOYEE = 105;

    private static ReportAdapter mAdapter;
    private RecyclerView recyclerView;
    private TextView tvUser;
    private ReportDownloadControl mReportControl;
    /**
     * Empty for all employees, else the PIN of the employee picked.
     */
    private String userPin = "";

    @Override
    protected int loadLayout() {
        return R.layout.fragment_report;
    }

    @Override
    protected void initView() {
        mContext = getContext();
        mReportControl = new ReportDownloadControl(mContext);
        tvUser = contentView.findViewById(R.id.tv_report_user);
        recyclerView = contentView.findViewById(R.id.report_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        contentView.findViewById(R.id.ll_report_user).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mAdapter = new ReportAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setClickCallback(new ReportAdapter.ReportManageClickCallback() {
            @Override
            public void onItemClick(int position, View v) {
                download(mAdapter.getItem(position));
            }
        });
    }

    public void loadDeviceDate() {
        mReportControl.loadPayPeriods();
    }

    /**
     * The periods are consecutive start boundaries, oldest first: range i runs from entry i to the
     * day before entry i + 1, so n entries give n - 1 ranges. They are listed newest first, shown
     * as yyyy/MM/dd.
     */
    public static void refreshData(Context context, Boolean refresh, List<PeriodTime> periods) {
        if (refresh == null || !refresh) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        List<TimeArray> ranges = new ArrayList<>();
        for (int i = periods.size() - 2; i >= 0; i--) {
            Calendar end = toCalendar(periods.get(i + 1));
            end.add(Calendar.DAY_OF_MONTH, -1);
            TimeArray range = new TimeArray();
            range.setStartTime(format.format(toCalendar(periods.get(i)).getTime()));
            range.setEndTime(format.format(end.getTime()));
            ranges.add(range);
        }
        mAdapter.refresh(ranges);
    }

    private static Calendar toCalendar(PeriodTime time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(time.getYear()), Integer.parseInt(time.getMonth()) - 1,
                Integer.parseInt(time.getDay()));
        return calendar;
    }

    /**
     * The clock takes the days as yyyyMMdd.
     */
    private void download(TimeArray range) {
        String start = range.getStartTime().replace("/", "");
        String end = range.getEndTime().replace("/", "");
        ReportDownloadControl.MyCallBack callBack = new ReportDownloadControl.MyCallBack() {
            @Override
            public void call() {
                ZKTools.initDialog(mContext, getString(R.string.report_title),
                        getString(R.string.report_saved, ZKTools.getFileExcelDir() + "/attlog.csv"));
            }
        };
        if (TextUtils.isEmpty(userPin)) {
            mReportControl.DownloadReport("attlog.csv", start, end, callBack);
        } else {
            mReportControl.DownloadReportPerson("attlog.csv", start, end, userPin, callBack);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, EmployeeListActivity.class);
        intent.putExtra("isAll", true);
        startActivityForResult(intent, PICK_EMPLOYEE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's back button returns an empty name, which keeps the previous choice.
        if (requestCode == PICK_EMPLOYEE && resultCode == 200 && !TextUtils.isEmpty(data.getStringExtra("name"))) {
            tvUser.setText(data.getStringExtra("name"));
            userPin = data.getStringExtra("pin");
        }
    }
}
