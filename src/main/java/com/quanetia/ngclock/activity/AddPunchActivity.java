/*
 * Lets a user add a missed punch for an employee. The date arrives as a yyyyMMdd extra, the time
 * starts at the current clock in 12-hour form, and the user picks the employee, In or Out, the
 * date and the time through dialogs. Choosing an employee in onActivityResult creates the
 * MissPunch. Saving checks that an employee was chosen and that the chosen moment is not in the
 * future, then fills in the state and a yyyyMMddHHmm time and passes the punch to
 * AttendanceControl. The time text uses the "hh:mm AM" shape, and saving and showTime read it at
 * fixed character offsets.
 */
package com.quanetia.ngclock.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quanetia.ngclock.BaseActivity;
import com.quanetia.ngclock.R;
import com.quanetia.ngclock.control.AttendanceControl;
import com.quanetia.ngclock.entity.MDatePickerDialog;
import com.quanetia.ngclock.entity.MTimeWhellDialog;
import com.quanetia.ngclock.entity.MissPunch;
import com.quanetia.ngclock.utils.ZKTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddPunchActivity extends BaseActivity implements View.OnClickListener {
	TextView tvDate, tvTime, tvIn, tvOut, tv_id;
	Button btnSave;
	private String sDate;
	ImageView imDate, imTime;
	/**
	 * 0 means In and 1 means Out; it starts at 0 even before either button is pressed.
	 */
	private int punchState = 0;
	/**
	 * Stays null until an employee is chosen, and each new choice replaces it with a fresh object.
	 */
	private MissPunch missPunch;
	private AttendanceControl mAttControl;
	protected void initView() {
		mContext = this;
		Intent intent = getIntent();
		sDate =intent.getStringExtra("date");
		setTextTitle(R.string.add_punch_title);
		setLeftBack();
		tv_id = (TextView) findViewById(R.id.tv_employee_id);
		tv_id.setOnClickListener(this);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvDate.setOnClickListener(this);
		imDate = (ImageView) findViewById(R.id.im_date);
		imDate.setOnClickListener(this);
		imTime = (ImageView) findViewById(R.id.im_time);
		imTime.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_punch_time);
		tvTime.setOnClickListener(this);
		tvIn = (TextView) findViewById(R.id.tv_state_in);
		tvIn.setOnClickListener(this);
		tvOut = (TextView) findViewById(R.id.tv_state_out);
		tvOut.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.user_save_view);
		btnSave.setOnClickListener(this);
	}

	@Override
	protected void initData() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			// A date extra that fails to parse falls back to today; either way the label uses the
			// yyyy-MM-dd form that showDate and saving read at fixed offsets.
			date = sdf.parse(sDate);
			tvDate.setText(sdf1.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
			tvDate.setText(sdf1.format(new Date()));
		}
		String format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault()).format(new Date());
		// In the "yyyy-MM-dd HH-mm-ss" string, characters 11 to 13 are the hour and 14 to 16 are
		// the minutes.
		String hourText = format.substring(11,13);
		String minuteText = format.substring(14,16);
		int hour = Integer.parseInt(hourText);
		int min = Integer.parseInt(minuteText);
		Log.d("mCurrentHour", "===" + hour);
		String apm = "AM";
		// Hour 0 becomes 12 AM, hour 12 stays 12 PM, and 13 to 23 drop by 12 and become PM, so
		// hour 15 shows as "03" PM. Hours 1 to 11 are zero-padded and stay AM.
		if (hour == 12) {//中午12点
			hourText = "" + hour;
			apm = "PM";
		}else if(hour == 0){
			hourText = "12";
		}else if(hour > 12){//12点以后转换为12小时制
			hour = hour - 12;
			apm = "PM";
			hourText = "" + hour;
			if (hour < 10) {
				hourText = "0" + hour;
			}
		} else {
			hourText = (hour < 10 ? "0" : "") + hour;
		}
		minuteText = "" + min;
		if (min < 10) {
			minuteText = "0" + min;
		}
		tvTime.setText(hourText +":"+ minuteText +" "+ apm);
		// The back arrow closes the screen without saving.
		mLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddPunchActivity.this.finish();
			}
		});
		// The save path uses this control, so saving depends on initData having run first.
		mAttControl = new AttendanceControl(mContext);
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_add_punch;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_date:
		case R.id.tv_date:
			showDate();
			break;
		case R.id.tv_punch_time:
		case R.id.im_time:
			showTime(tvTime.getText().toString());
			break;
		case R.id.tv_employee_id:	// Employee ID
			Intent intent = new Intent(mContext, EmployeeListActivity.class);
			// Request code 103 is matched in onActivityResult, which builds the MissPunch from the
			// chosen employee.
			startActivityForResult(intent, 103);
			break;
		case R.id.tv_state_in:
			setStateIn(true);
			break;
		case R.id.tv_state_out:
			setStateIn(false);
			break;
		case R.id.user_save_view:	// Save
			SetMissPunch();
			break;

		default:
			break;
		}
	}

	/**
	 * Save miss punch
	 */
	private void SetMissPunch() {
		// With no employee chosen, a loading message is shown, a background thread cancels it
		// after one second, and the save stops here.
		if (missPunch == null) {
			ZKTools.initLoading(mContext, "", mContext.getString(R.string.attendance_select_user_tv), 2);
			new Thread(){
				public void run() {
					try {
						Thread.sleep(1000);
						ZKTools.CancelLoading();
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
			return;
		}
		// The "hh" pattern has no AM/PM marker, so a parsed 12 becomes hour 0 and PM later adds 12
		// hours. "12:05 PM" becomes 00:05 and then 12:05, and "02:05 PM" becomes 14:05. A result
		// later than now is rejected with a dialog.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		long curTime = System.currentTimeMillis();
		Date date = null;
		try {
			date = sdf.parse(tvDate.getText().toString() + " " + tvTime.getText().toString().substring(0, 6));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long times = date.getTime();
		if (tvTime.getText().toString().substring(6).equals("PM")) {
			times += 12*3600*1000;
		}
		Log.e("times", ""+times+"---"+curTime);
		if (times > curTime) {
			ZKTools.initDialog(mContext, "Tips", mContext.getString(R.string.check_punch_time));
			return;
		}

		String time;
		// For PM the hour is moved to 24-hour form and appended to the date digits, e.g. "02:05
		// PM" adds "1405" and "12:05 PM" adds "1205".
		if (tvTime.getText().toString().trim().contains("PM")){
			int hours = Integer.parseInt(tvTime.getText().toString().substring(0,2));
			// Taking % 12 first keeps 12 PM at 12 instead of 24.
			hours = hours % 12 + 12;
			time = hours + tvTime.getText().toString().substring(3,5);
			time = tvDate.getText().toString().replace("-", "") + time;
		}else {
			// For AM the digits are kept, except that "12:05 AM" is hour 00 and adds "0005".
			time = tvDate.getText().toString().replace("-", "") + tvTime.getText().toString().substring(0, 5).replace(":", "").replaceFirst("^12", "00");
		}
		// The state and time are written onto the MissPunch object created when the employee was
		// chosen before it is handed to AttendanceControl.
		missPunch.setState(punchState);
		missPunch.setTime(time);
		Log.e("times", time+"-----"+punchState);
		mAttControl.SetMissPunch(missPunch);
		Log.e("times", new Gson().toJson(missPunch));
	}

	/**
	 * Refresh data
	 * @param state
	 */
	public void refreshData(boolean state) {
		// When called with false, nothing happens. When called with true, it shows a toast,
		// returns result 200 to the caller and closes the screen.
		if (state) {
			Toast.makeText(mContext, "Successfully", Toast.LENGTH_SHORT).show();
			setResult(200);
			finish();
		}
	}

	/**
	 * Check In and Out
	 * @param checkIn true for In, false for Out
	 */
	private void setStateIn(boolean checkIn) {
		// Highlights the chosen button, dims the other, and records the choice in punchState,
		// which saving reads.
		if (checkIn) {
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
	 * Show date selection
	 */
	private void showDate(){
		// Reads the label at fixed offsets, so it relies on the yyyy-MM-dd form set in initData
		// and onDateResult.
		String dates = tvDate.getText().toString();
		String year = dates.substring(0, 4);
		String month = dates.substring(5, 7);
		String day = dates.substring(8);
		new MDatePickerDialog.Builder(mContext)
				.setSupportTime(false).setTwelveHour(true)
				.setDefaultValue(year, month, day)
				.setCanceledTouchOutside(false)
				.setOnDateResultListener(new MDatePickerDialog.OnDateResultListener() {

					@Override
					public void onDateResult(long currentMillis) {
						// Writes the chosen date back in yyyy-MM-dd so that later reads at fixed
						// offsets still line up.
						SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
						sdf.applyPattern("yyyy-MM-dd");
						tvDate.setText(sdf.format(new Date(currentMillis)));
						Toast.makeText(mContext, sdf.format(new Date(currentMillis)), Toast.LENGTH_SHORT).show();

					}
				})
				.build().show();
	}

	/**
	 * Show time selection
	 * @param currentTime the shown time, "hh:mm AM"
	 */
	private void showTime(String currentTime){
		// Offsets 0 to 2 hold the hour, 3 to 5 the minutes, and 6 onward the AM or PM marker.
		String apm = currentTime.substring(6);
		String hours = currentTime.substring(0, 2);
		String min = currentTime.substring(3, 5);
		new MTimeWhellDialog.Builder(mContext,currentTime)
				.setSupportTime(false).setTwelveHour(true)
				.setDefaultValue(apm, hours, min)
				.setCanceledTouchOutside(false)
				.setOnTimeResultListener(new MTimeWhellDialog.OnTimeResultListener() {

					@Override
					public void onTimeResult(String amPm, String hours, String min) {
						// Rebuilds the "hh:mm AM" shape that saving and the next showTime call
						// read.
						tvTime.setText( hours + ":" + min + " " + amPm );
					}
				})
				.build().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 103:
				// The MissPunch is created with the pin even when the returned name is empty; in
				// that case only the label keeps its previous text.
				if (resultCode == 200) {// Employee selected
					String name = data.getStringExtra("name");
					if (name != null && !"".equals(name)) {
						tv_id.setText(name);
					}
					missPunch = new MissPunch();
					missPunch.setPIN2(data.getStringExtra("pin"));
				}
				break;

			default:
				break;
		}
	}
}
