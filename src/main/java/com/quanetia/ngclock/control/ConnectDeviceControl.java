/*
 * Binds the sign-in screen to a device. ConnectDevice checks that the network is up and that the
 * device IP shares its first three numbers with the phone's IP, then connects in a background
 * task. On a positive handle it saves ip, port and password to preferences and calls
 * onBindDevComplete; otherwise it shows the dialog or error that matches the code. loadDevice
 * shows a dialog and posts code 11 from a pool thread, and the handler turns that code into
 * onBindDevComplete. The context must be a SigninActivity, because both paths cast it.
 */
package com.quanetia.ngclock.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quanetia.ngclock.R;
import com.quanetia.ngclock.SigninActivity;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.entity.UuDevice;
import com.quanetia.ngclock.utils.AsyncTaskEmulate;
import com.quanetia.ngclock.utils.NetUtils;
import com.quanetia.ngclock.utils.ZKCustomDialogUtils;
import com.quanetia.ngclock.utils.ZKSPUtils;
import com.quanetia.ngclock.utils.ZKTools;

/**
 * 连接设备接口
 */
public class ConnectDeviceControl extends BaseControl {
    /**
     * Hides BaseControl's field of the same name; both hold the same context.
     */
    protected Context mContext;

    public ConnectDeviceControl(Context context) {
        super(context);
        mContext = context;
    }

    public interface DisConnectCallBack {
        void disConnectSuccess();
    }

    public interface ConnectCallBack {

        void connectSuccess();

        void connectFail();
    }

    /**
     * Bound to the looper of the creating thread; only code 11 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 11){

                ZKTools.CancelLoading();
                ((SigninActivity)mContext).onBindDevComplete();

            }
        }
    };

    public void ConnectDevice(final String ip,final String port,final String passCode, final UuDevice uuDevice) {
        // The loading dialog appears before the network and subnet checks run.
        ZKTools.initLoading(mContext, "Connecting Is In progress,\n Please Waiting", "", 3);

        if (!NetUtils.isNetworkConnected(mContext)){
            ((SigninActivity)mContext).showError();
            return;
        }else{
            String localIp;
            try {
                //获取本地ip地址
                localIp=NetUtils.getLocalIpAddress(mContext);
                // the subnet check is skipped when the local address is unknown
                if(localIp!=null && !"".equals(localIp)) {
                    String[] localParts =localIp.replace(".", "\\").split("[^\\d]+");
                    String localSubnet=localParts[0]+localParts[1]+localParts[2];

                    //判断设备ip地址
                    String[] deviceParts =ip.replace(".", "\\").split("[^\\d]+");
                    String deviceSubnet=deviceParts[0]+deviceParts[1]+deviceParts[2];

                    if(!localSubnet.equals(deviceSubnet)){
                        ((SigninActivity)mContext).showError();
                        return;
                    }
                }
            } catch (Exception e1) {
                ((SigninActivity)mContext).showError();
                // Any exception above ends in showError, for example an address with fewer than
                // three numbers that sends an index out of range.
                return;
            }
        }

        // The prepare step does nothing. The background step connects and maps the handle to a
        // result code, which the post step turns into feedback.
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Integer>() {

            @Override
            public Integer call(AsyncTaskEmulate.IProgressListener progressListener) {
                // These setters change the caller's uuDevice object itself.
                uuDevice.setUdkPort(ZKTools.getPortInt(port));
                uuDevice.setIpAddr(ip);
                uuDevice.setUdkPwd(passCode);

                long handle = DeviceFactory.connect(uuDevice);
                Log.d("DeviceFactory.connect","======handle"+ handle );
                // Mapping: 0 gives 0, a positive handle gives 1, -2 gives -2, and any other
                // negative value gives 2.
                if (handle == 0){
                    return 0;
                }else if (handle > 0) {
                    // Preferences are written only after a successful connect.
                    ZKSPUtils.setParam(mContext,"ip" , uuDevice.getIpAddr());
                    ZKSPUtils.setParam(mContext, "port" , uuDevice.getUdkPort());
                    ZKSPUtils.setParam(mContext,"password" , uuDevice.getUdkPwd());
                    return 1;
                }else if (handle == -2){
                    return -2;
                }
                return 2;
            }
        }, new AsyncTaskEmulate.PostCall<Integer>() {
            @Override
            public void handle(Integer result) {
                // null shows the bind error dialog, 0 the password error, -2 the socket error, and
                // 2 falls through to showError.
                if(result == null){
                    ZKTools.CancelLoading();
                    ZKTools.initDialog(mContext, "Tips", mContext.getString(R.string.bindError));
                }else if (result == 1){
                    ZKTools.CancelLoading();
                    ZKTools.toastShow(mContext, R.string.ConnectSucceed);
                    ((SigninActivity)mContext).onBindDevComplete();
                }else if (result == 0) {
                    ZKTools.CancelLoading();
                    ZKTools.initDialog(mContext, "Tips", mContext.getString(R.string.password_error));
                }else if (result == -2) {
                    ZKTools.CancelLoading();
                    ZKTools.initDialog(mContext, "Tips", mContext.getString(R.string.socket_error));
                }else{
                    ((SigninActivity)mContext).showError();
                }
            }
        }, null);
    }

    public void loadDevice() {
        // The worker does no device work; it only posts code 11, so the handler calls
        // ZKTools.CancelLoading and then onBindDevComplete.
        ZKCustomDialogUtils.show((Activity) mContext,0);
        HomeActivity.fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Message msg = new Message();
                msg.what = 11;
                handler.sendMessage(msg);
            }
        });
    }


}
