/*
 * Runs three attendance operations against the connected device: loading punch records, adding a
 * missed punch, and editing one. Each public method shows a loading dialog. It then calls
 * checkAndConnect and the matching UdkFactory call on a shared pool thread, and posts a Message
 * whose what is 101, 102 or 103 on success, or the connection or device error code otherwise. The
 * handler closes the dialog and refreshes the matching screen, or shows an error dialog for any
 * other code. Loaded records reach the handler through the attLogs field. The context must be the
 * screen the result goes to, because the handler casts it.
 */
package com.quanetia.ngclock.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.quanetia.ngclock.R;
import com.quanetia.ngclock.activity.AddPunchActivity;
import com.quanetia.ngclock.activity.EditPunchActivity;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.entity.AttLog;
import com.quanetia.ngclock.entity.EditMissPunch;
import com.quanetia.ngclock.entity.LogPunch;
import com.quanetia.ngclock.entity.MissPunch;
import com.quanetia.ngclock.entity.UserFingerInfo;
import com.quanetia.ngclock.entity.UserInfo;
import com.quanetia.ngclock.fragment.AttendanceFragment;
import com.quanetia.ngclock.utils.ZKTools;

import java.util.ArrayList;
import java.util.List;

public class AttendanceControl extends BaseControl {
    private static final String TAG = "AttendanceControl";

    /**
     * Hides BaseControl's field of the same name; the constructor sets both to the same context.
     */
    private Context mContext;



