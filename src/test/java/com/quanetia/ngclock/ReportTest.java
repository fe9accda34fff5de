/*
 * Walks the report page end to end. A monthly pay period is saved on the setup page, then the
 * report list must show the ranges newest first. Tapping a range writes attlog.csv with the
 * punches that fall inside it. Choosing one employee through EmployeeListActivity limits the file
 * to that employee. Users and punches are written straight to the clock through the app's own
 * handle after sign-in.
 */
package com.quanetia.ngclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanetia.coreservice.UdkHelper;
import com.quanetia.coreservice.UdkService;
import com.quanetia.ngclock.activity.EmployeeListActivity;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.adapter.UserManagerAdapter;
import com.quanetia.ngclock.utils.ZKTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void listsTheSavedPayPeriodsAndDownloadsTheirReports() throws Exception {
        HomeActivity home = AppTestSupport.signIn();
        long handle = UdkHelper.getHandle();
        UdkService.UdkSetPersonalUserInfo(handle, "8101", "Abe", "Report", 0, "1");
        UdkService.UdkSetPersonalUserInfo(handle, "8102", "Bea", "Report", 0, "1");
        // first is the 1st of this month and last is its final day. before is the last day of the
        // previous month.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = (Calendar) first.clone();
        last.set(Calendar.DAY_OF_MONTH, first.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar before = (Calendar) first.clone();
        before.add(Calendar.DATE, -1);
        // Each punch time is the date plus HHmm. The CSV checks below show 0 as In and 1 as Out.
        UdkService.UdkSupplementCard(handle, format("yyyyMMdd", first) + "0800", 0, "8101");
        UdkService.UdkSupplementCard(handle, format("yyyyMMdd", first) + "1700", 1, "8101");
        UdkService.UdkSupplementCard(handle, format("yyyyMMdd", first) + "0900", 0, "8102");
        // This punch falls on the day before this month's range, so it must be missing from the
        // download.
        UdkService.UdkSupplementCard(handle, format("yyyyMMdd", before) + "1000", 0, "8101");

        // monthly from the 1st, saved on the setup page
        home.findViewById(R.id.setup_layout).performClick();
        // Waits for the setup page's load dialog to close before touching its controls.
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.tv_period_mode).performClick();
        ListView modes = home.findViewById(R.id.pay_period_list);
        // Clicks the mode at index 3, passing a view built by the list's own adapter as the
        // clicked item.
        modes.performItemClick(modes.getAdapter().getView(3, null, modes), 3, 3);
        home.findViewById(R.id.start_day_layout3).performClick();
        // Accepts the picker's current value.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_picker).performClick();
        // The save button is found inside the current fragment's view, not the activity.
        home.getFragment().getView().findViewById(R.id.right_add).performClick();
        AppTestSupport.waitFor(() -> "Save complete".equals(latestMessage()));

        // newest first: this month, then the month before
        RecyclerView list = home.findViewById(R.id.report_list);
        home.findViewById(R.id.report_layout).performClick();
        waitForLoad(list);
        // Row 0 is this month, from the 1st to its last day.
        assertEquals(format("yyyy/MM/dd", first) + "-" + format("yyyy/MM/dd", last), row(list, 0).getText().toString());
        Calendar previous = (Calendar) first.clone();
        previous.add(Calendar.MONTH, -1);
        // The previous range runs from the 1st of last month up to the day before this month's
        // 1st.
        assertEquals(format("yyyy/MM/dd", previous) + "-" + format("yyyy/MM/dd", before), row(list, 1).getText().toString());

        String day = format("yyyy-MM-dd", first);
        String all = download(list);
        // After the header comes one line per punch: ID, full name, date, time, and In or Out.
        assertTrue(all.startsWith("ID,Name,Date,Time,Status\n"));
        assertTrue(all.contains("8101,Abe Report," + day + ",08:00,In\n8101,Abe Report," + day + ",17:00,Out\n"));
        assertTrue(all.contains("8102,Bea Report," + day + ",09:00,In\n"));
        // Only row 0 is downloaded, so last month's punch is left out.
        assertFalse(all.contains(format("yyyy-MM-dd", before)));

        // one employee, picked from the employee list
        home.findViewById(R.id.ll_report_user).performClick();
        // The request intent is read before next() takes the started activity, because
        // receiveResult needs it.
        Intent request = shadowOf(home).peekNextStartedActivityForResult().intent;
        EmployeeListActivity picker = AppTestSupport.next(home, EmployeeListActivity.class);
        RecyclerView users = picker.findViewById(R.id.user_list);
        AppTestSupport.waitFor(() -> position(users, "8101") >= 0);
        users.scrollToPosition(position(users, "8101"));
        AppTestSupport.waitFor(() -> users.findViewHolderForAdapterPosition(position(users, "8101")) != null);
        users.findViewHolderForAdapterPosition(position(users, "8101")).itemView
                .findViewById(R.id.person_layout).performClick();
        // Hands the picker's result to Home by hand, using the original request.
        shadowOf(home).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Abe Report", ((TextView) home.findViewById(R.id.tv_report_user)).getText().toString());

        // With one employee chosen, only 8101's two punches remain, in time order.
        String one = download(list);
        assertEquals("ID,Name,Date,Time,Status\n8101,Abe Report," + day + ",08:00,In\n8101,Abe Report," + day
                + ",17:00,Out\n", one);
    }

    /**
     * Taps the first range and returns the attlog.csv the download wrote.
     */
    private static String download(RecyclerView list) throws Exception {
        // Deleted first, so the read below can only see the file this download writes.
        File csv = new File(ZKTools.getFileExcelDir(), "attlog.csv");
        csv.delete();
        row(list, 0).performClick();
        AppTestSupport.waitFor(() -> ("The report was saved to " + csv.getPath()).equals(latestMessage()));
        return new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Waits until the loading dialog has closed and the list shows what it holds.
     */
    private static void waitForLoad(RecyclerView list) {
        // Both conditions are needed: the dialog closes around the load, and row 0 exists only
        // once the list is laid out.
        AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                && list.findViewHolderForAdapterPosition(0) != null);
    }

    private static TextView row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_report_time);
    }

    /**
     * Linear search by user ID. Returns -1 when the list doesn't hold that user, which the waits
     * rely on.
     */
    private static int position(RecyclerView users, String pin) {
        UserManagerAdapter adapter = (UserManagerAdapter) users.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (pin.equals(adapter.getItem(i).getUserID())) {
                return i;
            }
        }
        return -1;
    }

    private static String latestMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Null when the latest dialog has no standard message view, so waits keep polling.
        return message == null ? null : message.getText().toString();
    }

    private static String format(String pattern, Calendar calendar) {
        // Uses the default locale, the same one the app's dates are compared against.
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }
}
