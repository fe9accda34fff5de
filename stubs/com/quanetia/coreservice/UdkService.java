/*
 * Stand-in for the clock maker's SDK (a native library that is not available): one simulated
 * clock kept in memory for the process. It answers at the address and password given by the
 * Java system properties ngclock.clock.ip (default 127.0.0.1), ngclock.clock.port (default 4370)
 * and ngclock.clock.password (default "0"), starts with no users and no punches, and its
 * parameters start at the clock's factory values. Results go into the caller's buffers in the
 * formats UdkFactory parses; 1 means success and negative codes are errors.
 */
package com.quanetia.coreservice;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class UdkService {

    private static final int ERR_SOCKET = -2;
    private static final int ERR_PARAM = -6;
    private static final int ERR_TOO_LONG = -10;
    private static final int ERR_NO_RECORD = -100;
    private static final int ERR_NO_USER = -2020;
    private static final int ERR_NO_DATA = -2023;

    /**
     * How many pay periods, up to the current one, UdkSetPayPeriod lists.
     */
    private static final int PERIODS = 6;

    /**
     * A registered user: names, permission (0 employee, 1 admin) and PIN.
     */
    private static class User {
        String firstName;
        String lastName;
        int permission;
        String password;

        String name() {
            return firstName + " " + lastName;
        }
    }

    /**
     * A punch: user ID, minute as yyyyMMddHHmm, status 0 in or 1 out.
     */
    private static class Punch {
        String pin;
        String time;
        int status;
    }

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final List<Punch> punches = new ArrayList<>();
    private static final Map<String, Integer> params = new LinkedHashMap<>();
    private static final Set<Long> openHandles = new HashSet<>();
    private static long lastHandle;

    static {
        params.put("PAY_PERIOD", 0);
        params.put("WEEKLY", 0);
        params.put("BIWEEKLY", 0);
        params.put("STARTBIWEEKLY", 20200101);
        params.put("SEMI_MOUTHLY", 65552);
        params.put("MOUTHLY", 1);
        params.put("STARTSEMIMONWEEKDAY", 0);
        params.put("STARTMONWEEKDAY", 0);
        params.put("DAY_CHANGTIME", 0);
        params.put("ALARM_REREC", 1);
        params.put("MAX_HOURS", 43200);
        params.put("REPORT_CAL_TYPE", 0);
    }

    /**
     * Returns a new positive handle, 0 for a wrong password, or -2 when no clock answers at this
     * address and port.
     */
    public static synchronized long UdkConnect(String ip, int port, String password) {
        if (!System.getProperty("ngclock.clock.ip", "127.0.0.1").equals(ip)
                || Integer.getInteger("ngclock.clock.port", 4370) != port) {
            return ERR_SOCKET;
        }
        if (!System.getProperty("ngclock.clock.password", "0").equals(password)) {
            return 0;
        }
        openHandles.add(++lastHandle);
        return lastHandle;
    }

    public static synchronized void UdkDisconnect(long handle) {
        openHandles.remove(handle);
    }

    /**
     * All users as a JSON array of {name, pin2, finger, password}.
     */
    public static synchronized int UdkGetUserNameAndUserId(long handle, byte[] userName, int[] length) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, User> entry : users.entrySet()) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("name", entry.getValue().name());
            user.put("pin2", entry.getKey());
            user.put("finger", 0);
            user.put("password", entry.getValue().password);
            list.add(user);
        }
        return fill(userName, length, new Gson().toJson(list));
    }

    /**
     * Names and PIN go into their buffers, the permission into permission[0].
     */
    public static synchronized int UdkGetPersonalUserInfo(long handle, String userId, byte[] firstName,
                                                          byte[] lastName, int[] permission, byte[] password) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        User user = users.get(userId);
        if (user == null) {
            return ERR_NO_USER;
        }
        permission[0] = user.permission;
        if (fill(firstName, null, user.firstName) < 0 || fill(lastName, null, user.lastName) < 0
                || fill(password, null, user.password) < 0) {
            return ERR_TOO_LONG;
        }
        return 1;
    }

    /**
     * This clock enrolls no fingerprints through the SDK, so every user has none.
     */
    public static synchronized int UdkGetUserFingerInfo(long handle, String pin, int[] fingerNum,
                                                        int[] fingerID1, int[] fingerID2, int[] fingerID3) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        if (!users.containsKey(pin)) {
            return ERR_NO_USER;
        }
        fingerNum[0] = 0;
        fingerID1[0] = 0;
        fingerID2[0] = 0;
        fingerID3[0] = 0;
        return 1;
    }

    /**
     * Returns 1 when a face is registered; this clock holds no faces, so 0.
     */
    public static synchronized int UdkCheckPersonalFaceRegister(long handle, String pin) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        return users.containsKey(pin) ? 0 : ERR_NO_USER;
    }

    /**
     * Adds the user, or replaces the details of an existing one.
     */
    public static synchronized int UdkSetPersonalUserInfo(long handle, String userId, String firstName,
                                                          String lastName, int permission, String password) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        User user = new User();
        user.firstName = firstName;
        user.lastName = lastName;
        user.permission = permission;
        user.password = password;
        users.put(userId, user);
        return 1;
    }

    /**
     * Removes the user; their punches stay on the clock.
     */
    public static synchronized int UdkDeleteUser(long handle, String pin) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        return users.remove(pin) != null ? 1 : ERR_NO_USER;
    }

    /**
     * Punches of one day (yyyyMMdd or yyyy/MM/dd) as a JSON array of {pin, name, time "HH:mm",
     * status "0" in or "1" out}; -2023 when the day has none.
     */
    public static synchronized int UdkGetOneDayAttendance(long handle, String date, byte[] attRecord,
                                                          int[] length) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        String day = day(date);
        List<Map<String, String>> list = new ArrayList<>();
        for (Punch punch : punches) {
            if (punch.time.startsWith(day)) {
                Map<String, String> log = new LinkedHashMap<>();
                log.put("pin", punch.pin);
                log.put("name", nameOf(punch.pin));
                log.put("time", punch.time.substring(8, 10) + ":" + punch.time.substring(10, 12));
                log.put("status", String.valueOf(punch.status));
                list.add(log);
            }
        }
        if (list.isEmpty()) {
            return ERR_NO_DATA;
        }
        return fill(attRecord, length, new Gson().toJson(list));
    }

    /**
     * Adds a punch; time is yyyyMMddHHmm.
     */
    public static synchronized int UdkSupplementCard(long handle, String time, int state, String pin) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        if (!users.containsKey(pin)) {
            return ERR_NO_USER;
        }
        String minute;
        try {
            minute = format("yyyyMMddHHmm", parse("yyyyMMddHHmm", time));
        } catch (ParseException e) {
            return ERR_PARAM;
        }
        if (!minute.equals(time)) {
            return ERR_PARAM;
        }
        Punch punch = new Punch();
        punch.pin = pin;
        punch.time = minute;
        punch.status = state;
        punches.add(punch);
        return 1;
    }

    /**
     * Moves the user's punch at originalTime to replaceTime with the new status; both times are
     * "yyyy/MM/dd-HH:mm:ss". -100 when the user has no punch at that minute.
     */
    public static synchronized int UdkModifyPersonalAttendance(long handle, String pin, String originalTime,
                                                               String replaceTime, int replaceStatus) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        String from;
        String to;
        try {
            from = format("yyyyMMddHHmm", parse("yyyy/MM/dd-HH:mm:ss", originalTime));
            to = format("yyyyMMddHHmm", parse("yyyy/MM/dd-HH:mm:ss", replaceTime));
        } catch (ParseException e) {
            return ERR_PARAM;
        }
        for (Punch punch : punches) {
            if (punch.pin.equals(pin) && punch.time.equals(from)) {
                punch.time = to;
                punch.status = replaceStatus;
                return 1;
            }
        }
        return ERR_NO_RECORD;
    }

    /**
     * The firmware version text, from the system property ngclock.clock.firmware.
     */
    public static synchronized int UdkGetFirmwareVersion(long handle, byte[] buf) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        return fill(buf, null, System.getProperty("ngclock.clock.firmware", "Ver 1.0.0"));
    }

    /**
     * Answers "KEY=value".
     */
    public static synchronized int UdkGetDeviceParam(long handle, byte[] buf, int length, String key) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        if (!params.containsKey(key)) {
            return ERR_PARAM;
        }
        return fill(buf, null, key + "=" + params.get(key));
    }

    /**
     * Takes "KEY=value" with a whole-number value.
     */
    public static synchronized int UdkSetDeviceParam(long handle, String param) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        String[] keyValue = param.split("=", 2);
        if (keyValue.length < 2 || !params.containsKey(keyValue[0])) {
            return ERR_PARAM;
        }
        try {
            params.put(keyValue[0], Integer.parseInt(keyValue[1].trim()));
        } catch (NumberFormatException e) {
            return ERR_PARAM;
        }
        return 1;
    }

    /**
     * Start days of the last pay periods up to the current one, oldest first, then the start of
     * the next period, as a JSON array of {Year, Month, Day, Hour, Minute, Second}. The periods
     * follow the clock's parameters (PAY_PERIOD 0 weekly from WEEKLY's weekday, 1 bi-weekly from
     * the STARTBIWEEKLY date, 2 semi-monthly on SEMI_MOUTHLY's two days, 3 monthly on MOUTHLY's
     * day); the three numbers are not used.
     */
    public static synchronized int UdkSetPayPeriod(long handle, int type, int startDay, int startDay2,
                                                   byte[] startTime, int[] length) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        Calendar today = Calendar.getInstance();
        String todayKey = format("yyyyMMdd", today);
        TreeSet<String> starts = new TreeSet<>();
        int mode = params.get("PAY_PERIOD");
        if (mode == 0 || mode == 1) {
            int step = mode == 0 ? 7 : 14;
            Calendar current = (Calendar) today.clone();
            if (mode == 0) {
                current.add(Calendar.DATE, -((current.get(Calendar.DAY_OF_WEEK) - 1 - params.get("WEEKLY") + 7) % 7));
            } else {
                int days;
                try {
                    current = parse("yyyyMMdd", String.valueOf(params.get("STARTBIWEEKLY")));
                    days = (int) Math.round((parse("yyyyMMdd", todayKey).getTimeInMillis()
                            - current.getTimeInMillis()) / 86400000d);
                } catch (ParseException e) {
                    return ERR_PARAM;
                }
                // whole periods from the first start to today, rounded down
                current.add(Calendar.DATE, (days >= 0 ? days / step : (days + 1) / step - 1) * step);
            }
            for (int i = -PERIODS; i <= 1; i++) {
                Calendar start = (Calendar) current.clone();
                start.add(Calendar.DATE, i * step);
                starts.add(format("yyyyMMdd", start));
            }
        } else {
            int value = params.get(mode == 2 ? "SEMI_MOUTHLY" : "MOUTHLY");
            int[] days = mode == 2 ? new int[]{value / 65536, value % 65536} : new int[]{value};
            for (int month = -PERIODS; month <= 1; month++) {
                for (int day : days) {
                    Calendar start = (Calendar) today.clone();
                    start.set(Calendar.DAY_OF_MONTH, 1);
                    start.add(Calendar.MONTH, month);
                    start.set(Calendar.DAY_OF_MONTH, Math.min(day, start.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    starts.add(format("yyyyMMdd", start));
                }
            }
        }
        List<String> past = new ArrayList<>(starts.headSet(todayKey, true));
        List<String> chosen = new ArrayList<>(past.subList(Math.max(0, past.size() - PERIODS), past.size()));
        chosen.add(starts.higher(todayKey));
        List<Map<String, String>> list = new ArrayList<>();
        for (String start : chosen) {
            Map<String, String> time = new LinkedHashMap<>();
            time.put("Year", start.substring(0, 4));
            time.put("Month", String.valueOf(Integer.parseInt(start.substring(4, 6))));
            time.put("Day", String.valueOf(Integer.parseInt(start.substring(6, 8))));
            time.put("Hour", "0");
            time.put("Minute", "0");
            time.put("Second", "0");
            list.add(time);
        }
        return fill(startTime, length, new Gson().toJson(list));
    }

    /**
     * Attendance report of all users from start to end (inclusive days).
     */
    public static synchronized int UdkGetAttendance(long handle, String fileName, String start, String end,
                                                    byte[] data, int[] length) {
        return report(handle, start, end, null, data, length);
    }

    /**
     * Attendance report of one user from start to end (inclusive days).
     */
    public static synchronized int UdkGetPersonalAttendance(long handle, String fileName, String start,
                                                            String end, String pin, byte[] data, int[] length) {
        return report(handle, start, end, pin, data, length);
    }

    /**
     * CSV text "ID,Name,Date,Time,Status" with one line per punch in the range, by ID and time;
     * a null pin takes every user.
     */
    private static int report(long handle, String start, String end, String pin, byte[] data, int[] length) {
        if (!openHandles.contains(handle)) {
            return ERR_SOCKET;
        }
        String from = day(start);
        String to = day(end);
        List<Punch> inRange = new ArrayList<>();
        for (Punch punch : punches) {
            String day = punch.time.substring(0, 8);
            if ((pin == null || punch.pin.equals(pin)) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                inRange.add(punch);
            }
        }
        Collections.sort(inRange, new Comparator<Punch>() {
            @Override
            public int compare(Punch a, Punch b) {
                return a.pin.equals(b.pin) ? a.time.compareTo(b.time) : a.pin.compareTo(b.pin);
            }
        });
        StringBuilder csv = new StringBuilder("ID,Name,Date,Time,Status\n");
        for (Punch punch : inRange) {
            String t = punch.time;
            csv.append(punch.pin).append(',').append(nameOf(punch.pin)).append(',')
                    .append(t, 0, 4).append('-').append(t, 4, 6).append('-').append(t, 6, 8).append(',')
                    .append(t, 8, 10).append(':').append(t, 10, 12).append(',')
                    .append(punch.status == 0 ? "In" : "Out").append('\n');
        }
        return fill(data, length, csv.toString());
    }

    private static String nameOf(String pin) {
        User user = users.get(pin);
        return user == null ? "" : user.name();
    }

    /**
     * yyyyMMdd of a day given as yyyyMMdd or yyyy/MM/dd.
     */
    private static String day(String date) {
        return date.replaceAll("\\D", "").substring(0, 8);
    }

    private static Calendar parse(String pattern, String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(text));
        return calendar;
    }

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /**
     * Copies text as UTF-8 into buf and its byte length into length[0]; -10 when it does not fit.
     */
    private static int fill(byte[] buf, int[] length, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > buf.length) {
            return ERR_TOO_LONG;
        }
        System.arraycopy(bytes, 0, buf, 0, bytes.length);
        if (length != null) {
            length[0] = bytes.length;
        }
        return 1;
    }
}
