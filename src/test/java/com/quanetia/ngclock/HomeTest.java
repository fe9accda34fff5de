/*
 * Checks Home's navigation: bottom tabs and the slide-out menu choose the ViewPager page, set the
 * title, show or hide refresh and swap the tab icons. The page indexes used are 1 Attendance, 2
 * Report, 3 Setup and 4 About. Refresh must reload whichever page is on screen, including after
 * the activity is recreated, and logout must finish Home and drop the clock handle. Tests that
 * start page loads end with waitForLoads.
 */
package com.quanetia.ngclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanetia.coreservice.UdkHelper;
import com.quanetia.coreservice.UdkService;
import com.quanetia.ngclock.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void tabsAndMenuSwitchPagesAndLogoutDisconnects() {
        HomeActivity home = AppTestSupport.signIn();
        ViewPager pager = home.findViewById(R.id.vp_content);
        TextView title = home.findViewById(R.id.tv_title);
        assertEquals("Employee", title.getText().toString());

        home.findViewById(R.id.setup_layout).performClick();
        // The setup tab opens page 3 and swaps the employee and setup icons.
        assertEquals(3, pager.getCurrentItem());
        assertImage(home, R.id.setup_ico, R.mipmap.ic_setup_selected);
        assertImage(home, R.id.employee_ico, R.mipmap.ic_employee);

        // the menu button and the back key open and close the menu
        home.findViewById(R.id.left_back).performClick();
        // The menu button's icon flips between hide and pull as the menu opens and closes.
        assertImage(home, R.id.left_back, R.mipmap.ic_menu_hide);
        // Both halves of the back key are sent, because back handling may act on the key release.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertImage(home, R.id.left_back, R.mipmap.ic_menu_pull);
        // While the menu is open, back only closes it and leaves Home running.
        assertFalse(home.isFinishing());

        home.findViewById(R.id.left_back).performClick();
        home.findViewById(R.id.menu_attendance).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Attendance", title.getText().toString());
        assertImage(home, R.id.attendance_ico, R.mipmap.ic_attendace_selected);
        assertImage(home, R.id.left_back, R.mipmap.ic_menu_pull);

        // The attendance page starts a load. Logging out only after it ends keeps its dialog from
        // lingering.
        waitForLoads();
        home.findViewById(R.id.left_back).performClick();
        home.findViewById(R.id.menu_logout).performClick();
        assertTrue(home.isFinishing());
        // A handle of 0 shows logout disconnected from the clock.
        assertEquals(0, UdkHelper.getHandle());
    }

    @Test
    public void menuEntriesSetTitleRefreshAndHighlight() {
        HomeActivity home = AppTestSupport.signIn();
        ViewPager pager = home.findViewById(R.id.vp_content);
        TextView title = home.findViewById(R.id.tv_title);
        View refresh = home.findViewById(R.id.right_refresh);

        // report: no refresh; the entry and the dividers beside it marked
        openMenuEntry(home, R.id.menu_report);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Report", title.getText().toString());
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        // getDrawable returns a new object on each call, so the test compares constant states,
        // which are shared.
        assertSame(home.getDrawable(R.drawable.bg_text_style).getConstantState(),
                home.findViewById(R.id.menu_report).getBackground().getConstantState());
        // The divider view3 is hidden while view1 stays shown.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.view3).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view1).getVisibility());

        // about has no bottom tab, so the report tab stays highlighted
        openMenuEntry(home, R.id.menu_about);
        assertEquals(4, pager.getCurrentItem());
        assertEquals("About", title.getText().toString());
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        assertImage(home, R.id.report_ico, R.mipmap.ic_report_selected);

        // refresh reloads the employee list from the clock
        openMenuEntry(home, R.id.menu_employee);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        RecyclerView list = home.findViewById(R.id.user_list);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        int before = list.getAdapter().getItemCount();
        // Writes through the app's own handle so the list can gain exactly one user.
        UdkService.UdkSetPersonalUserInfo(UdkHelper.getHandle(), "7301", "Refresh", "Test", 0, "1234");
        refresh.performClick();
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        waitForLoads();
    }

    @Test
    public void bottomTabsSetTitleAndRefreshReloadsThePageOnScreen() {
        HomeActivity home = AppTestSupport.signIn();
        TextView title = home.findViewById(R.id.tv_title);
        View refresh = home.findViewById(R.id.right_refresh);
        home.findViewById(R.id.report_layout).performClick();
        assertEquals("Report", title.getText().toString());
        assertEquals(View.INVISIBLE, refresh.getVisibility());

        // Set before the setup page opens, so its first load should show 3. The later change to 7
        // can then only reach the page through refresh.
        UdkService.UdkSetDeviceParam(UdkHelper.getHandle(), "ALARM_REREC=3");
        home.findViewById(R.id.setup_layout).performClick();
        assertEquals("Setup", title.getText().toString());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        TextView interval = home.findViewById(R.id.ed_minute);
        AppTestSupport.waitFor(() -> "3".equals(interval.getText().toString()));
        UdkService.UdkSetDeviceParam(UdkHelper.getHandle(), "ALARM_REREC=7");
        refresh.performClick();
        AppTestSupport.waitFor(() -> "7".equals(interval.getText().toString()));
        waitForLoads();
    }

    @Test
    public void afterTheScreenTurnsRefreshReloadsThePageOnScreen() {
        HomeActivity signedIn = AppTestSupport.signIn();
        // A second Home is built from the signed-in intent so the controller owns it and can
        // recreate it.
        ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class, signedIn.getIntent()).setup();
        waitForLoads();
        // Recreating replaces the activity and its views. Refresh on the new instance must reach
        // the new setup page, not the old one.
        controller.recreate();
        HomeActivity home = controller.get();
        home.findViewById(R.id.setup_layout).performClick();
        TextView interval = home.findViewById(R.id.ed_minute);
        UdkService.UdkSetDeviceParam(UdkHelper.getHandle(), "ALARM_REREC=9");
        home.findViewById(R.id.right_refresh).performClick();
        AppTestSupport.waitFor(() -> "9".equals(interval.getText().toString()));
        waitForLoads();
    }

    /** Waits until the pages' loads are done, so no loading dialog outlives the test. */
    static void waitForLoads() {
        // Also passes when no dialog has been shown yet.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() == null
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static void openMenuEntry(HomeActivity home, int entry) {
        home.findViewById(R.id.left_back).performClick();
        // The entry is clicked after the menu button, which opens the menu first.
        home.findViewById(entry).performClick();
    }

    private static void assertImage(Activity activity, int view, int image) {
        assertSame(activity.getDrawable(image).getConstantState(),
                ((ImageView) activity.findViewById(view)).getDrawable().getConstantState());
    }
}
