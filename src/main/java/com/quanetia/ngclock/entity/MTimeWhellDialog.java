/*
 * Shows a dialog of three WheelViewTime wheels for AM/PM, hour and minute, created only through
 * Builder. Builder's applyConfig copies every builder setting into the dialog's private fields
 * before onCreate reads them. initData finds each wheel's starting item by looking up the preset
 * text in that wheel's item list, so presets are matched by exact text. Scrolling a wheel calls
 * onItemSelected, which stores the picked text and its parsed number. Confirm passes the AM/PM,
 * hour and minute strings to OnTimeResultListener and closes the dialog, and cancel just closes
 * it.
 */
package com.quanetia.ngclock.entity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanetia.ngclock.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MTimeWhellDialog extends Dialog implements MPickerView.OnSelectListener, View.OnClickListener, WheelViewTime.OnItemSelectedListener {

    private static final String TAG = MTimeWhellDialog.class.getSimpleName();

    /**
     * The numeric hour from the last hour pick. Confirm reports mCurrentHourString instead.
     */
    private int mCurrentHour;
    /**
     * The hour text that confirm reports. It starts as the Builder's hour and changes with each
     * hour pick.
     */
    private String mCurrentHourString;
    private Context mContext;
    private WheelViewTime mpvDialogYear;
    private WheelViewTime mpvDialogMonth;
    private WheelViewTime mpvDialogDay;
    private TextView tvDialogBottomCancel;
    private TextView tvDialogBottomConfirm;
    private TextView tvDialogTopConfirm;
    private String mTitle;
    private OnTimeResultListener mOnTimeResultListener;
    /**
     * Starts as the Builder's AM/PM and can be null until the user picks one.
     */
    private String mCurrentAmPm;
    /**
     * mCurrentMonth and mCurrentDay hold parsed copies of the hour and minute, and only the log
     * lines read them.
     */
    private int mCurrentMonth;
    private int mCurrentDay;
    private int mGravity;
    private LinearLayout llDialogBottom;
    private LinearLayout llDialog;
    private static final int SPACE = 5;

    /**
     * Unset sizes and colours are 0, and initData skips both 0 and -1.
     */
    private int mCancelTextColor;
    private float mCancelTextSize;
    private int mConfirmTextColor;
    private float mConfirmTextSize;
    private boolean isCanceledTouchOutside;
    /**
     * Controls only whether confirm turns a null AM/PM into "AM".
     */
    private boolean isSupportTime;
    private boolean isTwelveHour;
    private int mCurrentMinute;
    private String mCurrentMinuteString;
    private String defaulValue;

    /**
     * Private, so Builder.build is the only caller, and applyConfig then fills in the rest of the
     * fields.
     */
    private MTimeWhellDialog(Context context, String value) {
        super(context);
        defaulValue = value;
    }


    /**
     * Inflates the layout first, then looks up the views, then loads the data. initData would meet
     * null views if initView had not run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_whell_picker);
        initView();
        initData();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        mpvDialogDay = findViewById(R.id.mpvDialogDay);
        mpvDialogYear = findViewById(R.id.mpvDialogYear);
        mpvDialogMonth = findViewById(R.id.mpvDialogMonth);
        tvDialogBottomCancel = findViewById(R.id.tvDialogBottomCancel);
        tvDialogBottomConfirm = findViewById(R.id.tvDialogBottomConfirm);
        llDialogBottom = findViewById(R.id.llDialogBottom);
        llDialog = findViewById(R.id.llDialog);

        // Wheel scrolling reports to onItemSelected, and the two buttons report to onClick.
        mpvDialogYear.setOnItemSelectedListener(this);
        mpvDialogMonth.setOnItemSelectedListener(this);
        mpvDialogDay.setOnItemSelectedListener(this);
        tvDialogBottomCancel.setOnClickListener(this);
        tvDialogBottomConfirm.setOnClickListener(this);
    }


    private void initData() {
        List<String> amPmItems = new ArrayList<>();
        List<String> hourItems = new ArrayList<>();
        List<String> minuteItems = new ArrayList<>();
        amPmItems.add("AM");
        amPmItems.add("PM");


        mpvDialogYear.setData(amPmItems);
        // amPm must be exactly "AM" or "PM". Null or any other text makes indexOf return -1.
        mpvDialogYear.setSelectedItemPosition(amPmItems.indexOf(mCurrentAmPm));

        // 如果是12小时
        if (isTwelveHour) {
            // Gives "01" to "12". A preset of "05" lands at index 4, while "5" finds no match.
            addTimeData(hourItems, 13, 0);
            mpvDialogMonth.setData(hourItems);
            mpvDialogMonth.setSelectedItemPosition(hourItems.indexOf(mCurrentHourString));
        }

        // Produces "01" to "59" followed by "00", which is 60 entries.
        addTimeData(minuteItems, 61, 60);
        mpvDialogDay.setData(minuteItems);
        // Presets the minute by its text. "30" selects index 29, and "00" selects index 59 because
        // the zero entry is last.
        mpvDialogDay.setSelectedItemPosition(minuteItems.indexOf(mCurrentMinuteString));


        Window dialogWindow = getWindow();
        // applyConfig has already turned an unset gravity into CENTER.
        dialogWindow.setGravity(mGravity);
        setCanceledOnTouchOutside(isCanceledTouchOutside);
        dialogWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.wite_dialog));
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // On a display 720 pixels wide, this gives 640 pixels. The change takes effect only at
        // setAttributes below.
        p.width = d.getWidth() - 80; // 宽度为屏幕宽度减80

        // 设置按钮文字大小和颜色
        if (mConfirmTextSize != 0 && mConfirmTextSize != -1) {
            if (tvDialogTopConfirm != null) tvDialogTopConfirm.setTextSize(mConfirmTextSize);
            tvDialogBottomConfirm.setTextSize(mConfirmTextSize);
        }
        if (mConfirmTextColor != 0 && mConfirmTextColor != -1) {
            if (tvDialogTopConfirm != null) tvDialogTopConfirm.setTextColor(mConfirmTextColor);
            tvDialogBottomConfirm.setTextColor(mConfirmTextColor);
        }
        if (mCancelTextSize != 0 && mCancelTextSize != -1) {
            tvDialogBottomCancel.setTextSize(mCancelTextSize);
        }
        if (mCancelTextColor != 0 && mCancelTextColor != -1) {
            tvDialogBottomCancel.setTextColor(mCancelTextColor);
        }
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onItemSelected(WheelViewTime wheelViewTime, Object selected, int postion) {
        // selected is an item from one of the String lists set in initData, so the casts hold.
        // postion is not used. Each hour or minute pick keeps both forms, so "07" is stored as
        // "07" and as 7.
        switch (wheelViewTime.getId()) {
            case R.id.mpvDialogYear:
                mCurrentAmPm = (String) selected;
                break;
            case R.id.mpvDialogMonth:
                mCurrentMonth = Integer.parseInt((String) selected);
                mCurrentHour = Integer.parseInt((String) selected);
                mCurrentHourString = (String) selected;
                break;
            case R.id.mpvDialogDay:
                mCurrentDay = Integer.parseInt((String) selected);
                mCurrentMinute = Integer.parseInt((String) selected);
                mCurrentMinuteString = (String) selected;
                break;
        }

        Log.i(TAG, mCurrentAmPm + "-" + mCurrentMonth + "-" + mCurrentDay);
    }

    @Override
    public void onSelect(View view, String selected) {
        // Applies the same field updates as onItemSelected, but for the MPickerView select
        // callback.
        switch (view.getId()) {
            case R.id.mpvDialogYear:
                mCurrentAmPm = selected;
                break;
            case R.id.mpvDialogMonth:
                mCurrentMonth = Integer.parseInt(selected);
                mCurrentHour = Integer.parseInt(selected);
                mCurrentHourString = selected;
                break;
            case R.id.mpvDialogDay:
                mCurrentDay = Integer.parseInt(selected);
                mCurrentMinute = Integer.parseInt(selected);
                mCurrentMinuteString = selected;
                break;
        }
        Log.i(TAG, mCurrentAmPm + "-" + mCurrentMonth + "-" + mCurrentDay);
    }


    @Override
    public void onClick(View v) {
        // With no listener set, confirm neither reports nor closes the dialog.
        switch (v.getId()) {
            case R.id.tvDialogBottomCancel:
                this.dismiss();
                break;
            case R.id.tvDialogBottomConfirm:
                Log.i(TAG, "---" + mCurrentAmPm + "-" + mCurrentMonth + "-" + mCurrentDay + "-" + mCurrentHour + "-" + mCurrentMinute);
                if (mOnTimeResultListener != null) {
                    // With time support on, the strings go out unchanged, so amPm or hour can be
                    // null.
                    if (isSupportTime) {
                        mOnTimeResultListener.onTimeResult(mCurrentAmPm, mCurrentHourString, mCurrentMinuteString);
                    } else {
                        Log.i(TAG, "==" + mCurrentAmPm + "-" + mCurrentHourString + "-" + mCurrentMinuteString);
                        // With time support off, a null AM/PM is reported as "AM".
                        if(mCurrentAmPm==null){
                            mCurrentAmPm = "AM";
                        }
                        mOnTimeResultListener.onTimeResult(mCurrentAmPm, mCurrentHourString, mCurrentMinuteString);
                    }
                    this.dismiss();
                }

                break;

            default:
                break;
        }
    }


    /**
     * Overrides the listener from the Builder. It is read only at confirm time.
     */
    public void setOnTimeResultListener(OnTimeResultListener listener) {
        this.mOnTimeResultListener = listener;
    }

    /**
     * Called once per confirm with the texts held at that moment, for example "AM", "09", "45".
     */
    public interface OnTimeResultListener {
        void onTimeResult(String amPm, String hour, String minute);
    }


    /**
     * Setters only record values and return this for chaining. build copies them into a new
     * dialog, so one builder can make several dialogs.
     */
    public static class Builder {
        private Context mContext;
        private String mTitle;
        private boolean isSupportTime;//是否显示时分
        private boolean isCanceledTouchOutside;//点击靠外时是否隐藏dialog
        private OnTimeResultListener mOnTimeResultListener;
        private boolean isTwelveHour;//如果显示时分,是否是12小时制

        private int mCancelTextColor;
        private float mCancelTextSize;
        private int mConfirmTextColor;
        private float mConfirmTextSize;
        private String defaulValue;
        private String amPm;
        private String hour;
        private String minute;
        private int mGravity;

        /**
         * Unset options keep Java defaults: false flags, zero sizes and colours, null presets and
         * gravity 0.
         */
        public Builder(Context context, String value) {
            this.mContext = context;
            defaulValue = value;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.mGravity = gravity;
            return this;
        }

        /**
         * amPm is the AM/PM label, while hour and minute are the hour and minute text, matched
         * against the wheel entries by indexOf.
         */
        public Builder setDefaultValue(String amPm, String hour, String minute) {
            Log.d("setDefaultValue", "===flag=" + amPm + "==hour==" + hour + "==minute=" + minute);
            this.amPm = amPm;
            this.hour = hour;
            this.minute = minute;
            return this;
        }

        public Builder setCanceledTouchOutside(boolean canceledTouchOutside) {
            this.isCanceledTouchOutside = canceledTouchOutside;
            return this;
        }

        /**
         * Off by default, so a null AM/PM is reported as "AM" unless this is turned on.
         */
        public Builder setSupportTime(boolean supportTime) {
            this.isSupportTime = supportTime;
            return this;
        }

        /**
         * When this is on, initData fills the hour wheel with "01" to "12".
         */
        public Builder setTwelveHour(boolean twelveHour) {
            this.isTwelveHour = twelveHour;
            return this;
        }

        /**
         * initData ignores a size or colour of 0 or -1, for both the confirm and cancel settings.
         */
        public Builder setConfirmStatus(float textSize, int color) {
            this.mConfirmTextSize = textSize;
            this.mConfirmTextColor = color;
            return this;
        }

        public Builder setCancelStatus(float textSize, int color) {
            this.mCancelTextSize = textSize;
            this.mCancelTextColor = color;
            return this;
        }

        public Builder setOnTimeResultListener(OnTimeResultListener resultListener) {
            this.mOnTimeResultListener = resultListener;
            return this;
        }

        private void applyConfig(MTimeWhellDialog dialog) {
            // Gravity.NO_GRAVITY means "not set" and becomes Gravity.CENTER.
            if (mGravity == Gravity.NO_GRAVITY) {
                // The value is written back into the builder, so it stays CENTER for later builds.
                mGravity = Gravity.CENTER;
            }
            dialog.mContext = mContext;
            dialog.mTitle = mTitle;
            dialog.mGravity = mGravity;
            dialog.isSupportTime = isSupportTime;


            dialog.isTwelveHour = isTwelveHour;
            dialog.mConfirmTextSize = mConfirmTextSize;
            dialog.mConfirmTextColor = mConfirmTextColor;
            dialog.mCancelTextSize = mCancelTextSize;
            dialog.mCancelTextColor = mCancelTextColor;
            dialog.isCanceledTouchOutside = isCanceledTouchOutside;
            dialog.mOnTimeResultListener = mOnTimeResultListener;
            dialog.defaulValue = this.defaulValue;
            // initData looks these presets up by text in its item lists when the dialog is first
            // shown.
            dialog.mCurrentAmPm = this.amPm;
            dialog.mCurrentHourString = this.hour;
            dialog.mCurrentMinuteString = this.minute;
        }

        /**
         * Create the custom dialog
         */
        public MTimeWhellDialog build() {
            // Only fields are set here. The views are created in onCreate when the dialog is first
            // shown.
            MTimeWhellDialog dialog = new MTimeWhellDialog(mContext, defaulValue);
            applyConfig(dialog);
            return dialog;
        }


    }

    /**
     * month is 1-based, while Calendar's MONTH is 0-based, so month 12 sets 11, which is December.
     * The other fields keep their current values.
     */
    private int getDayByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Refills the minute wheel with "01" up to the month's day count. The length is at most 32, so
     * zeroIndex 32 is never reached and no "00" is added.
     */
    private void updateDay(int year, int month) {
        ArrayList<String> listDay = new ArrayList<>();
        addTimeData(listDay, getDayByYearMonth(year, month) + 1, 32);
        mpvDialogDay.setData(listDay);
    }

    /**
     * Appends text for k from 1 to length - 1. Values under 10 get a leading zero before zeroIndex
     * is checked, so only a zeroIndex of 10 or more can become "00". For example, length 5 gives
     * "01" to "04".
     */
    private void addTimeData(List<String> items, int length, int zeroIndex) {
        for (int k = 1; k < length; k++) {
            if (k < 10) {
                items.add("0" + k);
            } else {
                if (k == zeroIndex) {
                    items.add("00");
                } else {
                    items.add(String.valueOf(k));
                }
            }
        }
    }
}
