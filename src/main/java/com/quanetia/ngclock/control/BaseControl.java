/*
 * Gives subclasses a device connection step. It reads the current device, connects, retries once
 * after 500 ms, and on success stores the handle in UdkHelper.handle for later device calls. It
 * returns 1 when connected, or the failing handle cast to int as an error code. Both connect
 * methods are synchronized on the instance, so calls on one control run one at a time.
 */
package com.quanetia.ngclock.control;

import android.content.Context;
import android.util.Log;

import com.quanetia.coreservice.UdkHelper;
import com.quanetia.ngclock.entity.UuDevice;
import com.quanetia.ngclock.entity.UuDeviceBusiness;

public class BaseControl {

    protected Context mContext;

    /**
     * While null, getDevice fetches the current device on every call.
     */
    private UuDevice mDevice;

    private boolean isConnectSucceed;

    public BaseControl(Context context) {
        mContext = context;
    }

    public synchronized int checkAndConnect() {
        return checkAndConnectState(mContext);
    }

    public synchronized int checkAndConnectState(Context context) {
        UuDevice device = getDevice(context);
        long handle = DeviceFactory.connect(device);
        Log.e("zjs", "isConnectSucceedhandle" + (int) handle );
        // A positive handle means connected; zero or a negative value is a failure code.
        isConnectSucceed = handle >0? true : false;
        if (!isConnectSucceed) {
            //尝试再次连接
            try {
                Thread.sleep(500);
                handle = DeviceFactory.connect(device);
                isConnectSucceed = handle >0? true : false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (!isConnectSucceed) {
                // The retry's handle, narrowed to int, becomes the error code, for example -2.
                return (int) handle;
            }
        }
        UdkHelper.handle = handle;
        return 1;
    }

    public UuDevice getDevice(Context context) {
        if (mDevice == null) {
            return UuDeviceBusiness.getCurrentDevice(context);
        } else {
            return mDevice;
        }
    }
}
