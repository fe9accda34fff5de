/*
 * Drives the employee page of the Home screen and the EmployeeDetails form end to end: each test
 * writes users straight onto the clock through UdkService, signs in with AppTestSupport.signIn,
 * works the views, then checks both what the list shows and what the clock now holds. The clock
 * helpers (connect, seed, clockIds, lowestFreeId, clockUser) open their own connection on every
 * call, apart from the app's handle. The screen helpers read the adapter, find and tap rows and
 * fill the form. Loads are asynchronous, so every check after a click waits with waitFor, and a
 * finished EmployeeDetails reaches Home only through returnResult.
 */
package com.quanetia.ngclock;

import static com.quanetia.ngclock.AppTestSupport.next;
import static com.quanetia.ngclock.AppTestSupport.signIn;
import static com.quanetia.ngclock.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanetia.coreservice.UdkService;
import com.quanetia.ngclock.activity.EmployeeDetails;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.adapter.UserManagerAdapter;
import com.quanetia.ngclock.control.SideBar;
import com.quanetia.ngclock.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Employees: the list on Home's first page, adding, editing and deleting, and the
 * employee picker, each from the launcher against the clock stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EmployeeTest {

    /**
     * The seeded IDs share the 51 prefix so the test can pick its own rows out of a list that may
     * also hold other users.
     */
    @Test
    public void listIsSortedByFirstNameWithDigitNamesLastAndSideBarJumps() {
        String[][] users = {{"5101", "zoe"}, {"5102", "Adam"}, {"5103", "9Lives"}, {"5104", "bella"},
                {"5105", "Carl"}, {"5106", "1st"}, {"5107", "dora"}, {"5108", "Eve"}, {"5109", "fred"},
                {"5110", "Gus"}, {"5111", "hank"}, {"5112", "Ivy"}};
        for (String[] user : users) {
            seed(user[0], user[1], "Row", 0, "1");
        }
        HomeActivity home = signIn();
        RecyclerView list = home.findViewById(R.id.user_list);
        // 5112 is the last one seeded, so the list has loaded all of them once it appears.
        waitFor(() -> position(list, "5112") >= 0);

        List<String> mine = new ArrayList<>();
        Set<String> letters = new LinkedHashSet<>();
        boolean digits = false;
        // Walks the adapter order: after the first digit-led name, any letter-led name fails.
        // Letters collects each letter initial, upper-cased, in first-seen order, which is the
        // order the side bar should show.
        for (UserInfo user : items(list)) {
            String first = user.getFirstName();
            if (first.matches("[0-9].*")) {
                digits = true;
            } else {
                assertFalse("a letter name after a digit name: " + first, digits);
                letters.add(first.substring(0, 1).toUpperCase());
            }
            // Only IDs 5100 to 5199 count, so users seeded by other tests don't disturb the
            // expected order.
            if (user.getUserID().matches("51[0-9][0-9]")) {
                mine.add(first);
            }
        }
        // The expected order ignores case, so "bella" falls between "Adam" and "Carl". Digit names
        // come after every letter name, with "1st" before "9Lives".
        assertEquals(Arrays.asList("Adam", "bella", "Carl", "dora", "Eve", "fred", "Gus", "hank", "Ivy", "zoe",
                "1st", "9Lives"), mine);
        // "#" goes last because the side bar's final entry stands for the digit names.
        letters.add("#");

        // "#" at the foot of the side bar brings the first digit name into view
        UserManagerAdapter adapter = (UserManagerAdapter) list.getAdapter();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Adapter position of the first digit-led name. It must start below the visible rows, or
        // the scroll check that follows would prove nothing.
        int firstDigit = adapter.getFistNumPos();
        assertTrue(layout.findLastVisibleItemPosition() < firstDigit);
        View sideBar = home.findViewById(R.id.side_bar);
        // Each side bar entry gets an equal slice of the bar's height. For example, a 650-pixel
        // bar with 13 entries gives 50-pixel slices, and the "#" tap lands at y = 12.5 × 50 = 625,
        // the centre of the last slice.
        float row = sideBar.getHeight() / (float) letters.size();
        touch(sideBar, sideBar.getWidth() / 2f, (letters.size() - 0.5f) * row);
        waitFor(() -> layout.findLastVisibleItemPosition() >= firstDigit);
        // The row shows first and last name joined by a space. "1st" was seeded with the last name
        // "Row".
        assertEquals("1st Row", ((TextView) layout.findViewByPosition(firstDigit).findViewById(R.id.user_name)).getText().toString());

        // the side bar shows the initials present, in the list's order
        List<String> shown = new ArrayList<>();
        ((SideBar) sideBar).setOnTouchingLetterChangedListener(shown::add);
        // Tapping the centre of each slice in turn must report each entry once, in list order. Any
        // gap or reordering means the bar's entries differ from the list's initials.
        for (int i = 0; i < letters.size(); i++) {
            touch(sideBar, sideBar.getWidth() / 2f, (i + 0.5f) * row);
        }
        assertEquals(new ArrayList<>(letters), shown);
    }

    @Test
    public void emptyClockGivesEmptyListAndAddProposesLowestFreeId() {
        // Empties the clock first. Each delete must return 1, which marks success.
        for (String id : clockIds()) {
            assertEquals(1, UdkService.UdkDeleteUser(connect(), id));
        }
        HomeActivity home = signIn();
        RecyclerView list = home.findViewById(R.id.user_list);
        // With no users the side bar is hidden, so waiting for GONE also shows the load has
        // finished.
        waitFor(() -> home.findViewById(R.id.side_bar).getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getItemCount());
        home.findViewById(R.id.tv_add_user).performClick();
        // On an empty clock the proposed ID starts at 1.
        assertEquals("1", text(next(home, EmployeeDetails.class), R.id.ed_employee_id));

        // IDs 1, 2 and 4 leave 3 as the lowest gap, so the form fills gaps instead of proposing
        // max + 1, which would be 5.
        seed("1", "Al", "One", 0, "1");
        seed("2", "Bo", "Two", 0, "1");
        seed("4", "Cy", "Four", 0, "1");
        // Refresh is needed because these users were written to the clock behind the list.
        home.findViewById(R.id.right_refresh).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        home.findViewById(R.id.tv_add_user).performClick();
        assertEquals("3", text(next(home, EmployeeDetails.class), R.id.ed_employee_id));
    }

    @Test
    public void addChecksEachFieldThenSavesOnClockAndShowsInList() {
        // Gives the "already taken" check an existing ID to hit.
        seed("5201", "Taken", "Id", 0, "1");
        HomeActivity home = signIn();
        RecyclerView list = home.findViewById(R.id.user_list);
        waitFor(() -> position(list, "5201") >= 0);
        // Computed from the clock after sign-in with the same lowest-gap rule, so it matches
        // whatever other users exist.
        String free = lowestFreeId();

        home.findViewById(R.id.right_add).performClick();
        EmployeeDetails details = next(home, EmployeeDetails.class);
        assertEquals("New Employee", text(details, R.id.tv_title));
        // A new employee has no fingerprint section.
        assertEquals(View.GONE, details.findViewById(R.id.finger_layout).getVisibility());
        assertEquals(free, text(details, R.id.ed_employee_id));

        // Each assertTip fills every field before the one under test and expects that field's
        // message. The messages therefore follow the order in which the form checks its fields:
        // the PIN message can only appear once the ID and both names pass.
        assertTip(details, "", "", "", "", "Please enter the employee ID");
        assertTip(details, "0", "", "", "", "The employee ID cannot be 0");
        assertTip(details, "5201", "", "", "", "This employee ID is already taken");
        assertTip(details, free, "", "", "", "Please enter the first name");
        assertTip(details, free, "Nina", "", "", "Please enter the last name");
        assertTip(details, free, "Nina", "Ng", "", "Please enter the PIN");
        // None of the rejected saves may have written the user.
        assertNull(clockUser(free));

        type(details, free, "Nina", "Ng", "2468");
        // Choosing admin is stored as permission "3", as the check after the save shows.
        details.findViewById(R.id.tv_admin_permiss).performClick();
        details.findViewById(R.id.user_save_view).performClick();
        // The form finishes only after the save, so waiting for isFinishing orders the clock read
        // after the write.
        waitFor(details::isFinishing);
        assertEquals(Arrays.asList("Nina", "Ng", "3", "2468"), clockUser(free));

        returnResult(home, details);
        waitFor(() -> position(list, free) >= 0);
        UserInfo added = items(list).get(position(list, free));
        assertEquals("Nina Ng", added.getFirstName() + " " + added.getLastName());
    }

    @Test
    public void editLoadsDetailsFromClockAndSaves() {
        // Permission 3 is the value the admin button stands for, so the form should open with that
        // button highlighted (white text).
        seed("5301", "Olga", "Ivanova", 3, "4321");
        HomeActivity home = signIn();
        RecyclerView list = home.findViewById(R.id.user_list);
        waitFor(() -> position(list, "5301") >= 0);

        row(list, "5301").findViewById(R.id.person_layout).performClick();
        EmployeeDetails details = next(home, EmployeeDetails.class);
        // The form fills its fields from the clock asynchronously, so the checks wait for the
        // first name to arrive.
        waitFor(() -> text(details, R.id.ed_first_name).equals("Olga"));
        assertEquals("Employee Details", text(details, R.id.tv_title));
        assertEquals("5301", text(details, R.id.ed_employee_id));
        // the ID of an employee can't be changed
        assertFalse(details.findViewById(R.id.ed_employee_id).isEnabled());
        assertEquals("Ivanova", text(details, R.id.ed_last_name));
        assertEquals("4321", text(details, R.id.ed_pin));
        // The seeded user has no enrolled fingerprints or faces, so both counts read "0".
        assertEquals("0", text(details, R.id.ed_finger));
        assertEquals("0", text(details, R.id.tv_face));
        assertEquals(details.getColor(R.color.color_white),
                ((TextView) details.findViewById(R.id.tv_admin_permiss)).getCurrentTextColor());

        // Only the last name changes. The ID is passed unchanged because its field is disabled.
        type(details, "5301", "Olga", "Petrova", "4321");
        // Switching to employee is stored as permission "0".
        details.findViewById(R.id.tv_employee_permiss).performClick();
        details.findViewById(R.id.user_save_view).performClick();
        waitFor(details::isFinishing);
        assertEquals(Arrays.asList("Olga", "Petrova", "0", "4321"), clockUser("5301"));

        returnResult(home, details);
        // The list re-reads the user once Home gets the result, so the new last name appears
        // without a refresh.
        waitFor(() -> "Petrova".equals(items(list).get(position(list, "5301")).getLastName()));
    }

    @Test
    public void deleteAsksFirstCancelKeepsOkRemovesFromClockAndList() {
        seed("5401", "Dina", "Gone", 0, "1");
        HomeActivity home = signIn();
        RecyclerView list = home.findViewById(R.id.user_list);
        waitFor(() -> position(list, "5401") >= 0);

        // dragging the row left uncovers its delete button
        View row = row(list, "5401");
        // Its width is how far the row must scroll to show the button fully.
        View delete = row.findViewById(R.id.btn_del);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Each step is {action, x}. Action codes are small ints, so the float round trip keeps
        // them exact. The press starts at 280, makes a small move to 260, then drags 130 pixels
        // left and lets go at 130.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, 280}, {MotionEvent.ACTION_MOVE, 260},
                {MotionEvent.ACTION_MOVE, 130}, {MotionEvent.ACTION_UP, 130}}) {
            // Every event shares the same down time and y. The last argument is the meta state.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, (int) step[0], step[1], y, 0));
        }
        // After release the row must settle exactly one button width open, not part way.
        assertEquals(delete.getWidth(), row.getScrollX());

        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this employee from the clock?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancel closes the row again by scrolling it back to 0.
        waitFor(() -> row(list, "5401").getScrollX() == 0);
        assertFalse(confirm.isShowing());
        // After the cancel, the user must still be on the clock, unchanged.
        assertEquals(Arrays.asList("Dina", "Gone", "0", "1"), clockUser("5401"));

        row(list, "5401").findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Once the delete is confirmed, the row must leave the list and the user must leave the
        // clock.
        waitFor(() -> position(list, "5401") < 0);
        assertNull(clockUser("5401"));
    }

    @Test
    public void clockErrorsShowTheirMessage() {
        seed("5501", "Eli", "Err", 0, "1");
        HomeActivity home = signIn();
        RecyclerView list = home.findViewById(R.id.user_list);
        waitFor(() -> position(list, "5501") >= 0);

        // removed from the clock behind the app's back
        UdkService.UdkDeleteUser(connect(), "5501");
        row(list, "5501").findViewById(R.id.btn_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The app's delete gets the clock's failure and shows it as a toast.
        waitFor(() -> "The employee does not exist".equals(ShadowToast.getTextOfLatestToast()));

        // the clock moved to another port
        String port = System.getProperty("ngclock.clock.port");
        System.setProperty("ngclock.clock.port", "4399");
        try {
            home.findViewById(R.id.right_refresh).performClick();
            waitFor(() -> "Could not reach the clock, please check the network".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // An unset property is cleared rather than set, since System.setProperty throws on a
            // null value.
            if (port == null) {
                System.clearProperty("ngclock.clock.port");
            } else {
                System.setProperty("ngclock.clock.port", port);
            }
        }
    }

    // --- the clock, through the stand-in's own SDK calls ---

    private static long connect() {
        return UdkService.UdkConnect(System.getProperty("ngclock.clock.ip", "127.0.0.1"),
                Integer.getInteger("ngclock.clock.port", 4370), System.getProperty("ngclock.clock.password", "0"));
    }

    private static void seed(String id, String first, String last, int permission, String pin) {
        // Any return other than 1 fails the test at once, before the app is involved.
        assertEquals(1, UdkService.UdkSetPersonalUserInfo(connect(), id, first, last, permission, pin));
    }

    private static List<String> clockIds() {
        // A fixed 100 KB buffer. The one-element int array passes the buffer's length to the call.
        byte[] buf = new byte[100 * 1024];
        UdkService.UdkGetUserNameAndUserId(connect(), buf, new int[]{buf.length});
        // The reply is JSON text padded with zero bytes. String.trim drops them, because it
        // removes every char up to U+0020.
        List<Map<String, Object>> users = new Gson().fromJson(new String(buf, StandardCharsets.UTF_8).trim(),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> user : users) {
            // Each user's ID is read from the "pin2" key.
            ids.add((String) user.get("pin2"));
        }
        return ids;
    }

    private static String lowestFreeId() {
        List<String> ids = clockIds();
        int id = 1;
        // For example, IDs 1, 2 and 4 stop the loop at 3.
        while (ids.contains(String.valueOf(id))) {
            id++;
        }
        return String.valueOf(id);
    }

    // first name, last name, permission, PIN; null when the clock has no such user
    private static List<String> clockUser(String id) {
        byte[] first = new byte[1024];
        byte[] last = new byte[1024];
        byte[] pin = new byte[1024];
        int[] permission = new int[1];
        // Any result other than 1 is taken to mean no such user.
        if (UdkService.UdkGetPersonalUserInfo(connect(), id, first, last, permission, pin) != 1) {
            return null;
        }
        // Each buffer is trimmed to drop the zero bytes after the text.
        return Arrays.asList(new String(first, StandardCharsets.UTF_8).trim(),
                new String(last, StandardCharsets.UTF_8).trim(), String.valueOf(permission[0]),
                new String(pin, StandardCharsets.UTF_8).trim());
    }

    // --- the screens ---

    private static List<UserInfo> items(RecyclerView list) {
        // Copies the adapter's items in display order, so indexes match adapter positions.
        UserManagerAdapter adapter = (UserManagerAdapter) list.getAdapter();
        List<UserInfo> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /**
     * Returns -1 when absent, which is why callers test >= 0 or < 0.
     */
    private static int position(RecyclerView list, String id) {
        List<UserInfo> items = items(list);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUserID().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    // the row of the user, scrolled into view
    private static View row(RecyclerView list, String id) {
        // scrollToPosition only requests the scroll. The row view exists only after the next
        // layout, so the wait follows.
        int position = position(list, id);
        list.scrollToPosition(position);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * A down and an up at the same point and time make a tap.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the fields directly through the activity's EditText fields, skipping the keyboard.
     */
    private static void type(EmployeeDetails details, String id, String first, String last, String pin) {
        details.ed_id.setText(id);
        details.ed_fName.setText(first);
        details.ed_LaName.setText(last);
        details.ed_PIN.setText(pin);
    }

    private static void assertTip(EmployeeDetails details, String id, String first, String last, String pin,
                                  String tip) {
        type(details, id, first, last, pin);
        details.findViewById(R.id.user_save_view).performClick();
        // The tip is a dialog, not a toast, so the latest AlertDialog holds it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tip, shadowOf(dialog).getMessage().toString());
        // the tip goes away by itself after about a second
        waitFor(() -> !dialog.isShowing());
        // A rejected save must keep the form open.
        assertFalse(details.isFinishing());
    }

    // hands the finished screen's result to Home, as Android does
    private static void returnResult(HomeActivity home, Activity finished) {
        // The finished activity's setResult data is passed to Home together with the intent that
        // started it, as onActivityResult expects.
        Intent data = shadowOf(finished).getResultIntent();
        shadowOf(home).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), data);
    }
}
