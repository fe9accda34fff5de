/*
 * Runs the employee screens' clock work off the UI thread. Each public method shows a loading
 * dialog, runs on HomeActivity.fixedThreadPool or AsyncTaskEmulate, connects through
 * checkAndConnect and reads or writes users through UdkFactory. Results are stored in instance
 * fields before a Message is sent to handler, which passes those fields to the screen that owns
 * mContext. A checkAndConnect result of 1 means connected. Any other value is sent as msg.what and
 * mapped to an error string. Success codes are 98 (saved), 99 (one user loaded), 100 and 101 (user
 * list loaded).
 */
package com.quanetia.ngclock.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quanetia.coreservice.UdkHelper;
import com.quanetia.ngclock.R;
import com.quanetia.ngclock.activity.EmployeeDetails;
import com.quanetia.ngclock.activity.EmployeeListActivity;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.entity.User;
import com.quanetia.ngclock.entity.UserFingerInfo;
import com.quanetia.ngclock.entity.UserInfo;
import com.quanetia.ngclock.fragment.EmployeeFragment;
import com.quanetia.ngclock.utils.AsyncTaskEmulate;
import com.quanetia.ngclock.utils.ZKCustomDialogUtils;
import com.quanetia.ngclock.utils.ZKTools;

import java.util.ArrayList;
import java.util.List;

public class UsersControl extends BaseControl {
	private static final String TAG = UsersControl.class.getSimpleName();

	/**
	 * Equals the 102400-byte buffer size UdkFactory allocates for each native read.
	 */
	public static final int DEFAULT_LENGTH = 100 * 1024;
	
	/**
	 * Worker threads write these and the handler reads them. Each load overwrites them, and the
	 * handler uses whatever values they hold when its message arrives.
	 */
	UserFingerInfo userFingerInfo;
	UserInfo userInfo;
	List<User> persons;
	List<UserInfo> userInfos;

	String addID;
	
