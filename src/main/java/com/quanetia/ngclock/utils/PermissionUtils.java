package com.quanetia.ngclock.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission requests.
 */
public class PermissionUtils {

    /**
     * Asks for the permission unless it is already granted; the answer comes to the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
