/*
 * Lets a user change the date, time and In/Out state of an existing attendance log and submit the
 * change as an EditMissPunch. initView unpacks an AttLog and a yyyyMMdd date string from the
 * launching intent. It records the PIN, old status and original time on missPunch and fills the
 * date, 24-hour time and state views. The date and time pickers rewrite tvDate as yyyy-MM-dd and
 * tvTime as HH:mm. SetMissPunch parses those texts back, rejects a time later than now and passes
 * the entity to AttendanceControl. refreshData, when given true, returns result 200 and closes.
 */
package com.quanetia.ngclock.activity;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanetia.ngclock.BaseActivity;
import com.quanetia.ngclock.R;
import com.quanetia.ngclock.control.AttendanceControl;
import com.quanetia.ngclock.entity.AttLog;
import com.quanetia.ngclock.entity.EditMissPunch;
import com.quanetia.ngclock.entity.MDatePickerDialog;
import com.quanetia.ngclock.entity.MTimeWhellDialog;
import com.quanetia.ngclock.utils.ZKTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditPunchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = EditPunchActivity.class.getName();
    TextView tv_id,tvDate,tvTime, tvIn,tvOut;
    ImageView imDate,imTime;
    Button btnSave;
    private AttendanceControl mAttControl;
    /**
     * Set only through setStateIn and copied into the entity as its replace status at save time.
     */
    private int punchState = 0;
    /**
     * Built in initView with the original values and completed in SetMissPunch. onActivityResult
     * may replace it with a fresh entity that carries only a PIN.
     */
    private EditMissPunch missPunch;
    /**
     * The substring calls in initView treat this as exactly eight digits: year in chars 0-3, month
     * in 4-5 and day in 6-7.
     */
    private String sDate;

    @Override
    protected int loadLayout() {
        return R.layout.activity_add_punch;
    }

    @Override
    protected void initView() {
        mContext = this;
        setTextTitle(R.string.edit_punch_title);
        Intent intents = getIntent();
        AttLog attLog = (AttLog) intents.getSerializableExtra("attLog");
        sDate = intents.getStringExtra("date");
        setLeftBack();
        tv_id = findViewById(R.id.tv_employee_id);
        tv_id.setOnClickListener(this);
        tvDate=findViewById(R.id.tv_date);
        imDate=findViewById(R.id.im_date);
        imTime=findViewById(R.id.im_time);
        tvDate.setOnClickListener(this);
        imDate.setOnClickListener(this);
        imTime.setOnClickListener(this);
        tvTime=findViewById(R.id.tv_punch_time);
        tvIn=findViewById(R.id.tv_state_in);
        tvOut=findViewById(R.id.tv_state_out);
        tvTime.setOnClickListener(this);
        tvIn.setOnClickListener(this);
        tvOut.setOnClickListener(this);
        btnSave= findViewById(R.id.user_save_view);
        btnSave.setOnClickListener(this);
        tv_id.setText(attLog.getName());
        missPunch = new EditMissPunch();
        missPunch.setPIN2(attLog.getPin());
        // The status text must be numeric, because Integer.parseInt throws on anything else.
        missPunch.setOldStatus(Integer.parseInt(attLog.getStatus()));

        // The log time is read by position: hour from chars 0-1, minutes from chars 3-4, plus a
        // "PM" marker check. For example, "03:15 PM" gives hour 15 and "15:15", "12:05 PM" gives
        // "12:05" and "12:15 AM" gives "00:15".
        int hour = Integer.parseInt(attLog.getTime().substring(0, 2)) % 12;
        if(attLog.getTime().contains("PM"))
            hour=hour+12;
        // Minutes are copied unchanged from chars 3-4, so "03:15 PM" gives "15:15".
        String time_of_day = hour + ":"+attLog.getTime().substring(3, 5);
        // Padding keeps the hour at two characters, because showTime and SetMissPunch read the
        // hour with substring(0,2) and the minutes with substring(3,5).
        if(hour<10)
            time_of_day="0"+time_of_day;
        // The date is shown as yyyy-MM-dd; showDate reads it back at positions 0-4, 5-7 and 8
        // onward.
        tvDate.setText(sDate.substring(0,4)+"-"+sDate.substring(4,6)+"-"+sDate.substring(6,8));
        // The original time uses slashes, a dash and seconds, giving yyyy/MM/dd-HH:mm:00.
        // SetMissPunch builds the replace time in the same shape.
        String OriginalTime=sDate.substring(0,4)+"/"+sDate.substring(4,6)+"/"+sDate.substring(6,8)+"-"+time_of_day;
        missPunch.setOriginalTime(OriginalTime + ":"+"00");
        missPunch.setUserName(attLog.getName());
        tvTime.setText(time_of_day);
        // Status "0" selects In and any other status selects Out. This also sets punchState.
        setStateIn(attLog.getStatus().equals("0"));
    }

    @Override
    protected void initData() {
        mLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // SetMissPunch calls EditMissPunch on this object, so it has to exist before the save
        // button is pressed.
        mAttControl = new AttendanceControl(mContext);
    }

    @Override
    public void onClick(View view) {
        // The icon and the text view of each picker open the same dialog. The two state buttons
        // only change the highlight and punchState.
        switch (view.getId()) {
            case R.id.im_date:
            case R.id.tv_date:
                showDate();
                break;
            case R.id.im_time:
            case R.id.tv_punch_time:
                showTime(tvTime.getText().toString());
                break;
            case R.id.tv_state_in:
                setStateIn(true);
                break;
            case R.id.tv_state_out:
                setStateIn(false);
                break;
            case R.id.user_save_view:
                SetMissPunch();
                break;
        }
    }
    /**
     * Rebuilds the replacement time from the visible texts, refuses future times with a dialog,
     * and otherwise sends missPunch to AttendanceControl.
     */
    private void SetMissPunch(){
        String androidId =
                Settings.System.getString(this.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        // The device's Android ID is stored as the device serial on the entity.
        missPunch.setDeviceSn(androidId);
        if(missPunch==null){
            // Shows a message, then a background thread cancels it after about one second.
            ZKTools.initLoading(mContext,"",mContext.getString(R.string.attendance_select_user_tv),2);
            new Thread(){
                public void run() {
                    try {
                        sleep(1000);
                        ZKTools.CancelLoading();//取消加载指示

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            }.start();
        }else{
            // Joins both view texts into "yyyy-MM-dd HH:mm". substring(0,5) drops anything after
            // the minutes, so the comparison with now is to the minute.
            SimpleDateFormat punchFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long currenttime = System.currentTimeMillis();
            Date punchDate = null;
            try {
                punchDate = punchFormat.parse(tvDate.getText().toString()+" " +tvTime.getText().toString().substring(0,5));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long punchTime=punchDate.getTime();
            Log.e("times",punchTime+"---"+currenttime);
            // A punch later than the current clock is not sent; only the tip dialog appears.
            if(punchTime>currenttime){
                ZKTools.initDialog(mContext, "Tips", mContext.getString(R.string.check_punch_time));
            }else {
                // The hour is re-padded so replaceTime always has two hour digits. For example,
                // tvDate "yyyy-MM-dd" and tvTime "09:30" give "yyyy/MM/dd-09:30:00".
                int hour = Integer.parseInt(tvTime.getText().toString().substring(0,2));
                String  time_of_day=tvTime.getText().toString().substring(3,5);
                if(hour<10)
                    time_of_day="0"+hour+":"+time_of_day;
                else
                    time_of_day=hour+":"+time_of_day;
                String replaceTime=tvDate.getText().toString().replace("-","/") +"-"+ time_of_day+":00";
                // punchState is 0 for In and 1 for Out.
                missPunch.setReplaceStatus(punchState);
                missPunch.setReplaceTime(replaceTime);
                mAttControl.EditMissPunch(missPunch);
            }
        }
    }
    /**
     * Any value other than true does nothing, so the screen stays open.
     */
    public void refreshData(boolean state) {
        if (state) {
            Toast.makeText(mContext, "Successfully", Toast.LENGTH_SHORT).show();
            setResult(200);
            finish();
        }
    }
    /**
     * Highlights the chosen button and keeps punchState in step: 0 for In, 1 for Out.
     */
    private void setStateIn(boolean isInState) {
        if (isInState) {
            tvIn.setBackground(getResources().getDrawable(R.drawable.textview_border1));
            tvOut.setBackground(getResources().getDrawable(R.drawable.textview_border));
            tvIn.setTextColor(getResources().getColor(R.color.color_white));
            tvOut.setTextColor(getResources().getColor(R.color.color_welcome_back));
            punchState = 0;
        } else {
            tvOut.setBackground(getResources().getDrawable(R.drawable.textview_border1));
            tvIn.setBackground(getResources().getDrawable(R.drawable.textview_border));
            tvOut.setTextColor(getResources().getColor(R.color.color_white));
            tvIn.setTextColor(getResources().getColor(R.color.color_welcome_back));
            punchState = 1;
        }
    }
    /**
     * The current date text is split at fixed positions, so it must stay in yyyy-MM-dd form.
     */
    private void showDate() {
        String mDate=tvDate.getText().toString();
        String years=mDate.substring(0,4);
        String months=mDate.substring(5,7);
        String days=mDate.substring(8);
        new MDatePickerDialog.Builder(mContext)
                .setSupportTime(false)
                .setTwelveHour(true)
                .setDefaultValue(years, months,days)
                .setCanceledTouchOutside(false)
                .setOnDateResultListener(new MDatePickerDialog.OnDateResultListener() {
                    @Override
                    public void onDateResult(long time) {
                        // The picked millisecond value is written back as yyyy-MM-dd, which keeps
                        // the positions used by showDate and SetMissPunch valid.
                        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                        dateFormat.applyPattern("yyyy-MM-dd");
                        tvDate.setText(dateFormat.format(new Date(time)));
                        Toast.makeText(mContext,dateFormat.format(new Date(time)),Toast.LENGTH_SHORT).show();
                    }
                })
                .build()
                .show();
    }

    /**
     * Converts the shown 24-hour HH:mm into 12-hour wheel values. For example, "15:30" gives PM,
     * "03", "30", "12:05" gives PM, "12", "05" and "00:15" gives AM, "12", "15".
     */
    private void showTime(String mTime) {
        String time_of_day = mTime.substring(0, 2);
        int hour = Integer.parseInt(time_of_day);
        String  am_pm = hour >= 12 ? "PM" : "AM";
        // The formula maps 0 to 12 and 13-23 to 1-11 while leaving 1-12 as they are. For 0,
        // (0+11)%12+1 = 12; for 15, (15+11)%12+1 = 3.
        hour = (hour + 11) % 12 + 1;
        time_of_day = (hour < 10 ? "0" : "") + hour;
        String minutes = mTime.substring(3, 5);
        new MTimeWhellDialog.Builder(mContext,mTime)
                .setSupportTime(false)
                .setTwelveHour(true)
                .setDefaultValue(am_pm, time_of_day, minutes)
                .setCanceledTouchOutside(false)
                .setOnTimeResultListener(new MTimeWhellDialog.OnTimeResultListener() {
                    @Override
                    public void onTimeResult(String amPm,String hour, String minute) {
                        // The picked hour goes to 24-hour form: 12 counts as 0 and PM adds 12. For
                        // example, PM "03" with "30" shows "15:30", PM "12" gives 12 and AM "12"
                        // gives 0; hours below 10 get a leading zero.
                        int hour24=Integer.parseInt(hour)%12;
                        if(amPm.contains("PM"))
                            hour24=hour24+12;
                        if(hour24<10)
                            tvTime.setText("0"+hour24+":"+minute);
                        else
                            tvTime.setText(hour24+":"+minute);
                    }
                })
                .build()
                .show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 200 result for request 103 shows the returned name if it is non-empty. missPunch is
        // then replaced with a new entity that holds only the returned PIN.
        if (requestCode == 103) {
            if (resultCode == 200) {//成功
                String name = data.getStringExtra("name");
                if (name != null && !"".equals(name)) {
                    this.tv_id.setText(name);
                }
                this.missPunch= new EditMissPunch();
                this.missPunch.setPIN2(data.getStringExtra("pin"));
            }
        }
    }
}
