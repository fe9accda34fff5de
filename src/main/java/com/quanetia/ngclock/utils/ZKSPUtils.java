/*
 * Keeps settings in the private preferences file ngclock. getParam and setParam choose int or
 * string storage from the runtime type of the value given, so a key must be read with the same
 * kind of default it was written with. The constants are only the key names.
 */
package com.quanetia.ngclock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved settings, and the names of the clock's parameters.
 */
public class ZKSPUtils {

    public static final String PAY_PERIOD = "PAY_PERIOD";
    public static final String WEEKLY = "WEEKLY";
    public static final String BIWEEKLY = "BIWEEKLY";
    public static final String STARTBIWEEKLY = "STARTBIWEEKLY";
    public static final String SEMI_MOUTHLY = "SEMI_MOUTHLY";
    public static final String MOUTHLY = "MOUTHLY";
    public static final String STARTSEMIMONWEEKDAY = "STARTSEMIMONWEEKDAY";
    public static final String STARTMONWEEKDAY = "STARTMONWEEKDAY";
    public static final String DAY_CHANGTIME = "DAY_CHANGTIME";
    public static final String ALARM_REREC = "ALARM_REREC";
    public static final String MAX_HOURS = "MAX_HOURS";
    public static final String REPORT_CAL_TYPE = "REPORT_CAL_TYPE";

    private static final String FILE_NAME = "ngclock";

    /**
     * Reads an int when defaultObject is an Integer, else a String.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            // Reading with an Integer default a key that was stored as a string makes
            // SharedPreferences throw ClassCastException.
            return sp.getInt(key, (Integer) defaultObject);
        }
        // Any non-Integer default is turned into text, e.g. a Boolean true becomes "true" and a
        // null default becomes "null" when the key is missing.
        return sp.getString(key, String.valueOf(defaultObject));
    }

    /**
     * Stores an int when object is an Integer, else its text.
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory preferences at once, so getParam sees the value immediately
        // while the disk write happens later.
        editor.apply();
    }
}
