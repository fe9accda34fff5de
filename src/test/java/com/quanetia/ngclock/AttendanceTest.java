/*
 * Drives the Attendance page of HomeActivity under Robolectric against the clock reached through
 * UdkService. Tests write users and punches straight to the clock with user and punch, open the
 * page, and compare the laid-out rows as "name time in|out" strings, or read a day's punches back
 * from the clock as JSON with dayOnClock. Before each test the default time zone is shifted so the
 * phone's clock reads 6 PM, and the earlier zone is restored after. Screens started for a result
 * are built with AppTestSupport.next and their results handed back by hand with returnResult;
 * wheel pickers are moved by synthetic touch drags of about 40 dp per item.
 */
package com.quanetia.ngclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.coreservice.UdkHelper;
import com.quanetia.coreservice.UdkService;
import com.quanetia.ngclock.activity.AddPunchActivity;
import com.quanetia.ngclock.activity.EditPunchActivity;
import com.quanetia.ngclock.activity.EmployeeListActivity;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.activity.LogsActivity;
import com.quanetia.ngclock.adapter.UserManagerAdapter;
import com.quanetia.ngclock.fragment.AttendanceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

// tall enough that every row of the day is laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AttendanceTest {

    /**
     * The default time zone as it was before setLocalTime replaced it.
     */
    private TimeZone zone;

    // the phone's clock reads 6 PM, unless a test sets another time
    @Before
    public void evening() {
        // TimeZone.setDefault is JVM-wide, so without this save and the restore in restoreZone the
        // shifted zone would carry into later tests.
        zone = TimeZone.getDefault();
        // At 6 PM the day's test times are mostly already past, which the add and edit screens
        // require before they save.
        setLocalTime(18, 0);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void todaysPunchesListedIn12HourFormSortedByNameThenTime() {
        // Read after the zone is set, so "today" is the phone's date, not the host's.
        String today = today();
        HomeActivity home = AppTestSupport.signIn();
        // The page shows "first last", and each test uses its own surname so rows filters out
        // other tests' users.
        user("4101", "Zora", "Tenth");
        user("4102", "Abe", "Tenth");
        // Minutes are "yyyyMMddHHmm"; status 0 shows as in and 1 as out. Punches go in out of
        // order to test the sorting.
        punch("4101", today + "1405", 0);
        punch("4101", today + "0930", 1);
        punch("4102", today + "1310", 1);
        punch("4102", today + "0800", 0);

        View page = openAttendance(home);
        AppTestSupport.waitFor(() -> rows(page, "Tenth").size() == 4);
        // Abe sorts before Zora, each by time, in 12-hour form: 1310 becomes 01:10 PM.
        assertEquals(Arrays.asList("Abe Tenth 08:00 AM in", "Abe Tenth 01:10 PM out",
                "Zora Tenth 09:30 AM out", "Zora Tenth 02:05 PM in"), rows(page, "Tenth"));
    }

    @Test
    public void datePickerLoadsThePickedDay() {
        HomeActivity home = AppTestSupport.signIn();
        // Today a year ago, which the year wheel dragged back by one gives.
        Calendar lastYear = lastYear();
        String day = new SimpleDateFormat("yyyyMMdd").format(lastYear.getTime());
        user("4111", "Gus", "Picked");
        punch("4111", day + "1015", 0);

        View page = openAttendance(home);
        page.findViewById(R.id.im_calendar).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // A drag of -1 moves the year wheel to the year before.
        drag(picker.findViewById(R.id.mpvDialogYear), -1);
        picker.findViewById(R.id.tvDialogBottomConfirm).performClick();

        // The search field shows "weekday, yyyy/MM/dd", the weekday from the fragment's own
        // dateToWeek on "yyyy-MM-dd".
        assertEquals(AttendanceFragment.dateToWeek(new SimpleDateFormat("yyyy-MM-dd").format(lastYear.getTime()))
                        + ", " + new SimpleDateFormat("yyyy/MM/dd").format(lastYear.getTime()),
                ((EditText) page.findViewById(R.id.ed_search)).getText().toString());
        AppTestSupport.waitFor(() -> rows(page, "Picked").equals(Collections.singletonList("Gus Picked 10:15 AM in")));
    }

    @Test
    public void noonAndMidnightInTheListAddAndEdit() {
        String today = today();
        HomeActivity home = AppTestSupport.signIn();
        user("4151", "Nora", "Noon");
        // All in, added latest first.
        for (String time : new String[]{"1745", "1210", "0805", "0020"}) {
            punch("4151", today + time, 0);
        }
        View page = openAttendance(home);
        AppTestSupport.waitFor(() -> rows(page, "Noon").size() == 4);
        // Sorted by clock time, not by displayed text: 0020 is 12:20 AM and comes first, 1210 is
        // 12:10 PM and follows 08:05 AM.
        assertEquals(Arrays.asList("Nora Noon 12:20 AM in", "Nora Noon 08:05 AM in", "Nora Noon 12:10 PM in",
                "Nora Noon 05:45 PM in"), rows(page, "Noon"));

        // the wheels open on the punch's own time (PM 12, AM 12): taking what they show keeps it,
        // and the clock finds the punch
        for (String[] punch : new String[][]{{"12:10 PM", "12:10"}, {"12:20 AM", "00:20"}}) {
            // Tapping a row selects it for the edit bar.
            row(page, "Nora Noon", punch[0]).performClick();
            page.findViewById(R.id.tv_edit_punch).performClick();
            // The edit screen shows the punch time in 24-hour form.
            EditPunchActivity edit = AppTestSupport.next(home, EditPunchActivity.class);
            assertEquals(punch[1], ((TextView) edit.findViewById(R.id.tv_punch_time)).getText().toString());
            edit.findViewById(R.id.tv_punch_time).performClick();
            Dialog wheels = ShadowDialog.getLatestDialog();
            for (int id : new int[]{R.id.mpvDialogYear, R.id.mpvDialogMonth, R.id.mpvDialogDay}) {
                // a tap on the middle row picks the item shown there
                View wheel = wheels.findViewById(id);
                // DOWN and UP at the same time and place, halfway down the wheel, make a tap with
                // no drag.
                long t = SystemClock.uptimeMillis();
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, wheel.getHeight() / 2f, 0));
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, wheel.getHeight() / 2f, 0));
            }
            // Confirming what the wheels showed must leave the time unchanged, so they opened on
            // PM 12 or AM 12 rather than another hour.
            wheels.findViewById(R.id.tvDialogBottomConfirm).performClick();
            assertEquals(punch[1], ((TextView) edit.findViewById(R.id.tv_punch_time)).getText().toString());
            edit.findViewById(R.id.user_save_view).performClick();
            AppTestSupport.waitFor(edit::isFinishing);
            // Hands the edit screen's result back so the page reloads.
            returnResult(home, edit);
        }
        // The clock keeps both punches in 24-hour form.
        assertTrue(dayOnClock(today).contains("\"time\":\"12:10\"") && dayOnClock(today).contains("\"time\":\"00:20\""));

        // added on the day picked in the date row, a year ago
        String day = new SimpleDateFormat("yyyyMMdd").format(lastYear().getTime());
        // Positions per pickTime: {1, 11, 4} is PM, "12", "05", giving 12:05; {0, 11, 39} is AM,
        // "12", "40", giving 00:40.
        for (int[] time : new int[][]{{1, 11, 4}, {0, 11, 39}}) {
            page.findViewById(R.id.tv_add_punch).performClick();
            AddPunchActivity add = AppTestSupport.next(home, AddPunchActivity.class);
            chooseEmployee(add, "4151");
            add.findViewById(R.id.tv_date).performClick();
            Dialog datePicker = ShadowDialog.getLatestDialog();
            // One year back, so the punch lands on today a year ago.
            drag(datePicker.findViewById(R.id.mpvDialogYear), -1);
            datePicker.findViewById(R.id.tvDialogBottomConfirm).performClick();
            pickTime(add, time[0], time[1], time[2]);
            add.findViewById(R.id.user_save_view).performClick();
            AppTestSupport.waitFor(add::isFinishing);
            returnResult(home, add);
        }
        // Both punches are stored on last year's day in 24-hour form.
        assertTrue(dayOnClock(day).contains("\"time\":\"12:05\"") && dayOnClock(day).contains("\"time\":\"00:40\""));
        page.findViewById(R.id.im_calendar).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        drag(picker.findViewById(R.id.mpvDialogYear), -1);
        picker.findViewById(R.id.tvDialogBottomConfirm).performClick();
        // Loading last year's day on the page lists 12:40 AM before 12:05 PM.
        AppTestSupport.waitFor(() -> rows(page, "Noon").equals(Arrays.asList("Nora Noon 12:40 AM in", "Nora Noon 12:05 PM in")));
    }

    @Test
    public void inTheMorningTheProposedTimeSavesAndNoonIsLater() {
        // Morning, so noon is later than now.
        setLocalTime(8, 30);
        String today = today();
        HomeActivity home = AppTestSupport.signIn();
        user("4161", "Mia", "Morning");
        punch("4161", today + "0700", 0);
        View page = openAttendance(home);
        AppTestSupport.waitFor(() -> rows(page, "Morning").size() == 1);

        page.findViewById(R.id.tv_add_punch).performClick();
        AddPunchActivity add = AppTestSupport.next(home, AddPunchActivity.class);
        chooseEmployee(add, "4161");
        String proposed = ((TextView) add.findViewById(R.id.tv_punch_time)).getText().toString();
        // The proposed time is now; the regex allows minutes 30 to 39 in case the clock moves on
        // during the test.
        assertTrue(proposed, proposed.matches("08:3\\d AM"));
        add.findViewById(R.id.user_save_view).performClick();
        AppTestSupport.waitFor(add::isFinishing);
        // Before noon the first five characters, such as "08:35", match the clock's 24-hour text.
        assertTrue(dayOnClock(today).contains("\"time\":\"" + proposed.substring(0, 5) + "\""));
        returnResult(home, add);
        AppTestSupport.waitFor(() -> rows(page, "Morning").size() == 2);

        row(page, "Mia Morning", "07:00 AM").performClick();
        page.findViewById(R.id.tv_edit_punch).performClick();
        EditPunchActivity edit = AppTestSupport.next(home, EditPunchActivity.class);
        // PM, "12", "30" is 12:30, noon, which is after 8:30.
        pickTime(edit, 1, 11, 29);
        assertEquals("12:30", ((TextView) edit.findViewById(R.id.tv_punch_time)).getText().toString());
        assertRefusedAsLater(edit);
        // The refused edit left nothing at 12:30 on the clock.
        assertFalse(dayOnClock(today).contains("12:30"));
    }

    @Test
    public void employeeFilterShowsOneEmployeeOrAll() {
        String today = today();
        HomeActivity home = AppTestSupport.signIn();
        user("4121", "Cara", "Filter");
        user("4122", "Dan", "Filter");
        punch("4121", today + "0700", 0);
        punch("4122", today + "0710", 0);
        View page = openAttendance(home);
        AppTestSupport.waitFor(() -> rows(page, "Filter").size() == 2);

        // Tapping the user field opens the employee picker.
        page.findViewById(R.id.et_user).performClick();
        EmployeeListActivity employees = AppTestSupport.next(home, EmployeeListActivity.class);
        RecyclerView users = employees.findViewById(R.id.user_list);
        pickEmployee(employees, "4121");
        // users without a face show no face icon
        assertEquals(View.GONE, users.getChildAt(0).findViewById(R.id.user_face).getVisibility());
        returnResult(home, employees);
        // The picked employee's name replaces the field, and only their row stays.
        assertEquals("Cara Filter", ((EditText) page.findViewById(R.id.et_user)).getText().toString());
        AppTestSupport.waitFor(() -> rows(page, "Filter").equals(Collections.singletonList("Cara Filter 07:00 AM in")));

        // The top user row opens the picker again; its All Users entry lifts the filter.
        page.findViewById(R.id.ll_top_user).performClick();
        employees = AppTestSupport.next(home, EmployeeListActivity.class);
        employees.findViewById(R.id.tv_all_user).performClick();
        returnResult(home, employees);
        assertEquals("All Users", ((EditText) page.findViewById(R.id.et_user)).getText().toString());
        AppTestSupport.waitFor(() -> rows(page, "Filter").size() == 2);
    }

    @Test
    public void editBarHiddenForFirmware2020And6905() {
        for (String firmware : new String[]{"Ver 6.60 Apr 2020", "Ver 8.0.4-6905"}) {
            // Set before sign-in and cleared in finally so it does not carry into later tests.
            System.setProperty("ngclock.clock.firmware", firmware);
            try {
                View page = openAttendance(AppTestSupport.signIn());
                View editBar = page.findViewById(R.id.activity_bottom_layout_edit);
                // The edit bar goes for both strings while Add stays visible.
                AppTestSupport.waitFor(() -> editBar.getVisibility() == View.GONE);
                assertEquals(View.VISIBLE, page.findViewById(R.id.tv_add_punch).getVisibility());
            } finally {
                System.clearProperty("ngclock.clock.firmware");
            }
        }
    }

    @Test
    public void addPunchChecksEmployeeAndTimeThenSavesAndLists() {
        String today = today();
        HomeActivity home = AppTestSupport.signIn();
        user("4131", "Ivy", "Eleventh");
        View page = openAttendance(home);
        page.findViewById(R.id.tv_add_punch).performClick();
        AddPunchActivity add = AppTestSupport.next(home, AddPunchActivity.class);

        // Saving with no employee picked shows an alert with the select-user tip.
        add.findViewById(R.id.user_save_view).performClick();
        assertEquals(add.getString(R.string.attendance_select_user_tv),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        chooseEmployee(add, "4131");
        // The picked employee is shown by name, not by ID.
        assertEquals("Ivy Eleventh", ((TextView) add.findViewById(R.id.tv_employee_id)).getText().toString());

        // PM, "11", "59" is 11:59 PM, later than 6 PM.
        pickTime(add, 1, 10, 58);
        assertEquals("11:59 PM", ((TextView) add.findViewById(R.id.tv_punch_time)).getText().toString());
        assertRefusedAsLater(add);
        // The refused save stored nothing for this PIN.
        assertFalse(dayOnClock(today).contains("\"pin\":\"4131\""));

        // 12:00 AM is midnight, so always past
        pickTime(add, 0, 11, 59);
        // Position 0 on each wheel is AM, "12", "00", which is midnight and so before any time of
        // day.
        add.findViewById(R.id.user_save_view).performClick();
        AppTestSupport.waitFor(add::isFinishing);
        // 200 is the result code the add screen sets when it saves.
        assertEquals(200, shadowOf(add).getResultCode());
        assertTrue(dayOnClock(today).contains("{\"pin\":\"4131\",\"name\":\"Ivy Eleventh\",\"time\":\"00:00\",\"status\":\"0\"}"));
        returnResult(home, add);
        AppTestSupport.waitFor(() -> rows(page, "Eleventh").size() == 1);
    }

    @Test
    public void editPunchChangesItOnTheClockAndLogsShowIt() {
        String today = today();
        HomeActivity home = AppTestSupport.signIn();
        user("4141", "Eve", "Twelfth");
        punch("4141", today + "0800", 0);
        punch("4141", today + "1405", 0);
        View page = openAttendance(home);
        AppTestSupport.waitFor(() -> rows(page, "Twelfth").size() == 2);

        // a tapped row is selected
        row(page, "Eve Twelfth", "02:05 PM").performClick();
        // Selection changes the background on the looper, so the test waits for the colour.
        AppTestSupport.waitFor(() -> ((ColorDrawable) row(page, "Eve Twelfth", "02:05 PM").getBackground()).getColor()
                == home.getColor(R.color.attlog_item_background));
        page.findViewById(R.id.tv_edit_punch).performClick();
        EditPunchActivity edit = AppTestSupport.next(home, EditPunchActivity.class);
        assertEquals("Eve Twelfth", ((TextView) edit.findViewById(R.id.tv_employee_id)).getText().toString());
        // The edit screen shows 14:05 for 02:05 PM.
        assertEquals("14:05", ((TextView) edit.findViewById(R.id.tv_punch_time)).getText().toString());

        // to the same day last year, 14:20, out
        edit.findViewById(R.id.tv_date).performClick();
        Dialog datePicker = ShadowDialog.getLatestDialog();
        drag(datePicker.findViewById(R.id.mpvDialogYear), -1);
        datePicker.findViewById(R.id.tvDialogBottomConfirm).performClick();
        edit.findViewById(R.id.tv_punch_time).performClick();
        Dialog timePicker = ShadowDialog.getLatestDialog();
        // Fifteen minute items after "05" is "20".
        drag(timePicker.findViewById(R.id.mpvDialogDay), 15);
        timePicker.findViewById(R.id.tvDialogBottomConfirm).performClick();
        assertEquals("14:20", ((TextView) edit.findViewById(R.id.tv_punch_time)).getText().toString());
        // Out makes the stored status 1.
        edit.findViewById(R.id.tv_state_out).performClick();
        edit.findViewById(R.id.user_save_view).performClick();
        AppTestSupport.waitFor(edit::isFinishing);

        Calendar lastYear = lastYear();
        String day = new SimpleDateFormat("yyyyMMdd").format(lastYear.getTime());
        // The punch moved to last year's day as 14:20, out.
        assertTrue(dayOnClock(day).contains("{\"pin\":\"4141\",\"name\":\"Eve Twelfth\",\"time\":\"14:20\",\"status\":\"1\"}"));
        returnResult(home, edit);
        // Moved off today, only the 08:00 punch stays on the page.
        AppTestSupport.waitFor(() -> rows(page, "Twelfth").equals(Collections.singletonList("Eve Twelfth 08:00 AM in")));

        // About > Logs lists the edit, and its search box filters by user name
        home.findViewById(R.id.left_back).performClick();
        home.findViewById(R.id.menu_about).performClick();
        home.getFragment().getView().findViewById(R.id.rl_logs).performClick();
        LogsActivity logs = AppTestSupport.next(home, LogsActivity.class);
        // A log row reads name, old date as "MMM dd yyyy" in English with ",02:05 PM in", then the
        // new date with ",02:20 PM out".
        String logged = "Eve Twelfth " + new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(new Date())
                + ",02:05 PM in " + new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(lastYear.getTime())
                + ",02:20 PM out";
        AppTestSupport.waitFor(() -> logRows(logs).contains(logged));
        EditText search = logs.findViewById(R.id.ed_search);
        search.setText("Eve");
        AppTestSupport.waitFor(() -> logRows(logs).equals(Collections.singletonList(logged)));
        // the match is case-sensitive
        search.setText("eve");
        AppTestSupport.waitFor(() -> logRows(logs).isEmpty());
    }

    private static String today() {
        // Uses the default zone, so it follows setLocalTime.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * Sets the phone's time zone so that its clock reads hour:minute now.
     */
    private static void setLocalTime(int hour, int minute) {
        // One day in milliseconds.
        long day = 24 * 3600_000L;
        // Target minute of day minus now's UTC milliseconds of day, taken modulo a day: at 10:00
        // UTC with a target of 18:00 the offset is +8 h; at 20:00 UTC with a target of 08:30 it is
        // 12.5 h.
        long offset = Math.floorMod((hour * 60 + minute) * 60_000L - System.currentTimeMillis() % day, day);
        // An offset over half a day becomes negative, so 12.5 h turns into -11.5 h and the offset
        // stays within a day's half either way; local time is UTC plus this offset.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Test"));
    }

    /**
     * Today a year ago: the day the date pickers give when the year is turned back by one.
     */
    private static Calendar lastYear() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -1);
        return day;
    }

    private static void user(String pin, String first, String last) {
        // Adds the user on the clock through the shared handle.
        UdkService.UdkSetPersonalUserInfo(UdkHelper.getHandle(), pin, first, last, 0, "1");
    }

    private static void punch(String pin, String minute, int status) {
        // minute is "yyyyMMddHHmm"; status 0 is in, 1 out.
        UdkService.UdkSupplementCard(UdkHelper.getHandle(), minute, status, pin);
    }

    /**
     * The day's punches as the clock answers them (JSON), or "" when it has none.
     */
    private static String dayOnClock(String day) {
        // 100 KiB for the day's answer; the length goes in an array so the call can write it back.
        byte[] buf = new byte[100 * 1024];
        int[] length = {buf.length};
        int ret = UdkService.UdkGetOneDayAttendance(UdkHelper.getHandle(), day, buf, length);
        // A positive return counts as an answer; trim drops the unused zero bytes after the JSON.
        return ret > 0 ? new String(buf, StandardCharsets.UTF_8).trim() : "";
    }

    private static View openAttendance(HomeActivity home) {
        // Tapping the tab shows the page, which is then found among the fragment manager's
        // fragments.
        home.findViewById(R.id.attendance_layout).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AttendanceFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no attendance page");
    }

    /**
     * The rows shown whose name ends with surname, as "name time in|out".
     */
    private static List<String> rows(View page, String surname) {
        // Only laid-out rows are children, hence the tall screen qualifier on the class.
        RecyclerView list = page.findViewById(R.id.attendance_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            if (name.endsWith(surname)) {
                // Each row becomes "name time in" or "name time out", the state read from its
                // icon.
                rows.add(name + " " + ((TextView) row.findViewById(R.id.tv_time)).getText() + state(row, R.id.im_state));
            }
        }
        return rows;
    }

    private static View row(View page, String name, String time) {
        RecyclerView list = page.findViewById(R.id.attendance_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(name)
                    && ((TextView) row.findViewById(R.id.tv_time)).getText().toString().equals(time)) {
                return row;
            }
        }
        // Fails the test when no row shows this name and time together.
        throw new AssertionError("no row " + name + " " + time);
    }

    /**
     * The log rows as "name old-time old-status new-time new-status".
     */
    private static List<String> logRows(LogsActivity logs) {
        RecyclerView list = logs.findViewById(R.id.lv_history);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Old name, old time and status, then new time and status.
            rows.add(((TextView) row.findViewById(R.id.tv_old_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_old_time)).getText() + state(row, R.id.iv_old_status) + " "
                    + ((TextView) row.findViewById(R.id.tv_new_time)).getText() + state(row, R.id.iv_new_status));
        }
        return rows;
    }

    private static String state(View row, int icon) {
        ImageView image = row.findViewById(icon);
        // The img_out resource means out; any other drawable counts as in.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.mipmap.img_out ? " out" : " in";
    }

    /**
     * Taps the employee with this ID in the picker.
     */
    private static void pickEmployee(EmployeeListActivity employees, String pin) {
        RecyclerView list = employees.findViewById(R.id.user_list);
        // Holds the index the lambda finds; -1 means not yet found.
        int[] position = {-1};
        // Users load asynchronously, so the adapter is polled until it holds the PIN; the last
        // match is kept.
        AppTestSupport.waitFor(() -> {
            UserManagerAdapter adapter = (UserManagerAdapter) list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i).getUserID().equals(pin)) {
                    position[0] = i;
                }
            }
            return position[0] >= 0;
        });
        // The row may lie off screen, so the list scrolls to it and waits until its view holder is
        // laid out.
        list.scrollToPosition(position[0]);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position[0]) != null);
        list.findViewHolderForAdapterPosition(position[0]).itemView.findViewById(R.id.person_layout).performClick();
    }

    /**
     * Picks the employee with this ID for a punch screen, through the employee picker.
     */
    private static void chooseEmployee(Activity punch, String pin) {
        punch.findViewById(R.id.tv_employee_id).performClick();
        EmployeeListActivity employees = AppTestSupport.next(punch, EmployeeListActivity.class);
        pickEmployee(employees, pin);
        // Hands the picker's result back to the punch screen.
        returnResult(punch, employees);
    }

    /**
     * Save on a punch screen is refused with the tip that the time is later than now.
     */
    private static void assertRefusedAsLater(Activity punch) {
        punch.findViewById(R.id.user_save_view).performClick();
        // The alert appears through the looper, so the test waits for it to show.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(punch.getString(R.string.check_punch_time),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused save keeps the screen open.
        assertFalse(punch.isFinishing());
    }

    /**
     * Hands the finished activity's result back to the activity that started it.
     */
    private static void returnResult(Activity caller, Activity started) {
        // Only a finished activity has a result to hand back.
        assertTrue(started.isFinishing());
        // Delivers the result with the started intent as the request.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    /**
     * Opens the time wheels and sets AM/PM, hour and minute by their positions (AM 0, "01" 0, minute
     * "01" 0).
     */
    private static void pickTime(Activity punch, int amPm, int hour, int minute) {
        punch.findViewById(R.id.tv_punch_time).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.mpvDialogYear, R.id.mpvDialogMonth, R.id.mpvDialogDay};
        int[] positions = {amPm, hour, minute};
        for (int i = 0; i < ids.length; i++) {
            // A drag of -100 first pins each wheel to its first item, so the second drag counts
            // positions from 0.
            drag(wheels.findViewById(ids[i]), -100);
            drag(wheels.findViewById(ids[i]), positions[i]);
        }
        wheels.findViewById(R.id.tvDialogBottomConfirm).performClick();
    }

    /**
     * Drags a wheel so that its selection moves by items (positive: towards later items).
     */
    private static void drag(View wheel, int items) {
        // One item is 40 dp in pixels: at density 2, 80 px.
        float item = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 0 and moves to -items item heights, so a negative count drags
        // down towards earlier items.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, -items * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, -items * item, 0));
    }
}
