/*
 * Two phone-side network queries: whether any active network is connected, and the Wi-Fi IPv4
 * address as dotted text.
 */
package com.quanetia.ngclock.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanetia.ngclock.entity.UuDeviceBusiness;

import java.util.Locale;

/**
 * Network state of the phone.
 */
public class NetUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which is reported as not connected.
        return info != null && info.isConnected();
    }

    /**
     * The phone's Wi-Fi address, e.g. "192.168.1.23", or "" when it has none.
     */
    public static String getLocalIpAddress(Context context) {
        int ip = UuDeviceBusiness.getWifiInfo(context).getIpAddress();
        if (ip == 0) {
            return "";
        }
        // The int holds the address low byte first, so 0x1701A8C0 prints as 192.168.1.23.
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }
}
