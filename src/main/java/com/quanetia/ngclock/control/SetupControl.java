/*
 * Reads and writes a device's pay-period and attendance settings on HomeActivity's shared thread
 * pool and reports back through one Handler. loadParam fetches each setting as text, takes the
 * part after the first '=', parses it, and fills a SetupParam field that the handler passes to
 * SetupFragment on code 105. SetParam writes the settings in a fixed order and sends 106 only
 * after every write succeeds. Both first require checkAndConnect to return 1. Any other result,
 * and any failed write, goes to the handler's error branch, which shows a mapped message for one
 * second.
 */
package com.quanetia.ngclock.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.entity.SetupParam;
import com.quanetia.ngclock.fragment.SetupFragment;
import com.quanetia.ngclock.utils.ZKSPUtils;
import com.quanetia.ngclock.utils.ZKTools;

public class SetupControl extends BaseControl {

	private static final String TAG = "SetupControl";
	/**
	 * Replaced on each loadParam run on the worker thread and read by the handler on code 105.
	 */
	private SetupParam setupParam;
	public SetupControl(Context context) {
		super(context);
	}

	public void loadParam(){
		ZKTools.initLoading(mContext,mContext.getString(R.string.load_refresh),"",3);
		HomeActivity.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				int result = checkAndConnect();
				if (1 == result) {
					String payPeriodParam = UdkFactory.getParam(ZKSPUtils.PAY_PERIOD);
					Log.d("periodmode","========58="+payPeriodParam);
					// getIndex skips past the first '=', so a reply of KEY=2 parses as 2. A null
					// reply or a non-numeric value throws out of run, and then no message reaches
					// the handler.
					int periodMode = Integer.parseInt(payPeriodParam.substring(getIndex(payPeriodParam)));
					Log.d("periodmode","========59="+periodMode);
					String semiMonWeekdayParam = UdkFactory.getParam(ZKSPUtils.STARTSEMIMONWEEKDAY);
					// The weekday strings are kept as text here and parsed later inside the try
					// block, so a bad weekday value does not stop the load.
					String startSemiMonWeekday = semiMonWeekdayParam.substring(getIndex(semiMonWeekdayParam));
					String monWeekdayParam= UdkFactory.getParam(ZKSPUtils.STARTMONWEEKDAY);
					String startMonWeekday = monWeekdayParam.substring(getIndex(monWeekdayParam));
					// A mode outside 0 to 3 leaves all three start values at 0.
					int startDay = 0;
					int startDay2 = 0 ;
					int startBiWeek = 0 ;
					if(0 == periodMode){
						String startDayParam = UdkFactory.getParam(ZKSPUtils.WEEKLY);
						startDay = Integer.parseInt(startDayParam.substring(getIndex(startDayParam)));
					}else if(1 == periodMode){
						String startDayParam = UdkFactory.getParam(ZKSPUtils.BIWEEKLY);
						String startBiWeekParam = UdkFactory.getParam(ZKSPUtils.STARTBIWEEKLY);
						Log.e("startBiweek",startBiWeekParam);
						startDay = Integer.parseInt(startDayParam.substring(getIndex(startDayParam)));
						startBiWeek = Integer.parseInt(startBiWeekParam.substring(getIndex(startBiWeekParam)));
						Log.e("startTime","" + startBiWeek);
					}else if(2 == periodMode){
						String startDayParam = UdkFactory.getParam(ZKSPUtils.SEMI_MOUTHLY);
						// both start days are packed into one value: high 16 bits and low 16 bits
						startDay = Integer.parseInt(startDayParam.substring(getIndex(startDayParam))) / 65536;
						// For example, a stored 65551 splits into startDay 1 and startDay2 15.
						startDay2 = Integer.parseInt(startDayParam.substring(getIndex(startDayParam))) % 65536;
						Log.d("SEMI_MOUTHLY","===72=="+startDayParam);
					}else if(3 == periodMode){
						String startDayParam = UdkFactory.getParam(ZKSPUtils.MOUTHLY);
						startDay = Integer.parseInt(startDayParam.substring(getIndex(startDayParam)));
					}
					String changeTimeParam = UdkFactory.getParam(ZKSPUtils.DAY_CHANGTIME);
					Log.d("tvChangeTime","===78=="+changeTimeParam);
					String dayChangeHour = "";
					String dayChangeMin = "";
					String dayChangeTm = "";
					// day change time in seconds, shown in 12-hour format
					int changeTimeSeconds = Integer.parseInt(changeTimeParam.substring(getIndex(changeTimeParam)));
					// Exactly 0 seconds formats as 12:00 AM without the arithmetic below.
					if(0 == changeTimeSeconds){
						dayChangeHour = "12";
						dayChangeMin = "00";
						dayChangeTm = "AM";
					}else {
						dayChangeTm = "AM";
						// Seconds past the minute are dropped. For example, 46800 gives hour 13,
						// shown as 01 PM; 43200 gives 12 PM; 1800 gives hour 0, shown as 12 with
						// minute 30, so 12:30 AM.
						int hour = changeTimeSeconds / 3600;
						Log.e("ChangeTime",""+hour);
						if (hour > 12){
							hour = hour - 12;
							dayChangeTm = "PM";
						}else if(hour==0){
							hour = 12;
						}else if(hour == 12){
							dayChangeTm = "PM";
						}

						// Hour and minute are zero-padded when below 10, so 9 becomes 09.
						if(hour >=10){
							dayChangeHour = ""+hour;
						}else {
							dayChangeHour = "0"+hour;
						}
						int minTime = changeTimeSeconds % 3600 / 60;
						if( minTime < 10){
							dayChangeMin = "0"+ minTime;
						}else{
							dayChangeMin = ""+minTime;
						}
					}

					String intervalParam = UdkFactory.getParam(ZKSPUtils.ALARM_REREC);
					int punchInterval = Integer.parseInt(intervalParam.substring(getIndex(intervalParam)));
					String maxHoursParam = UdkFactory.getParam(ZKSPUtils.MAX_HOURS);
					int maxhour = 0;
					// Only this reply is checked for null or empty, and in that case max hours
					// stays 0. Otherwise the stored seconds are divided by 3600, so 36000 gives 10
					// and 5400 gives 1.
					if (maxHoursParam != null && !maxHoursParam.equals("")){
						maxhour = Integer.parseInt(maxHoursParam.substring(getIndex(maxHoursParam)))/3600;
					}
					String reportCalTypeParam = UdkFactory.getParam(ZKSPUtils.REPORT_CAL_TYPE);
					int reportCalType = Integer.parseInt(reportCalTypeParam.substring(getIndex(reportCalTypeParam)));
					setupParam = new SetupParam();
					// If the semi-monthly weekday fails to parse, the exception also skips the
					// monthly setter, so neither weekday is set; the load still continues.
					try {
						setupParam.setStartSemiMonWeekday(Integer.parseInt(startSemiMonWeekday));
						setupParam.setStartMonWeekday(Integer.parseInt(startMonWeekday));
					} catch (Exception e) {
					}
					setupParam.setPeriodMode(periodMode);
					setupParam.setStartDay(startDay);
					setupParam.setStartDay2(startDay2);
					setupParam.setStartBiWeek(startBiWeek);
					// The change time is stored as display text, for example 01:30 PM, not as
					// seconds.
					setupParam.setChangeTime(dayChangeHour+":"+dayChangeMin+" "+dayChangeTm);
					Log.d("tvChangeTime","===99=="+dayChangeHour+":"+dayChangeMin);
					setupParam.setPunchInterval(punchInterval+"");
					setupParam.setHours(maxhour+"");
					setupParam.setReportCalType(reportCalType);
                    if(setupParam != null){
                        message.what = 105;
                    }
				} else {
					message.what = result;
				}
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * Returns the index just after the first '='. With no '=', indexOf gives -1, so the index is 0
	 * and the whole string is parsed.
	 */
	private int getIndex(String s){
		return s.indexOf("=") + 1;
	}
	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
	 * this control; the pool threads only post to it.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message message) {
			String msg = "";
			switch (message.what){
				case 105:
					ZKTools.CancelLoading();
					SetupFragment.refreshData(mContext,true,setupParam);
					break;
				// Save success shows a confirmation and closes it one second later from a separate
				// thread.
				case 106:
					ZKTools.CancelLoading();
                    ZKTools.initLoading(mContext,"",mContext.getString(R.string.save_complete),1);
                    new Thread(){
                        public void run() {
                            try {
                                sleep(1000);
                                ZKTools.CancelLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.run();
                        };
                    }.start();
					break;
				// Error codes map the same way as in ReportDownloadControl. Code 0, which SetParam
				// sends on a failed write, uses error_code0, and unmapped codes show an empty
				// message.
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
                        };
                    }.start();
                    break;
			}
		}
	};

	/**
	 * Writes the pay period first, then the start days for that mode, then change time, punch
	 * interval, max hours and report type. The first failed write stops the rest and sends 0, so
	 * 106 means every write succeeded.
	 */
	public void SetParam(final SetupParam param){
		ZKTools.initLoading(mContext,mContext.getString(R.string.load_save),"",3);
		HomeActivity.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				int result = checkAndConnect();
				if (1 == result) {
					// Each setting is sent as one KEY=value string.
					boolean saved = UdkFactory.setParam(ZKSPUtils.PAY_PERIOD+"="+param.getPeriodMode());
					if(!saved)
						{ handler.sendMessage(message); return; }
					Log.d("param","MAX_HOURS=="+param.getStartDay());
					// A mode outside 0 to 3 writes no start-day keys, and saved stays true from
					// the pay-period write, so saving continues.
					if(0 == param.getPeriodMode()){
						saved = UdkFactory.setParam(ZKSPUtils.WEEKLY+"="+param.getStartDay());
					}else if(1 == param.getPeriodMode()){
						saved = UdkFactory.setParam(ZKSPUtils.BIWEEKLY+"="+param.getStartDay());
						// The && skips the second write once the first fails, so the check below
						// stops on whichever write failed first.
						saved = saved && UdkFactory.setParam(ZKSPUtils.STARTBIWEEKLY+"="+param.getStartBiWeek());
					}else if(2 == param.getPeriodMode()){
						saved = UdkFactory.setParam(ZKSPUtils.SEMI_MOUTHLY+"="+param.getStartDay());
						// loadParam reads both weekday keys in every mode, but each is written
						// here only under its own mode, 2 or 3.
						saved = saved && UdkFactory.setParam(ZKSPUtils.STARTSEMIMONWEEKDAY+"="+param.getStartSemiMonWeekday());
					}else if(3 == param.getPeriodMode()){
						saved = UdkFactory.setParam(ZKSPUtils.MOUTHLY+"="+param.getStartDay());
						saved = saved && UdkFactory.setParam(ZKSPUtils.STARTMONWEEKDAY+"="+param.getStartMonWeekday());
					}
					if(!saved)
						{ handler.sendMessage(message); return; }
					// getChangeTime() is written as the SetupParam holds it; loadParam fills that
					// field with display text such as 01:30 PM.
					saved = UdkFactory.setParam(ZKSPUtils.DAY_CHANGTIME+"="+param.getChangeTime());
					if(!saved)
						{ handler.sendMessage(message); return; }
					saved = UdkFactory.setParam(ZKSPUtils.ALARM_REREC+"="+param.getPunchInterval());
					if(!saved)
						{ handler.sendMessage(message); return; }
					// getHours() is written unchanged, while loadParam divides the stored value by
					// 3600 when reading it.
					saved = UdkFactory.setParam(ZKSPUtils.MAX_HOURS+"="+param.getHours());
					Log.d("param","MAX_HOURS=="+param.getHours());
					if(!saved)
						{ handler.sendMessage(message); return; }
					saved = UdkFactory.setParam(ZKSPUtils.REPORT_CAL_TYPE+"="+param.getReportCalType());
					if(!saved)
						{ handler.sendMessage(message); return; }
					message.what = 106;
				} else {
					message.what = result;
				}
				handler.sendMessage(message);
			}
		});
	}
}