	private int faceCode = 0;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this UsersControl,
	 * so handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				ZKTools.CancelLoading();
				EmployeeFragment.refreshData(mContext, true, userInfos, addID);
				break;
			case 99:
				ZKTools.CancelLoading();
				((EmployeeDetails) mContext).refreshData(true, userInfo,
						userFingerInfo, faceCode);
				break;
			case 101:
				EmployeeListActivity.refreshData(mContext, true, userInfos, addID);
				break;
			case 98:
				// obj carries the UserInfo that setUserInfo saved. refreshSaveFinish runs on a new
				// thread, not on the handler's thread, and its exceptions are only printed.
				final UserInfo user = (UserInfo) msg.obj;
				new Thread() {
					public void run() {
						try {
							Log.e("zjs", "userInfo handler = " + user.toString());
							((EmployeeDetails) mContext).refreshSaveFinish(true,
							user);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						super.run();
					}
				}.start();
				
				break;
			// These codes come from checkAndConnect, or are 0 when a save returns no positive
			// code. Each maps to its string, and any code not listed shows an empty message.
			case -101:
				filterResult(msg.what, mContext.getString(R.string.error_code_101));
				break;
			case -100:
				filterResult(msg.what, mContext.getString(R.string.error_code_100));
				break;
			case -5:
				filterResult(msg.what, mContext.getString(R.string.error_code_5));
				break;
			case -10:
				filterResult(msg.what, mContext.getString(R.string.error_code_10));
				break;
			case -4:
				filterResult(msg.what, mContext.getString(R.string.error_code_4));
				break;
			case -2:
				filterResult(msg.what, mContext.getString(R.string.error_code_2));
				break;
			case -1:
				filterResult(msg.what, mContext.getString(R.string.error_code_1));
				break;
			case -3:
				filterResult(msg.what, mContext.getString(R.string.error_code_3));
				break;
			case -6:
				filterResult(msg.what, mContext.getString(R.string.error_code_6));
				break;
			case 4:
				filterResult(msg.what, mContext.getString(R.string.error_code4));
				break;
			case 0:
				filterResult(msg.what, mContext.getString(R.string.error_code0));
				break;
			case -2020:
				filterResult(msg.what, mContext.getString(R.string.error_code_2020));
				break;
			case -2021:
				filterResult(msg.what, mContext.getString(R.string.error_code_2021));
				break;
			case -2015:
				filterResult(msg.what, mContext.getString(R.string.error_code_2015));
				break;
			case -2023:
				filterResult(msg.what, mContext.getString(R.string.error_code_2023));
				break;

			default:
				filterResult(msg.what, "");
				break;
			}
		}

		// Shows the error briefly, then dismisses it after one second
		private void filterResult(int code, String error) {
			ZKTools.initLoading(mContext, "", error, 2);
			new Thread() {
				public void run() {
					try {
						Thread.sleep(1000);
						ZKTools.CancelLoading();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					super.run();
				}
			}.start();
		}
	};

	public UsersControl(Context context) {
		super(context);
	}

	public void loadDeviceUsers(final int msgFlag) {
		ZKTools.initLoading(mContext, mContext.getString(R.string.load_refresh), "",
				3);
		HomeActivity.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Log.d("persons", "==46==");
				int ret = checkAndConnect();
				if (1 == ret) {
					Log.d("persons", "==48==");
					// Both lists are rebuilt on each load, and userInfos becomes the data for
					// message 100 or 101.
					persons = new ArrayList<User>();
					userInfos=new ArrayList<UserInfo>();
					// With no users on the clock the first ID is free.
					addID = "1";
					List<User> userList = UdkFactory.getUserList();
					if (userList != null && userList.size() > 0) {
						// Computed from every user the clock returned, including users whose info
						// read fails below.
						addID = getEnableUserID(userList);
						for (User user : userList) {
							userInfo=UdkFactory.getUserInfo(user.getPin2());
							// A user whose info could not be read is left out.
							if (userInfo == null)
								continue;
							userFingerInfo=UdkFactory.GetUserFingerInfo(user.getPin2());
							
							// The finger count is set only when finger info was read; otherwise
							// the UserInfo keeps its own default.
							if(userFingerInfo!=null)
							{
								int count=userFingerInfo.getFingerNumber();
								Log.e("zjs", "userInfo= " + userInfo);
								userInfo.setFingerCount(count);
							}
							userInfos.add(userInfo);
							persons.add(user);
						}
					}
					// A msgFlag of 100 refreshes EmployeeFragment; any other value is sent as 101
					// and refreshes EmployeeListActivity.
					if (msgFlag == 100) {
						msg.what = 100;
					} else {
						msg.what = 101;
					}
				} else {
					msg.what = ret;
				}

				handler.sendMessage(msg);
			}
		});
	}

	public void loadUserInfo(final String userID) {
		ZKTools.initLoading(mContext, mContext.getString(R.string.load_refresh), "",
				3);
		HomeActivity.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				int ret = checkAndConnect();
				if (1 == ret) {
					// Reset first so that an exception in getUserInfo leaves null instead of the
					// previous user.
					userInfo = null;
					try {
						userInfo = UdkFactory.getUserInfo(userID);
						userFingerInfo = UdkFactory.GetUserFingerInfo(userID);
						faceCode = UdkFactory.getUserFace(userID);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// A null result drops the connection, but message 99 is still sent and
					// refreshData receives the null userInfo.
					if (null == userInfo)
						UdkHelper.disconnect();
					msg.what = 99;
				} else {
					msg.what = ret;
				}
				handler.sendMessage(msg);
			}
		});
	}

	public void setUserInfo(final UserInfo user) {
		ZKTools.initLoading(mContext, mContext.getString(R.string.load_save), "",
				3);
		HomeActivity.fixedThreadPool.execute(new Runnable() {
			public void run() {
				// An obtained Message starts with what 0. If the save returns no positive code,
				// e.g. -1, nothing sets what and the handler shows error_code0.
				Message msg = Message.obtain();
				int ret = checkAndConnect();
				if (1 == ret) {
					ret = UdkFactory.setUserInfo(user);

					// Disconnects on every code except 1, so a return of 2 drops the connection
					// yet still sends message 98.
					if (null == user || ret != 1) {
						UdkHelper.disconnect();
					}

					if (ret > 0) {
						msg.what = 98;
						msg.obj=user;
					}
				} else {
					msg.what = ret;
				}
				handler.sendMessage(msg);
			}
		});
	}

	public void loadUserFinger(final String userID) {
		ZKTools.initLoading(mContext, mContext.getString(R.string.load_refresh), "",
				3);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Boolean>() {
			@Override
			public Boolean call(AsyncTaskEmulate.IProgressListener param) {
				int ret = checkAndConnect();
				if (1 == ret) {
					try {
						userFingerInfo = UdkFactory.GetUserFingerInfo(userID);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					return false;
				}
				// Reached even if GetUserFingerInfo threw, so a successful connect always ends in
				// a disconnect.
				UdkHelper.disconnect();
				return true;
			}
		},
		new AsyncTaskEmulate.PostCall<Boolean>() {
			@Override
			public void handle(Boolean result) {
				ZKCustomDialogUtils.cancel();
			}
		},
		null);
	}
	
	/**
	 * Kept between calls and never reset, so a later search starts from the last value found.
	 */
	int nextId = 1;
	// Returns the lowest numeric PIN, counting up from nextId, that no user has yet
	public String getEnableUserID(List<User> list){
		// Pins "2","1": "2" does not match 1, "1" does, so nextId becomes 2. The recursive rescan
		// matches "2" and sets nextId to 3, and the next rescan matches nothing, so "3" is
		// returned. Non-numeric pins never match.
		for (User user : list) {
			if(user.getPin2().equals(String.valueOf(nextId))){
				nextId++;
				Log.d("i====", nextId+"");
				getEnableUserID(list);
			}
		}

		return String.valueOf(nextId);
	}
}
