/*
 * Static helpers around UuDevice: a 16-character MD5 hex excerpt, a comma-joined attendance
 * parameter string, a UuDevice snapshot of the current Wi-Fi connection, and a UuDevice filled
 * from saved connection preferences. The Wi-Fi path runs getWifiManager, then getWifiInfo, then
 * getDeviceWifiInfo.
 */
package com.quanetia.ngclock.entity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.quanetia.ngclock.utils.ZKLog;
import com.quanetia.ngclock.utils.ZKSPUtils;

import java.security.MessageDigest;

public class UuDeviceBusiness {

    private static final String TAG = "UuDeviceBusiness";

    /**
     * Hashes the default-charset bytes of input and turns each signed byte into two lowercase hex
     * digits (-1 becomes 255, then "ff"; 10 becomes "0a"). It returns characters 8 to 23 of the
     * 32-character result. Any exception, including a NullPointerException from a null input, is
     * logged and yields "".
     */
    public static String getMD5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update((input).getBytes());
            byte[] digest = md.digest();

            StringBuffer hexString = new StringBuffer();
            for (byte aDigest : digest) {
                int c = aDigest;
                if (c < 0) {
                    c += 256;
                }
                if (c < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(c));
            }
            return hexString.toString().substring(8, 24);
        } catch (Exception e) {
            ZKLog.e(TAG, "getMD5: error", e);
            return "";
        }
    }

    /**
     * If any of the three arguments is null the result is ""; otherwise hwId "H1", pin "7" and pwd
     * "abc" give "hwid=H1,pin=7,pwd=abc", with no escaping of commas or equals signs inside the
     * values.
     */
    public static String getAttParameters(String hwId, String pin, String pwd) {
        String parameters = "";
        if (hwId != null && pin != null && pwd != null) {
            parameters = "hwid=" + hwId + ",pin=" + pin + ",pwd=" + pwd;
        }
        return parameters;
    }

    public static UuDevice getDeviceWifiInfo(Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        return new UuDevice(wifiInfo);
    }

    public static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager.getConnectionInfo();
    }

    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Reads the keys "ip", "port" and "password" with defaults "", 0 and "". The casts require the
     * stored values to be a String, an Integer and a String, or a ClassCastException follows. Only
     * the IP, port and UDK password are set; deviceSn and the bind fields stay null.
     */
    public static UuDevice getCurrentDevice(Context context) {
        UuDevice uuDevice = new UuDevice();
        Log.d("uuDevice","=====null");
        String mBindIp = (String) ZKSPUtils.getParam(context, "ip", "");
        int mBindPort = (int) ZKSPUtils.getParam(context, "port", 0);
        String mBindPwd = (String) ZKSPUtils.getParam(context, "password", "");
        uuDevice.setUdkPwd(mBindPwd);
        uuDevice.setIpAddr(mBindIp);
        uuDevice.setUdkPort(mBindPort);
        return uuDevice;
    }
}
