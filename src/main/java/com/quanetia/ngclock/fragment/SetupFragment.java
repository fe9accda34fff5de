/*
 * Settings screen that shows and edits the period mode and its start days, a change time, the
 * punch interval, the longest work hours and the report format. initView binds the views, most of
 * them into static fields, and calls init, which loads the mode and weekday arrays and builds the
 * two dropdown lists. initData wires the dropdowns, the save button and the input watchers.
 * Pickers and dialogs write their results back into the views, and onFinish also updates the
 * shared day1/day2 values. setParam reads everything back into a SetupParam for SetupControl, and
 * the static refreshData fills the same views from a loaded SetupParam.
 */
package com.quanetia.ngclock.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.activity.AboutActivity;
import com.quanetia.ngclock.adapter.PeriodModeAdapter;
import com.quanetia.ngclock.adapter.PunchIntervalAdapter;
import com.quanetia.ngclock.control.SetupControl;
import com.quanetia.ngclock.entity.MDatePickerDialog;
import com.quanetia.ngclock.entity.MTimeWhellDialog;
import com.quanetia.ngclock.entity.SetupParam;
import com.quanetia.ngclock.utils.BottomPickerNumber;
import com.quanetia.ngclock.utils.BottomPickerTime;
import com.quanetia.ngclock.utils.ZKTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class SetupFragment extends BaseFragment implements View.OnClickListener, BottomPickerNumber.NumberCallbackListener, BottomPickerTime.TimeCallbackListener {

    private ListView minuteListView;    //打卡间隔时间
    private ListView periodListView;    //统计周期
    private RelativeLayout startDayLayout;  //统计周期开始日布局
    /**
     * The start-day rows and the other static views are static so that the static refreshData can
     * reach them; each holds the view that initView last bound.
     */
    private static RelativeLayout startDayLayout2;  //统计周期开始日布局
    private static RelativeLayout startDayLayout3;  //统计周期开始日布局
    private RelativeLayout hoursLayout;     //最长上班时间布局
    private RelativeLayout intervalLayout;  //打卡间隔时间布局
    private RelativeLayout versionLayout;   //查看版本信息布局

    private static EditText tvHours;  //最长上班时间

    private List<String> minuteList = new ArrayList<>();    //间隔时间
    private List<String> periodList = new ArrayList<>();  //统计周期集合

    /**
     * Both arrays are filled in init. A period's position in listMode is the mode number that
     * setParam saves and refreshData reads back, and a weekday's position in listweekly is the
     * stored start day.
     */
    private static String[] listMode, listweekly;
    private static PeriodModeAdapter modeAdapter;   //统计周期适配器
    private SetupControl setupControl;

    public static BottomPickerNumber bottomPickerNumber;    //统计周期开始日期选择器
    public static BottomPickerTime bottomPickerTime;   //转换时间选择器
    /**
     * miniteFlag and periodFlag record whether each dropdown list is open. startDayFlag is set
     * only after a tap on the second start-day row, and it tells onFinish to write day2 instead of
     * day1.
     */
    private boolean miniteFlag = false, periodFlag = false, startDayFlag = false, hoursFlag = false;    //间隔时间,周期,周开始统计日展示标志
    private static TextView tvChangeTime;   //修改转换时间
    private static TextView tvHH, tvDecimal;

    /**
     * In semi-monthly mode day2 is the first day (row two) and day1 the second (row three);
     * monthly mode uses day1 alone. setParam refuses a semi-monthly save unless day1 - day2 >= 1.
     */
    private static int day1 = 16, day2 = 1;

    /**
     * Written only by setStateIn.
     */
    private int reportCalType;
    private static TextView tvStartDaytitle;    //周期描述
    private static TextView tvStartDay;    //开始记录日期/月初日期
    public static TextView tvStartDayTitle2;
    private static TextView tvStartDay2;
    public static TextView tvStartDayTitle3;
    private static TextView tvStartDay3;
    private static EditText edMinute; //打卡间隔
    private static TextView tvPeriod;   //统计周期
    private static TextView tvMinite;   //间隔时间
    private ImageView imPeriod, imMinute, imChangeTime;
    private Button mRightAdd;
    private String modeString = "Weekly";

    @Override
    protected void initView() {
        // mContext is assigned first because initData's adapters and the pickers and dialogs
        // opened later all use it.
        mContext = getContext();
        setRightAdd(R.mipmap.ic_save);
        startDayLayout = contentView.findViewById(R.id.start_day_layout);
        startDayLayout2 = contentView.findViewById(R.id.start_day_layout2);
        startDayLayout3 = contentView.findViewById(R.id.start_day_layout3);
        minuteListView = contentView.findViewById(R.id.punch_minute_list);
        periodListView = contentView.findViewById(R.id.pay_period_list);
        hoursLayout = contentView.findViewById(R.id.hours_layout);
        intervalLayout = contentView.findViewById(R.id.interval_layout);
        versionLayout = contentView.findViewById(R.id.about_version);
        tvHours = contentView.findViewById(R.id.et_longest_hours);
        edMinute =  contentView.findViewById(R.id.ed_minute);
        tvChangeTime = (TextView) contentView.findViewById(R.id.tv_change_time);
        tvStartDay = contentView.findViewById(R.id.tv_start_daty);
        tvStartDay2 = contentView.findViewById(R.id.tv_start_daty2);
        tvStartDay3 = contentView.findViewById(R.id.tv_start_daty3);
        tvStartDaytitle = (TextView) contentView.findViewById(R.id.tv_startday_title);
        tvPeriod = contentView.findViewById(R.id.tv_period_mode);
        tvMinite = contentView.findViewById(R.id.tv_minute_display);
        imPeriod = contentView.findViewById(R.id.im_period_mode);
        imMinute = contentView.findViewById(R.id.im_minute_next);
        imChangeTime = contentView.findViewById(R.id.im_change_time);
        tvDecimal = contentView.findViewById(R.id.tv_state_decimal);
        tvHH = contentView.findViewById(R.id.tv_state_hh);
        mRightAdd = contentView.findViewById(R.id.right_add);
        tvStartDayTitle2 = contentView.findViewById(R.id.tv_startday_title2);
        tvStartDayTitle3 = contentView.findViewById(R.id.tv_startday_title3);
        tvPeriod.setOnClickListener(this);
        imPeriod.setOnClickListener(this);
        imMinute.setOnClickListener(this);
        tvStartDay.setOnClickListener(this);
        tvStartDay2.setOnClickListener(this);
        tvChangeTime.setOnClickListener(this);
        imChangeTime.setOnClickListener(this);
        startDayLayout.setOnClickListener(this);
        startDayLayout2.setOnClickListener(this);
        startDayLayout3.setOnClickListener(this);
        hoursLayout.setOnClickListener(this);
        intervalLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        tvHH.setOnClickListener(this);
        tvDecimal.setOnClickListener(this);

        // init fills listMode, listweekly and the two lists that initData's adapters wrap.
        init();
    }

    /**
     * Reset to 0 on every period pick. refreshData sets it from the saved start day, minus one in
     * the two day-of-month modes.
     */
    public static int startDayIndex;

    NumberCallbackListener numberCallbackListener;

    /**
     * 监听重写
     *
     * @param result
     */
    @Override
    public void onFinish(String result) {

        // Receives the number picker's text for selectTv. Weekly and bi-weekly modes copy the text
        // as is. In semi-monthly mode a numeric pick goes to day2 when startDayFlag is set, which
        // also clears the flag, and otherwise goes to day1. The remaining modes write numeric
        // picks to day1. For example, picking 5 on row two sets day2 = 5 and shows "5 of the
        // month". A non-numeric result only changes the text.
        Log.d("onFinish11","==="+result);
        String period = tvPeriod.getText().toString();
        if (period.equals(listMode[0]) || period.equals(listMode[1])) {
            selectTv.setText(result);
        } else if (period.equals(listMode[2])) {
            if (!isNumeric(result)) {
                selectTv.setText(result);
            } else {
                if (startDayFlag) {
                    day2 = Integer.parseInt(result);
                    selectTv.setText(result + " of the month");
                    startDayFlag = false;
                } else {
                    day1 = Integer.parseInt(result);
                    selectTv.setText(result + " of the month");
                }
            }
        } else if (!isNumeric(result)) {
            selectTv.setText(result);
        } else {
            day1 = Integer.parseInt(result);
            selectTv.setText(result + " of the month");
        }
    }

    /**
     * Matches the whole string against digits, so "16" gives true and "Monday" gives false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (pattern.matcher(str).matches() == false) {
            return false;
        } else {
            return true;
        }
    }

    public void setNumberListener(NumberCallbackListener callbackListener) {
        numberCallbackListener = callbackListener;
    }

    /**
     * This nested interface, with onFinish(int), is separate from
     * BottomPickerNumber.NumberCallbackListener, whose onFinish(String) the fragment implements.
     */
    public interface NumberCallbackListener {
        void onFinish(int minute);
    }


    @Override
    protected void initData() {
        modeAdapter = new PeriodModeAdapter(mContext, periodList);

        // Both dropdown lists start hidden. onClick toggles them from their header rows, and each
        // item click closes its own list.
        minuteListView.setVisibility(View.GONE);
        periodListView.setVisibility(View.GONE);
        // Row two is shown only for semi-monthly mode, by the period click handler or by
        // refreshData.
        startDayLayout2.setVisibility(View.GONE);
        periodListView.setAdapter(modeAdapter);
        minuteListView.setAdapter(new PunchIntervalAdapter(mContext, minuteList));

        periodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selectPosition, long id) {

                // Choosing a period resets the start-day rows to that mode's defaults. Row one
                // always returns to the first weekday. Row two appears only for semi-monthly. Row
                // three shows a bi-weekly date, the second semi-monthly day, or the monthly day,
                // and is hidden for the first mode.
                modeAdapter.selectItem(selectPosition);
                modeString = listMode[selectPosition];
                tvPeriod.setText(modeString);
                startDayIndex = 0;
                if (selectPosition == 0) {
                    tvStartDay.setText(listweekly[0]);
                    tvStartDaytitle.setText(getResources().getString(R.string.setup_start_day_title_week));
                    startDayLayout2.setVisibility(View.GONE);
                    startDayLayout3.setVisibility(View.GONE);
                } else if (selectPosition == 1) {
                    tvStartDay.setText(listweekly[0]);
                    tvStartDaytitle.setText(getResources().getString(R.string.setup_start_day_title_week));
                    startDayLayout2.setVisibility(View.GONE);
                    tvStartDayTitle3.setText(getResources().getString(R.string.effect_start_date));
                    // In bi-weekly mode row three holds a yyyy-MM-dd date with a calendar icon.
                    // Because the text has no "of", onClick opens showDate for it, and setParam
                    // later strips the dashes to store 20200101.
                    tvStartDay3.setText("2020-01-01");

                    Drawable drable = getResources().getDrawable(R.mipmap.ic_attendace);
                    drable.setBounds(0, 0, drable.getMinimumWidth(), drable.getMinimumHeight());
                    tvStartDay3.setCompoundDrawables(null, null, drable, null);
                    startDayLayout3.setVisibility(View.VISIBLE);
                } else if (selectPosition == 2) {
                    tvStartDay.setText(listweekly[0]);
                    tvStartDaytitle.setText(getResources().getString(R.string.setup_start_day_title_week));
                    // The days shown are the ones Save writes: day2 = 1 and day1 = 16.
                    day2 = 1;
                    day1 = 16;
                    tvStartDay2.setText("1 of the month");
                    tvStartDay3.setText("16 of the month");
                    // Clears the right-hand icon that the bi-weekly branch may have set.
                    tvStartDay3.setCompoundDrawables(null,null,null,null);
                    tvStartDayTitle2.setText(getResources().getString(R.string.start_day_title1));
                    tvStartDayTitle3.setText(getResources().getString(R.string.setup_start_day_title2));
                    startDayLayout2.setVisibility(View.VISIBLE);
                    startDayLayout3.setVisibility(View.VISIBLE);
                } else {
                    tvStartDay.setText(listweekly[0]);
                    tvStartDaytitle.setText(getResources().getString(R.string.setup_start_day_title_week));
                    startDayLayout2.setVisibility(View.GONE);
                    tvStartDayTitle3.setText(getResources().getString(R.string.start_date_of_the_month));
                    // Monthly mode uses only day1. day2 keeps its last value, and setParam ignores
                    // it in this mode.
                    day1 = 1;
                    tvStartDay3.setText("1 of the month");
                    tvStartDay3.setCompoundDrawables(null,null,null,null);
                    startDayLayout3.setVisibility(View.VISIBLE);
                }

                // Closes the list and turns the arrow back, as a second tap on the header would.
                periodFlag = false;
                imPeriod.setImageDrawable(getResources().getDrawable(R.mipmap.ic_next));
                periodListView.setVisibility(View.GONE);

            }
        });

        minuteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Item positions 0..9 map to intervals 1..10, matching the labels init builds.
                edMinute.setText(String.valueOf(position + 1));
                miniteFlag = false;
                imMinute.setImageDrawable(getResources().getDrawable(R.mipmap.ic_next));
                minuteListView.setVisibility(View.GONE);

            }
        });

        //修改
        mRightAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setParam();
            }
        });

        //监听间隔时间
        edMinute.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty input is replaced with "0". That setText re-enters this watcher, which
                // then takes the last branch and accepts 0.
                if (TextUtils.isEmpty(s)) {
                    edMinute.setText("0");// 首次跟新view
                    edMinute.setSelection(1);// 首次光标放在末尾

                } else if (s.length() == 2 && s.charAt(0) == '0') {// 出现前导0时去掉0，更新到view
                        // For example, typing 3 after the 0 gives "03", which is shown as "3".
                        edMinute.setText(s.subSequence(1, 2));

                        edMinute.setSelection(1);

                } else {
                    // Keeps the interval in 0..10. "12" shows a dialog and is cut back to its
                    // first digit, "1". "10" passes because only values above 10 are refused. The
                    // shortened text re-enters the watcher and is accepted.
                    int minute = Integer.parseInt(String.valueOf(edMinute.getText()));

                    if (minute > 10) {
                        ZKTools.initDialog(mContext, getString(R.string.duplicate_title), getString(R.string.duplicate_message));
                        edMinute.setText(s.subSequence(0, 1));
                        edMinute.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //最多记录小时监听
        tvHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The hours field may be empty while the user edits it; setParam checks for that
                // on save.
                if (tvHours.getText() != null && !"".equals(tvHours.getText().toString())) {
                    if (s.length() == 2 && s.charAt(0) == '0') {// 出现前导0时去掉0，更新到view
                        tvHours.setText(s.subSequence(1, 2));
                        tvHours.setSelection(1);
                    } else {
                        // Keeps hours at two digits, 0..99. "100" shows a dialog and is cut to
                        // "10", with the cursor after both digits. Zero passes here but is refused
                        // by setParam.
                        int hours = Integer.parseInt(String.valueOf(tvHours.getText()));

                        if (hours > 99) {
                            ZKTools.initDialog(mContext, getString(R.string.longest_work_title), getString(R.string.longest_work_message));
                            tvHours.setText(s.subSequence(0, 2));
                            tvHours.setSelection(2);
                        }
                    }
                }




            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });




    }

    protected int loadLayout() {
        return R.layout.fragment_setup;
    }

    /**
     * Always creates a fresh SetupControl before loading; refrush does the same work but reuses an
     * existing controller.
     */
    public void loadParam() {

        setupControl = new SetupControl(mContext);
        setupControl.loadParam();
    }

    private void init() {
        // periodList copies listMode element by element, so the indices in the two agree, and
        // setParam compares the shown mode against either one.
        listMode = getResources().getStringArray(R.array.period_mode);
        listweekly = getResources().getStringArray(R.array.weekly_array);
        periodList.clear();
        minuteList.clear();
        for (String s : listMode) {
            periodList.add(s);
        }

        // Builds the ten interval labels: "1 minute", then "2 minutes" through "10 minutes".
        for (int i = 1; i < 11; i++) {
            if (i == 1) {
                minuteList.add(i + " minute");
            } else {
                minuteList.add(i + " minutes");
            }

        }

    }

    /**
     * One handler serves every row. A row and its text or icon share a case, so tapping either
     * opens the same picker or toggles the same list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_day_layout:
            case R.id.tv_start_daty:
                // Splitting on "of" turns "16 of the month" into "16" as the picker's default.
                // Text without "of" passes through trimmed.
                initStartDay(1, tvStartDay, tvStartDay.getText().toString().split("of")[0].trim());
                break;
            case R.id.start_day_layout2:
            case R.id.tv_start_daty2:
                // Flags the coming pick as day2, which onFinish checks.
                startDayFlag = true;
                initStartDay(2, tvStartDay2, tvStartDay2.getText().toString().split("of")[0].trim());
                break;
            case R.id.start_day_layout3:
                // Row three holds either a day of the month (semi-monthly or monthly) or a
                // yyyy-MM-dd date (bi-weekly). The "of" test chooses between the number picker and
                // the date dialog.
                startDayFlag = false;
                if (tvStartDay3.getText().toString().contains("of")){
                    initStartDay(2, tvStartDay3, tvStartDay3.getText().toString().split("of")[0].trim());
                }else{
                    showDate();
                }
                break;
            case R.id.im_minute_next:
            case R.id.tv_minute_display:
                if (miniteFlag) {
                    miniteFlag = false;
                    imMinute.setImageDrawable(getResources().getDrawable(R.mipmap.ic_next));
                    minuteListView.setVisibility(View.GONE);
                } else {
                    miniteFlag = true;
                    imMinute.setImageDrawable(getResources().getDrawable(R.mipmap.ic_down));
                    minuteListView.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.im_period_mode:
            case R.id.tv_period_mode:
                // Toggling the period list also clears any pending row-two flag.
                startDayFlag = false;
                if (periodFlag) {
                    periodFlag = false;
                    imPeriod.setImageDrawable(getResources().getDrawable(R.mipmap.ic_next));
                    periodListView.setVisibility(View.GONE);
                } else {
                    periodFlag = true;
                    imPeriod.setImageDrawable(getResources().getDrawable(R.mipmap.ic_down));
                    periodListView.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.hours_layout:
                // Focuses the hours field with the cursor at the end of its text and asks the
                // input method to show the soft keyboard.
                hoursFlag = true;
                tvHours.setFocusable(true);
                tvHours.setFocusableInTouchMode(true);
                tvHours.requestFocus();
                tvHours.setSelection(tvHours.getText().length());
                InputMethodManager imm = (InputMethodManager) tvHours.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(tvHours, 0);
                break;
            case R.id.interval_layout:

                edMinute.setFocusable(true);
                edMinute.setFocusableInTouchMode(true);
                edMinute.requestFocus();
                edMinute.setSelection(edMinute.getText().length());
                InputMethodManager intervalImm = (InputMethodManager) edMinute.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                intervalImm.showSoftInput(edMinute, 0);
                break;
            case R.id.about_version:
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.im_change_time:
            case R.id.tv_change_time:
                // The current text is passed as the dialog title, and showTime also parses it for
                // the dialog's defaults.
                showTime(tvChangeTime.getText().toString());
                break;
            case R.id.tv_state_hh:
                // The HH toggle passes false and the decimal toggle passes true; setStateIn turns
                // these into reportCalType 1 and 0.
                setStateIn(false);
                break;
            case R.id.tv_state_decimal:
                setStateIn(true);
                break;
        }
    }

    /**
     * Reads the views into a SetupParam and saves it through SetupControl. A failed check shows a
     * dialog and returns before SetParam is called.
     */
    private void setParam() {
        SetupParam setupParam = new SetupParam();
        String modeStr = tvPeriod.getText().toString();
        // The saved mode is the index of the shown text in listMode. If no entry matches,
        // setPeriodMode is not called.
        for (int i = 0; i < listMode.length; i++) {
            if (modeStr.equals(listMode[i])) {
                setupParam.setPeriodMode(i);
            }
        }

        String startday = tvStartDay.getText().toString();

        String startday3 = tvStartDay3.getText().toString();
        // A bi-weekly start of "2020-01-01" becomes "20200101" and is stored as the integer
        // 20200101. refreshData splits it back at positions 4 and 6.
        String biWeekStart = startday3.replaceAll("-", "");
        for (int i = 0; i < listweekly.length; i++) {
            // A weekday match copies the row-one index into all three weekday fields. For
            // semi-monthly and monthly modes, the start-day value is then overwritten below.
            if (listweekly[i].equals(startday)) {
                setupParam.setStartDay(i);
                setupParam.setStartMonWeekday(i);
                setupParam.setStartSemiMonWeekday(i);
            }
            if (modeStr.equals(periodList.get(1))) {
                setupParam.setStartBiWeek(Integer.valueOf(biWeekStart));
            }

        }

        if (modeStr.equals(periodList.get(2))) {
            // Packs both semi-monthly days into one int, with day2 in the upper 16 bits and day1
            // in the lower. For day2 = 1 and day1 = 16 this gives 65536 + 16 = 65552.
            setupParam.setStartDay(day2 * 65536 + day1);
        } else if (modeStr.equals(periodList.get(3))) {
            setupParam.setStartDay(day1);
        }

        // The change time is text like "07:30 PM": hour at 0..2, minute at 3..5, AM/PM from 6. It
        // is saved as seconds from midnight. 07:30 PM gives (7 % 12 + 12) * 3600 + 30 * 60 =
        // 70200. 12:15 AM keeps the hour at 0 and gives 900, and 12:00 PM gives 43200.
        String changetime = tvChangeTime.getText().toString();
        int time = 0;
        if (changetime.substring(6).equals("PM")) {
            time = (Integer.parseInt(changetime.substring(0, 2)) % 12 + 12) * 60 * 60;
        } else if (Integer.parseInt(changetime.substring(0, 2)) != 12) {
            time = Integer.parseInt(changetime.substring(0, 2)) * 60 * 60;
        }
        int minuteSeconds = Integer.parseInt(changetime.substring(3, 5)) * 60;
        setupParam.setChangeTime((time + minuteSeconds) + "");

        setupParam.setPunchInterval(edMinute.getText().toString());

        //开始统计日 比 结束统计日
        if (modeStr.equals(periodList.get(2))) {
            // The second day must come after the first. day1 = 16 with day2 = 1 gives 15 and
            // passes; equal days give 0 and are refused.
            int day = day1 - day2;
            if (day<1){
                ZKTools.initDialog(getActivity(), "Tips", mContext.getString(R.string.st_to_end_title));
                return;
            }
        }

                // Empty hours only show a prompt; nothing is saved, because SetParam is reached
                // only in the else branch.
                String hours = tvHours.getText().toString();
                if (TextUtils.isEmpty(hours)) {
                    ZKTools.initDialog(getActivity(), "Tips", "please input work hours");

                } else {
                    if (Integer.valueOf(hours)==0){
                        ZKTools.initDialog(getActivity(), "Tips", getString(R.string.longest_work_message));
                        return;
                    }
                    // Hours are stored as seconds, so 8 becomes 28800.
                    setupParam.setHours((Integer.parseInt(hours) * 60 * 60) + "");

                    // reportCalType is 0 for decimal and 1 for HH; setStateIn keeps it in step with
                    // the two toggles.
                    setupParam.setReportCalType(reportCalType);

                    // setupControl is still null if neither loadParam nor refrush has run yet.
                    if (setupControl == null) {
                        setupControl = new SetupControl(mContext);
                    }

                    setupControl.SetParam(setupParam);

                }





    }

    /**
     * The view the number picker writes into. initStartDay sets it before each pick, and onFinish
     * reads it.
     */
    public static TextView selectTv;

    /**
     * 选择起算天
     *
     * @param index 1 与其它值选用不同的选择器布局
     * @param tv    选中显示的控件
     * @param str   默认值
     */
    private void initStartDay(int index, TextView tv, String str) {
        // Index 1 (row one) passes 2 to BottomPickerNumber, and any other index passes 1. The
        // listener is attached right after show, so picks reach onFinish.
        selectTv = tv;
        if (1 != index) {
            bottomPickerNumber = new BottomPickerNumber(mContext, R.style.BottomFullDialog, 1, str);
        } else {
            bottomPickerNumber = new BottomPickerNumber(mContext, R.style.BottomFullDialog, 2, str);
        }

        bottomPickerNumber.show();
        bottomPickerNumber.setNumberListener(this);
    }

    private void initTimePicker() {
        // Opens BottomPickerTime with this fragment as its listener, so its result arrives in
        // onFinishTime.
        bottomPickerTime = new BottomPickerTime(mContext, R.style.BottomFullDialog);
        bottomPickerTime.show();
        bottomPickerTime.setTimeListener(this);
    }


    @Override
    public void onFinishTime(String hour, String min, String AM) {
    }

    private void showTime(String title){
        String changeTime = tvChangeTime.getText().toString();
        Log.e("zjs","changetime= "+changeTime);
        // Expects "hh:mm AM" text: a two-digit hour, a colon, a two-digit minute, a space, then
        // the AM/PM mark. The result listener writes the text back in the same shape, which keeps
        // it parseable here and in setParam.
        String defaultHour = changeTime.substring(0,2);
        String defaultMinute = changeTime.substring(3,5);
        String defaultAmPm = changeTime.substring(6);

        new MTimeWhellDialog.Builder(mContext,title)
                // 是否支持时分秒
                .setSupportTime(false)
                // 是否支持十二小时
                .setTwelveHour(true)
                //默认值
                .setDefaultValue(defaultAmPm,defaultHour,defaultMinute)
                // 点击外部是否可以取消
                .setCanceledTouchOutside(false)
                // 选择监听
                .setOnTimeResultListener(new MTimeWhellDialog.OnTimeResultListener() {

                    @Override
                    public void onTimeResult(String amPm, String hour,String min) {
                        tvChangeTime.setText(hour + ":" + min + " " + amPm);
                    }
                }).build().show();

    }

    /**
     * Fills the static views from a loaded SetupParam; a null refresh counts as false and changes
     * nothing. It needs initView and init to have bound the static views and filled the arrays.
     * The mode value and the weekday values must be valid indices into listMode and listweekly.
     */
    public static void refreshData(Context context, Boolean refresh, SetupParam param) {

        if (refresh == null) {
            refresh = false;
        }

        if (refresh) {
            if (param.getPeriodMode() == 0) {
                tvStartDaytitle.setText(context.getString(R.string.setup_start_day_title_week));
                tvStartDay.setText(listweekly[param.getStartDay()]);
                startDayLayout2.setVisibility(View.GONE);

                startDayIndex = param.getStartDay();
                startDayLayout3.setVisibility(View.GONE);
            } else if (param.getPeriodMode() == 1) {

                tvStartDaytitle.setText(context.getString(R.string.setup_start_day_title_week));
                tvStartDay.setText(listweekly[param.getStartDay()]);
                startDayLayout2.setVisibility(View.GONE);

                startDayIndex = param.getStartDay();
                startDayLayout3.setVisibility(View.VISIBLE);

                // The stored bi-weekly date must have eight digits: 20200101 is shown as
                // "2020-01-01".
                String time = String.valueOf(param.getStartBiWeek());
                tvStartDay3.setText(time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8));

            } else if (param.getPeriodMode() == 2) {
                // Here getStartDay is the first day and getStartDay2 the second, restoring day2
                // and day1 as setParam uses them. A zero value leaves that row's text unchanged.
                startDayIndex = param.getStartDay() - 1;
                day1 = param.getStartDay2();
                day2 = param.getStartDay();
                tvStartDaytitle.setText(context.getString(R.string.setup_start_day_title_week));
                tvStartDay.setText(listweekly[param.getStartSemiMonWeekday()]);
                if (param.getStartDay() !=0){
                    tvStartDay2.setText(param.getStartDay() + " of the month");
                }
                if (param.getStartDay2() != 0){
                    tvStartDay3.setText(param.getStartDay2() + " of the month");
                }
                tvStartDay3.setCompoundDrawables(null,null,null,null);
                tvStartDayTitle2.setText(context.getString(R.string.start_day_title1));
                tvStartDayTitle3.setText(context.getString(R.string.setup_start_day_title2));
                startDayLayout2.setVisibility(View.VISIBLE);
                startDayLayout3.setVisibility(View.VISIBLE);

            } else if (param.getPeriodMode() == 3) {
                tvStartDaytitle.setText(context.getString(R.string.setup_start_day_title_week));
                tvStartDay.setText(listweekly[param.getStartMonWeekday()]);
                startDayIndex = param.getStartDay() - 1;
                // Monthly mode restores only day1 from the stored start day.
                day1 = param.getStartDay();
                tvStartDayTitle3.setText(context.getString(R.string.start_date_of_the_month));
                tvStartDay3.setText(param.getStartDay() + " of the month");
                tvStartDay3.setCompoundDrawables(null,null,null,null);
                startDayLayout2.setVisibility(View.GONE);
                startDayLayout3.setVisibility(View.VISIBLE);
            }

            // Restores the mode label and the adapter's selection from the same index.
            tvPeriod.setText(listMode[param.getPeriodMode()]);
            modeAdapter.selectItem(param.getPeriodMode());
            tvChangeTime.setText(param.getChangeTime());
            edMinute.setText(param.getPunchInterval());
            tvHours.setText(param.getHours());

            // performClick runs setStateIn, so the toggle colors and reportCalType are restored
            // together. A report type of 0 selects decimal.
            if (param.getReportCalType() == 0) {
                tvDecimal.performClick();
            } else {
                tvHH.performClick();
            }
        }

    }

    /**
     * true highlights the decimal toggle and sets reportCalType to 0; false highlights HH and sets
     * 1. The highlighted toggle gets textview_border1 and white text, and the other gets
     * textview_border.
     */
    private void setStateIn(boolean state){

        if (state){
            tvDecimal.setBackground(getResources().getDrawable(R.drawable.textview_border1));
            tvHH.setBackground(getResources().getDrawable(R.drawable.textview_border));
            tvDecimal.setTextColor(getResources().getColor(R.color.color_white));
            tvHH.setTextColor(getResources().getColor(R.color.color_welcome_back));
            reportCalType=0;
        }else {
            tvHH.setBackground(getResources().getDrawable(R.drawable.textview_border1));
            tvDecimal.setBackground(getResources().getDrawable(R.drawable.textview_border));
            tvHH.setTextColor(getResources().getColor(R.color.color_white));
            tvDecimal.setTextColor(getResources().getColor(R.color.color_welcome_back));
            reportCalType=1;
        }
    }

    /**
     * Reloads the settings through SetupControl, creating one only when none exists yet.
     */
    public void refrush(){

        if (setupControl == null) {
            setupControl = new SetupControl(mContext);
        }

        setupControl.loadParam();
    }

    /**
     * Splits row three's yyyy-MM-dd text into year, month and day for the dialog's defaults, so
     * the text must have three dash-separated parts.
     */
    private void showDate() {
        String startday3 = tvStartDay3.getText().toString();
        String[] dateParts = startday3.split("-");
        new MDatePickerDialog.Builder(mContext)
                // 是否支持时分秒
                .setSupportTime(false)
                // 是否支持十二小时
                .setTwelveHour(true)
                //默认值
                .setDefaultValue(dateParts[0],dateParts[1],dateParts[2])
                // 点击外部是否可以取消
                .setCanceledTouchOutside(false)
                // 选择监听
                .setOnDateResultListener(new MDatePickerDialog.OnDateResultListener() {


                    public void onDateResult(long millis) {

                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(millis);
                        // Formats the chosen millis back to yyyy-MM-dd, the shape that showDate
                        // splits and setParam reduces to digits.
                        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                        sdf.applyPattern("yyyy-MM-dd");
                        tvStartDay3.setText(sdf.format(new Date(millis)));
                    }


                }).build().show();
    }
}
