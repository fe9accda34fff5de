/*
 * Loads pay periods and downloads reports from a device on HomeActivity's shared thread pool, then
 * reports the outcome to the UI through one Handler. Each operation shows a loading dialog and
 * calls checkAndConnect on the worker. It runs its UdkFactory call only when that returns 1, and
 * then sends a Message whose what field carries either a success code (103 for periods, 104 for
 * downloads) or the failing result. The handler closes the dialog and then refreshes
 * ReportDownFragment, runs the stored callback, or shows a mapped error message for one second.
 */
package com.quanetia.ngclock.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.entity.PeriodTime;
import com.quanetia.ngclock.fragment.ReportDownFragment;
import com.quanetia.ngclock.utils.ZKTools;

import java.util.List;

public class ReportDownloadControl extends BaseControl {

	private static final String TAG = "ReportDownloadControl";

	/**
	 * Written on the worker thread in loadPayPeriods and read by the handler on code 103; a null
	 * list is never sent as 103.
	 */
	List<PeriodTime> timeList;
	public static final int DEFAULT_LENGTH = 1024 * 100;

	public ReportDownloadControl(Context context) {
		super(context);
	}

	public void loadPayPeriods() {
		ZKTools.initLoading(mContext,mContext.getString(R.string.load_refresh),"",3);
		HomeActivity.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				Log.d("reportlog", "==46==");
				int result = checkAndConnect();
				// Any connect result other than 1 is passed through unchanged as the message code,
				// so the handler shows it as an error.
				if (1 == result) {
					Log.d("reportlog", "==48==");
					timeList = UdkFactory.getPayTime();
					if (timeList != null) {
						message.what = 103;
					} else {
						// A null list takes the code from getPayTimeRet instead, which the handler
						// maps to an error text.
						message.what = UdkFactory.getPayTimeRet();
					}
				} else {
					message.what = result;
				}
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Created with the no-argument constructor, so messages are handled on the Looper of the
	 * thread that constructs this control, not on the pool thread that sends them.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			String msg = "";
			switch (message.what) {
				case 103:
					ZKTools.CancelLoading();
					ReportDownFragment.refreshData(mContext, true, timeList);
					break;
				case 104:
					ZKTools.CancelLoading();
					if (mCallBack != null) {
						mCallBack.call();
					}
					break;
				// Every code except 103 and 104 ends here. Codes with no matching case, such as -7
				// or 5, leave msg empty, yet the dialog is still shown and then closed.
				default:
					switch (message.what) {
						case -2015:
							msg=mContext.getString(R.string.error_code_2015);
							break;
						case -2023:
							msg=mContext.getString(R.string.error_code_2023);
							break;
						case -101:
							msg=mContext.getString(R.string.error_code_101);
							break;
						case -10:
							msg=mContext.getString(R.string.error_code_10);
							break;
						case 0:
							msg=mContext.getString(R.string.error_code0);
							break;
						case 4:
							msg=mContext.getString(R.string.error_code4);
							break;
						case -2021:
							msg=mContext.getString(R.string.error_code_2021);
							break;
						case -2020:
							msg=mContext.getString(R.string.error_code_2020);
							break;
						case -100:
							msg=mContext.getString(R.string.error_code_100);
							break;
						default:
							if (message.what < 0) {
								switch (message.what) {
									case -2:
										msg=mContext.getString(R.string.error_code_2);
										break;
									case -3:
										msg=mContext.getString(R.string.error_code_3);
										break;
									case -4:
										msg=mContext.getString(R.string.error_code_4);
										break;
									case -5:
										msg=mContext.getString(R.string.error_code_5);
										break;
									case -6:
										msg=mContext.getString(R.string.error_code_6);
										break;
									case -1:
										msg=mContext.getString(R.string.error_code_1);
										break;
									default:
										break;
								}
							}
							break;
					}
					ZKTools.initLoading(mContext,"", msg,2);

					// close the error dialog after one second
					new Thread() {
						public void run() {
							try {
								sleep(1000);
								ZKTools.CancelLoading();
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.run();
						}
					}.start();
					break;
			}
		}
	};

	public void DownloadReport(final String name, final String startTime,
			final String endTime, MyCallBack callback) {
		// Only the latest callback is kept; a second download started before the first finishes
		// replaces it, and both 104 results then call the newer one.
		this.mCallBack = callback;
		ZKTools.initLoading(mContext,mContext.getString(R.string.load_down_m),"",0);
		HomeActivity.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				int result = checkAndConnect();
				if (1 == result) {
					// A return of 1 is success and becomes 104; any other value is sent unchanged
					// as an error code.
					int reportResult = UdkFactory.GetReport(name, startTime, endTime);
					if (reportResult == 1) {
						message.what = 104;
					} else {
						message.what = reportResult;
					}
				} else {
					message.what = result;
				}

				handler.sendMessage(message);
			}
		});
	}

	public void DownloadReportPerson(final String name,
			final String startTime, final String endTime, final String pin,
			MyCallBack callback) {
		// Same flow as DownloadReport, with pin passed on to GetReportPerson; both methods share
		// the one mCallBack field.
		this.mCallBack = callback;
		ZKTools.initLoading(mContext,mContext.getString(R.string.load_down_m),"",0);
		HomeActivity.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				int result = checkAndConnect();
				if (1 == result) {
					int reportResult = UdkFactory.GetReportPerson(name, startTime,
							endTime, pin);
					if (reportResult == 1) {
						message.what = 104;
					} else {
						message.what = reportResult;
					}
				} else {
					message.what = result;
				}
				handler.sendMessage(message);
			}
		});
	}

	public interface MyCallBack {
		void call();
	}

	private MyCallBack mCallBack;

}