    public AttendanceControl(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Set by the loadAttLog worker and read by the handler on code 102, so each load replaces the
     * list the fragment is given.
     */
    List<AttLog> attLogs;
    UserFingerInfo userFingerInfo;
    UserInfo userInfo;
    /**
     * 1024 * 100 = 102400.
     */
    public static final int DEFAULT_LENGTH = 1024 * 100;//默认长度

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * construct the control on the UI thread for handleMessage to update views there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String error = "";
            // Codes 101 to 103 mark success; every other value is an error code from
            // checkAndConnect or a UdkFactory call.
            switch (msg.what) {
                case 101:
                    // Sent only by SetMissPunch; the cast that follows requires the context to be
                    // an AddPunchActivity.
                    ZKTools.CancelLoading();
                    ((AddPunchActivity) mContext).refreshData(true);
                    break;// add punch success
                case 102:
                    ZKTools.CancelLoading();
                    // Passes the shared attLogs list, already filtered by pin in loadAttLog.
                    AttendanceFragment.refreshData(mContext,true, attLogs);
                    break; //load punch record success

                case 103:
                    // Sent only by EditMissPunch; the cast that follows requires the context to be
                    // an EditPunchActivity.
                    ZKTools.CancelLoading();
                    ((EditPunchActivity) mContext).refreshData(true);
                    break; //edit punch success
                default:
                    // A code not listed here leaves error empty, so the dialog shows no message
                    // text.
                    switch (msg.what) {
                        case 0:
                            error = mContext.getString(R.string.error_code0);
                            break;
                        case 4:
                            error = mContext.getString(R.string.error_code4);
                            break;
                        case -1:
                            error = mContext.getString(R.string.error_code_1);
                            break;
                        case -2:
                            error = mContext.getString(R.string.error_code_2);
                            break;
                        case -3:
                            error = mContext.getString(R.string.error_code_3);
                            break ;
                        case -4:
                            error = mContext.getString(R.string.error_code_4);
                            break;
                        case -5:
                            error = mContext.getString(R.string.error_code_5);
                            break;
                        case -6:
                            error = mContext.getString(R.string.error_code_6);
                            break;
                        case -10:
                            error = mContext.getString(R.string.error_code_10);
                            break;
                        case -100:
                            error = mContext.getString(R.string.error_code_100);
                            break;
                        case -101:
                            error = mContext.getString(R.string.error_code_101);
                            break;
                        case -2020:
                            error = mContext.getString(R.string.error_code_2020);
                            break;
                        case -2015:
                            error = mContext.getString(R.string.error_code_2015);
                            break;
                        case -2021:
                            error = mContext.getString(R.string.error_code_2021);
                            break;
                        case -2023:
                            error = mContext.getString(R.string.error_code_2023);
                    }
                    //else show error
                    ZKTools.initLoading(mContext, "", error, 2);
                    // Dismisses the error dialog after about one second; sleeping on a new thread
                    // keeps the UI thread free while it waits.
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                ZKTools.CancelLoading();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Thread.run does nothing here because this thread was created without
                            // a Runnable.
                            super.run();
                        }
                    }.start();
            }
        }
    };
    String addID;

    /**
     * 加载打卡记录
     */
    public void loadAttLog(final String time, final String userPin) {
        // An empty userPin keeps every record returned for time; any other value keeps only the
        // records whose pin equals it.
        ZKTools.initLoading(mContext, mContext.getString(R.string.load_refresh), "", 3);
        HomeActivity.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Message msg = new Message();
                Log.d("attLogs", "==46==" + time);
                // 1 means connected; any other value is the failing connect handle, which is sent
                // as the error code.
                int result = checkAndConnect();
                if (1 != result) {
                    msg.what = result;
                } else {
                    Log.d("attLogs", "==48==");
                    attLogs = UdkFactory.getAttLog(time);
                    // Example: records with pins 7, 8, 7 and userPin 7 leave two records. The
                    // filter clears and refills the list returned by getAttLog, so that list must
                    // accept changes.
                    if (!"".equals(userPin) && attLogs != null){
                        List<AttLog> list = new ArrayList<>();
                        for (int i = 0; i < attLogs.size(); i++){
                            if (attLogs.get(i).getPin().equals(userPin)){
                                list.add(attLogs.get(i));
                            }
                        }
                        attLogs.clear();
                        attLogs.addAll(list);
                    }
                    // A null list means the query failed, and getAttLogRet is called again with
                    // the same time to get the error code.
                    if (attLogs != null) {
                        msg.what = 102;
                    } else {
                        // show error info
                        msg.what = UdkFactory.getAttLogRet(time);
                    }
                }
                // Hands the result to the handler, which runs on its own looper rather than on
                // this pool thread.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 添加补卡
     */
    public void SetMissPunch(final MissPunch missPunch) {
        // The dialog is shown on the calling thread; the handler closes it when the result
        // arrives.
        ZKTools.initLoading(mContext, mContext.getString(R.string.load_save), "", 3);
        HomeActivity.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Message msg = new Message();
                int result = checkAndConnect();
                if (1 != result) {
                    msg.what = result;
                } else {
                    // The JSON form is only written to the log.
                    String str = new Gson().toJson(missPunch);
                    Log.d("nelson", str);
                    // 1 means success and is mapped to 101; any other code is sent unchanged so
                    // the handler's error table can show it.
                    int code = UdkFactory.AddMissPunch(missPunch);
                    if (code == 1) {// success
                        msg.what = 101;
                    } else {
                        // show error info
                        msg.what = code;
                    }

                }
                handler.sendMessage(msg);
            }
        });

    }

    public void EditMissPunch(final EditMissPunch missPunch) {
        // Logs the request as JSON before the pool thread starts.
        ZKTools.initLoading(mContext, mContext.getString(R.string.load_save), "", 3);
        Log.d("nelson", new Gson().toJson(missPunch));
        HomeActivity.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Message msg = new Message();
                int result = checkAndConnect();
                if (1 != result) {
                    msg.what = result;
                } else {
                    int code = UdkFactory.EditMissPunch(missPunch);
                    if (code == 1) {// success
                        // On success, a LogPunch records the old and new time and status, the user
                        // name, the device serial and the edit time, and save() is called before
                        // the handler is notified.
                        LogPunch logPunch = new LogPunch();
                        logPunch.setNewTime(missPunch.getReplaceTime());
                        logPunch.setOldTime(missPunch.getOriginalTime());
                        logPunch.setUserName(missPunch.getUserName());
                        logPunch.setOldStatus(missPunch.getOldStatus());
                        logPunch.setNewStatus(missPunch.getReplaceStatus());
                        logPunch.setNewTime(missPunch.getReplaceTime());
                        logPunch.setSn(missPunch.getDeviceSn());
                        // Milliseconds since the epoch at the moment of the edit.
                        logPunch.setOperateTime(System.currentTimeMillis());
                        logPunch.save();
                        msg.what = 103;
                    } else {
                        // show error info
                        msg.what = code;
                    }

                }
                handler.sendMessage(msg);
            }
        });

    }
}
