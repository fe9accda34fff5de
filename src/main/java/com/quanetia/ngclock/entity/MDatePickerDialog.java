package com.quanetia.ngclock.entity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanetia.ngclock.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom picker for a date, the date twin of MTimePickerDialog, created only through Builder. The
 * year, month and day columns start at the builder's default; the day column follows the picked
 * month. Confirm returns the picked day's midnight in epoch milliseconds.
 */
public class MDatePickerDialog extends Dialog implements MPickerView.OnSelectListener, View.OnClickListener {

    private static final int START_YEAR = 2000;

    private MPickerView mpvDialogYear;
    private MPickerView mpvDialogMonth;
    private MPickerView mpvDialogDay;
    private TextView tvDialogBottomCancel;
    private TextView tvDialogBottomConfirm;
    private OnDateResultListener mOnDateResultListener;
    private int mCurrentYear;
    private int mCurrentMonth;
    private int mCurrentDay;

    private MDatePickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_picker);
        initView();
        initData();
    }

    private void initView() {
        mpvDialogYear = findViewById(R.id.mpvDialogYear);
        mpvDialogMonth = findViewById(R.id.mpvDialogMonth);
        mpvDialogDay = findViewById(R.id.mpvDialogDay);
        tvDialogBottomCancel = findViewById(R.id.tvDialogBottomCancel);
        tvDialogBottomConfirm = findViewById(R.id.tvDialogBottomConfirm);

        mpvDialogYear.setOnSelectListener(this);
        mpvDialogMonth.setOnSelectListener(this);
        mpvDialogDay.setOnSelectListener(this);
        tvDialogBottomCancel.setOnClickListener(this);
        tvDialogBottomConfirm.setOnClickListener(this);
    }

    private void initData() {
        List<String> years = new ArrayList<>();
        List<String> months = new ArrayList<>();
        addNumbers(years, START_YEAR, Calendar.getInstance().get(Calendar.YEAR));
        addNumbers(months, 1, 12);
        mpvDialogYear.setData(years);
        mpvDialogYear.setDefaultValue(mCurrentYear + "", "year", years.get(years.size() - 1));
        mpvDialogMonth.setData(months);
        mpvDialogMonth.setDefaultValue(mCurrentMonth + "", "month", "01");
        updateDay(mCurrentYear, mCurrentMonth);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.wite_dialog));
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog is the screen width less 80 pixels, as in MTimePickerDialog.
        p.width = d.getWidth() - 80;
        dialogWindow.setAttributes(p);
    }

    /**
     * A new year or month refills the day column, since the number of days may change.
     */
    @Override
    public void onSelect(View view, String selected) {
        switch (view.getId()) {
            case R.id.mpvDialogYear:
                mCurrentYear = Integer.parseInt(selected);
                updateDay(mCurrentYear, mCurrentMonth);
                break;
            case R.id.mpvDialogMonth:
                mCurrentMonth = Integer.parseInt(selected);
                updateDay(mCurrentYear, mCurrentMonth);
                break;
            case R.id.mpvDialogDay:
                mCurrentDay = Integer.parseInt(selected);
                break;
        }
    }

    /**
     * Cancel closes the dialog without a callback. Confirm hands the picked date to the listener,
     * if any, and closes it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDialogBottomCancel:
                this.dismiss();
                break;
            case R.id.tvDialogBottomConfirm:
                if (mOnDateResultListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.set(mCurrentYear, mCurrentMonth - 1, mCurrentDay);
                    mOnDateResultListener.onDateResult(calendar.getTimeInMillis());
                }
                this.dismiss();
                break;
        }
    }

    public interface OnDateResultListener {
        void onDateResult(long millis);
    }

    public static class Builder {
        private Context mContext;
        private boolean isCanceledTouchOutside;
        private OnDateResultListener mOnDateResultListener;
        private String year;
        private String month;
        private String day;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Callers pass false: this dialog picks a date only.
         */
        public Builder setSupportTime(boolean supportTime) {
            return this;
        }

        /**
         * Kept for the callers; without time wheels it changes nothing.
         */
        public Builder setTwelveHour(boolean twelveHour) {
            return this;
        }

        /**
         * Numeric text such as "2026", "03", "09".
         */
        public Builder setDefaultValue(String year, String month, String day) {
            this.year = year;
            this.month = month;
            this.day = day;
            return this;
        }

        public Builder setCanceledTouchOutside(boolean canceledTouchOutside) {
            this.isCanceledTouchOutside = canceledTouchOutside;
            return this;
        }

        public Builder setOnDateResultListener(OnDateResultListener resultListener) {
            this.mOnDateResultListener = resultListener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public MDatePickerDialog build() {
            MDatePickerDialog dialog = new MDatePickerDialog(mContext);
            dialog.setCanceledOnTouchOutside(isCanceledTouchOutside);
            dialog.mOnDateResultListener = mOnDateResultListener;
            dialog.mCurrentYear = Integer.parseInt(year);
            dialog.mCurrentMonth = Integer.parseInt(month);
            dialog.mCurrentDay = Integer.parseInt(day);
            return dialog;
        }
    }

    /**
     * month is 1-based and Calendar.MONTH is 0-based, hence the minus 1. For example, month 2 in a
     * leap year gives 29.
     */
    private int getDayByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Fills the day column for the month and keeps the picked day, held to the month's last day
     * (31 becomes 30 in April).
     */
    private void updateDay(int year, int month) {
        List<String> listDay = new ArrayList<>();
        int days = getDayByYearMonth(year, month);
        addNumbers(listDay, 1, days);
        mCurrentDay = Math.min(mCurrentDay, days);
        mpvDialogDay.setData(listDay);
        mpvDialogDay.setDefaultValue(mCurrentDay + "", "day", "01");
    }

    /**
     * Appends from..to, zero-padded to two digits: "01".."12".
     */
    private void addNumbers(List<String> list, int from, int to) {
        for (int k = from; k <= to; k++) {
            list.add(String.format("%02d", k));
        }
    }
}
