/*
 * Drives the clock's setup page through the app's UI under Robolectric and checks two things: the
 * page text and the values stored as device parameters. Each test signs in through AppTestSupport
 * and seeds parameters with setParams. It then opens the page with openSetup, which waits for the
 * loading dialog to close. Values are changed with the pick, drag and choosePeriod helpers and
 * committed by the header's right_add button, usually through save. param reads a stored value
 * back as its whole "KEY=value" text. Dialogs are found as ShadowDialog's latest dialog, so each
 * helper acts on a dialog right after opening it.
 */
package com.quanetia.ngclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetia.coreservice.UdkHelper;
import com.quanetia.coreservice.UdkService;
import com.quanetia.ngclock.activity.AboutActivity;
import com.quanetia.ngclock.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    @Test
    public void loadsChangesSavesAndReloadsTheClocksParameters() {
        HomeActivity home = AppTestSupport.signIn();
        // MAX_HOURS is kept in seconds: 43200 is 12 * 3600, which the page shows as 12 hours.
        setParams("PAY_PERIOD=0", "WEEKLY=0", "DAY_CHANGTIME=0", "ALARM_REREC=1", "MAX_HOURS=43200", "REPORT_CAL_TYPE=0");
        openSetup(home);
        assertPage(home, "Weekly", "Sunday", "12:00 AM", "1", "12");
        // Opaque white text marks the selected way of counting hours. With REPORT_CAL_TYPE=0 it is
        // the decimal choice; clicking tv_state_hh later stores 1.
        assertEquals(0xFFFFFFFF, text(home, R.id.tv_state_decimal).getCurrentTextColor());

        // semi-monthly, Tuesday, on the 5th and the 20th
        choosePeriod(home, 2);
        // Turns the weekday wheel two rows on, Sunday to Tuesday. Rows 2 and 3 go from the 1st and
        // 16th, which a newly chosen semi-monthly period shows, to the 5th and the 20th.
        pick(home, R.id.start_day_layout, 2);
        pick(home, R.id.start_day_layout2, 4);
        pick(home, R.id.start_day_layout3, 4);
        // the change time wheels (AM/PM, hour, minute) from 12:00 AM to 01:30 PM
        home.findViewById(R.id.tv_change_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // A positive count brings later items to the middle, so one row turns AM to PM. The
        // negative counts move the hour and minute wheels back to what the page later shows as
        // 01:30.
        drag(time.findViewById(R.id.mpvDialogYear), 1);
        drag(time.findViewById(R.id.mpvDialogMonth), -11);
        drag(time.findViewById(R.id.mpvDialogDay), -30);
        time.findViewById(R.id.tvDialogBottomConfirm).performClick();
        home.findViewById(R.id.im_minute_next).performClick();
        ListView minutes = home.findViewById(R.id.punch_minute_list);
        // Item i reads i + 1 minutes, so position 4 picks 5.
        assertEquals("10 minutes", minutes.getAdapter().getItem(9));
        // the picked interval is the one number on the page
        minutes.performItemClick(minutes.getAdapter().getView(4, null, minutes), 4, 4);
        assertEquals("5", text(home, R.id.ed_minute).getText().toString());
        assertEquals("minutes", text(home, R.id.tv_minute_display).getText().toString());
        ((EditText) home.findViewById(R.id.et_longest_hours)).setText("8");
        home.findViewById(R.id.tv_state_hh).performClick();
        home.getFragment().getView().findViewById(R.id.right_add).performClick();
        // Waiting for the confirmation dialog puts the parameter reads after the write.
        AppTestSupport.waitFor(() -> "Save complete".equals(latestMessage()));

        // the days packed into one number, the times in seconds
        assertEquals("PAY_PERIOD=2", param("PAY_PERIOD"));
        // Semi-monthly days are packed as first * 65536 + second, the first in the upper 16 bits:
        // the 5th and the 20th give 327700.
        assertEquals("SEMI_MOUTHLY=" + (5 * 65536 + 20), param("SEMI_MOUTHLY"));
        assertEquals("STARTSEMIMONWEEKDAY=2", param("STARTSEMIMONWEEKDAY"));
        // The change time is seconds after midnight: 01:30 PM is 13 * 3600 + 30 * 60 = 48600.
        assertEquals("DAY_CHANGTIME=" + (13 * 3600 + 30 * 60), param("DAY_CHANGTIME"));
        assertEquals("ALARM_REREC=5", param("ALARM_REREC"));
        assertEquals("MAX_HOURS=" + 8 * 3600, param("MAX_HOURS"));
        assertEquals("REPORT_CAL_TYPE=1", param("REPORT_CAL_TYPE"));

        // A fresh HomeActivity loads the parameters from the device again, so this page shows what
        // was stored, not what the first page held.
        HomeActivity again = AppTestSupport.signIn();
        openSetup(again);
        assertPage(again, "Semi-Monthly", "Tuesday", "01:30 PM", "5", "8");
        assertEquals("5 of the month", text(again, R.id.tv_start_daty2).getText().toString());
        assertEquals("20 of the month", text(again, R.id.tv_start_daty3).getText().toString());
        // The hours choice now has the white selected colour, which matches REPORT_CAL_TYPE=1.
        assertEquals(0xFFFFFFFF, text(again, R.id.tv_state_hh).getCurrentTextColor());

        // The version row starts AboutActivity; Robolectric records the intent, which is read
        // here.
        again.findViewById(R.id.about_version).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checksRefuseBadValuesAndSaveNothing() {
        HomeActivity home = AppTestSupport.signIn();
        // Only the period and the hours are seeded, the two values the final asserts prove
        // unchanged.
        setParams("PAY_PERIOD=0", "WEEKLY=0", "MAX_HOURS=43200");
        openSetup(home);
        EditText interval = home.findViewById(R.id.ed_minute);
        EditText hours = home.findViewById(R.id.et_longest_hours);

        // typing past the limits keeps the first digits and tells why
        interval.setText("11");
        assertEquals("1", interval.getText().toString());
        assertEquals("The punch interval can be at most 10 minutes", latestMessage());
        hours.setText("123");
        assertEquals("12", hours.getText().toString());
        assertEquals("The longest work hours must be from 1 to 99", latestMessage());

        // 0 fits in one digit, so it is refused only at save time; an empty field has its own
        // message.
        hours.setText("0");
        save(home, "The longest work hours must be from 1 to 99");
        hours.setText("");
        save(home, "please input work hours");

        // semi-monthly with the second start day (10th) before the first (16th)
        hours.setText("8");
        choosePeriod(home, 2);
        // From the 1st and the 16th, the second row goes 15 rows on to the 16th and the third row
        // 6 rows back to the 10th.
        pick(home, R.id.start_day_layout2, 15);
        pick(home, R.id.start_day_layout3, -6);
        save(home, "The second start day must come after the first");

        // Every refused save leaves the device as seeded: still weekly, with 43200 seconds.
        assertEquals("PAY_PERIOD=0", param("PAY_PERIOD"));
        assertEquals("MAX_HOURS=43200", param("MAX_HOURS"));
    }

    @Test
    public void choosingAPeriodSavesTheDaysItShows() {
        HomeActivity home = AppTestSupport.signIn();
        // The stored days (5 and 20, and 9 for monthly) are not what choosing a period shows. The
        // page shows its own first days, and those are what get saved.
        setParams("PAY_PERIOD=2", "SEMI_MOUTHLY=" + (5 * 65536 + 20), "MOUTHLY=9", "MAX_HOURS=43200");
        openSetup(home);
        choosePeriod(home, 2);
        assertEquals("1 of the month", text(home, R.id.tv_start_daty2).getText().toString());
        assertEquals("16 of the month", text(home, R.id.tv_start_daty3).getText().toString());
        save(home, "Save complete");
        // The 1st and the 16th pack to 65536 + 16 = 65552.
        assertEquals("SEMI_MOUTHLY=" + (65536 + 16), param("SEMI_MOUTHLY"));

        // Position 3 is stored as PAY_PERIOD=3, and the page then shows a single start day in row
        // 3.
        choosePeriod(home, 3);
        assertEquals("1 of the month", text(home, R.id.tv_start_daty3).getText().toString());
        home.getFragment().getView().findViewById(R.id.right_add).performClick();
        // Waits on the stored period instead of a message, then checks that the day saved with it
        // is 1 and no longer 9.
        AppTestSupport.waitFor(() -> "PAY_PERIOD=3".equals(param("PAY_PERIOD")));
        assertEquals("MOUTHLY=1", param("MOUTHLY"));
    }

    @Test
    public void afterACancelledSecondDayThePickLandsOnTheThirdRow() {
        HomeActivity home = AppTestSupport.signIn();
        setParams("PAY_PERIOD=2", "SEMI_MOUTHLY=" + (65536 + 16), "MAX_HOURS=43200");
        openSetup(home);
        // Opening the second-day picker and cancelling it leaves row 2 at the 1st. The next pick
        // moves row 3 from the 16th to the 20th, not row 2.
        home.findViewById(R.id.start_day_layout2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_picker).performClick();
        pick(home, R.id.start_day_layout3, 4);
        assertEquals("1 of the month", text(home, R.id.tv_start_daty2).getText().toString());
        assertEquals("20 of the month", text(home, R.id.tv_start_daty3).getText().toString());
        save(home, "Save complete");
        // The 1st and the 20th pack to 65536 + 20 = 65556.
        assertEquals("SEMI_MOUTHLY=" + (65536 + 20), param("SEMI_MOUTHLY"));
    }

    private static void choosePeriod(HomeActivity home, int position) {
        home.findViewById(R.id.tv_period_mode).performClick();
        ListView modes = home.findViewById(R.id.pay_period_list);
        // The list position is passed as both position and id. Positions 2 and 3 store PAY_PERIOD
        // 2 and 3.
        modes.performItemClick(modes.getAdapter().getView(position, null, modes), position, position);
    }

    private static void openSetup(HomeActivity home) {
        home.findViewById(R.id.setup_layout).performClick();
        // the loading dialog closes when the parameters are on the page
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void assertPage(HomeActivity home, String mode, String weekday, String changeTime,
                                   String interval, String hours) {
        assertEquals(mode, text(home, R.id.tv_period_mode).getText().toString());
        assertEquals(weekday, text(home, R.id.tv_start_daty).getText().toString());
        assertEquals(changeTime, text(home, R.id.tv_change_time).getText().toString());
        assertEquals(interval, text(home, R.id.ed_minute).getText().toString());
        assertEquals(hours, text(home, R.id.et_longest_hours).getText().toString());
    }

    /**
     * Opens the start-day picker of a row, turns its wheel by rows and taps OK.
     */
    private static void pick(HomeActivity home, int row, int rows) {
        home.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        drag(picker.findViewById(R.id.wheelView), rows);
        picker.findViewById(R.id.ok_picker).performClick();
    }

    /**
     * Drags a wheel up by rows of 40 dp, so later items come to the middle.
     */
    private static void drag(View wheel, int rows) {
        // Scales 40 dp to pixels: at density 1, a drag of 3 rows is 120 px.
        float distance = rows * 40 * wheel.getResources().getDisplayMetrics().density;
        // The touch starts low at y 2000 and moves up by distance; a negative count moves it down
        // instead.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 2000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2000 - distance, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2000 - distance, 0));
    }

    private static void save(HomeActivity home, String message) {
        // The wait checks the text, whether a refusal or "Save complete", and also puts later
        // reads after the dialog appears.
        home.getFragment().getView().findViewById(R.id.right_add).performClick();
        AppTestSupport.waitFor(() -> message.equals(latestMessage()));
    }

    private static String latestMessage() {
        // A dialog with no view of this id gives null, which never equals an expected message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static TextView text(HomeActivity home, int id) {
        return home.findViewById(id);
    }

    private static void setParams(String... params) {
        for (String param : params) {
            // Each "KEY=value" string is written in its own call through the shared handle.
            UdkService.UdkSetDeviceParam(UdkHelper.getHandle(), param);
        }
    }

    private static String param(String key) {
        // new String decodes all 100 bytes with the default charset. trim then drops the trailing
        // zero bytes, leaving "KEY=value".
        byte[] buf = new byte[100];
        UdkService.UdkGetDeviceParam(UdkHelper.getHandle(), buf, buf.length, key);
        return new String(buf).trim();
    }
}
