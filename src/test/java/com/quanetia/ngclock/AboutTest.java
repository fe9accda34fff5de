/*
 * Drives the About and FAQ screens under Robolectric and checks their texts and the screens their
 * rows start. The update-check test serves a local HTTP page that echoes the version named in the
 * request path, points the app at it through the "ngclock.store.url" system property, and waits on
 * a shared request counter before reading the version tag; the property is put back to its earlier
 * value in a finally block. The offline test removes the active network to get the network toast.
 * The open and text helpers click a row and return the intent it started, or read a TextView.
 */
package com.quanetia.ngclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanetia.ngclock.activity.AboutActivity;
import com.quanetia.ngclock.activity.FAQActivity;
import com.quanetia.ngclock.activity.H5Activity;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.activity.LogsActivity;
import com.quanetia.ngclock.activity.MainFAQActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Robolectric runs the activities, dialogs and main looper inside the JVM, so clicks act at once
 * and queued work runs only when the looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutShowsVersionAndItsRowsOpenTheirPages() {
        // The signing-in screen's About row leads here; AppTestSupport.next asserts the started
        // class and builds that activity.
        SigninActivity signin = AppTestSupport.startSignin();
        signin.findViewById(R.id.about).performClick();
        AboutActivity about = AppTestSupport.next(signin, AboutActivity.class);
        // Compared exactly, full-width parentheses included.
        assertEquals("Version1.0.4（build 104）", text(about, R.id.current_version));
        // The year comes from the phone's calendar, so this check holds in any year.
        assertTrue(text(about, R.id.tv_private).contains("© " + Calendar.getInstance().get(Calendar.YEAR) + " "));

        // open clicks the row and pops the next started intent, so each row is checked on its own
        // before the next click.
        assertEquals(FAQActivity.class.getName(), open(about, R.id.FAQ).getComponent().getClassName());
        assertEquals(LogsActivity.class.getName(), open(about, R.id.rl_logs).getComponent().getClassName());
        Intent support = open(about, R.id.customer_service);
        assertEquals(H5Activity.class.getName(), support.getComponent().getClassName());
        // The page address travels in the "h5Url" extra.
        assertEquals("https://support.example/help/index/", support.getStringExtra("h5Url"));
        assertEquals("https://youtu.be/sBOnvrXXuzc", open(about, R.id.rl_video_tutoring).getStringExtra("h5Url"));
        // the store page is the app's own, the id the update check asks about
        assertEquals(BuildConfig.APPLICATION_ID, about.getPackageName());
        // The store link is built from BuildConfig.APPLICATION_ID; the package name check above
        // ties it to the app.
        Intent store = open(about, R.id.check_version);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());

        // the privacy notice shows its single OK, which closes it
        about.findViewById(R.id.rl_private).performClick();
        // getLatestDialog returns the dialog shown last, here the privacy notice.
        Dialog notice = ShadowDialog.getLatestDialog();
        View ok = notice.findViewById(R.id.btn_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        assertFalse(notice.isShowing());

        // The back arrow finishes the activity.
        about.findViewById(R.id.left_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void updateCheckShowsNewOnlyForANewerStoreVersion() throws Exception {
        // the store page publishes the version named by its path
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts answered requests; it is incremented after the response is closed, so a count of
        // N means N pages were fully sent.
        AtomicInteger served = new AtomicInteger();
        server.createContext("/", exchange -> {
            // The version is the path without its leading slash: a request for /1.0.5 gets
            // <b>1.0.5</b>.
            byte[] page = ("<div>Current Version</div><span class=\"v1\"><b>"
                    + exchange.getRequestURI().getPath().substring(1) + "</b></span>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            served.incrementAndGet();
        });
        server.start();
        // Port 0 lets the system pick a free port, read back from the bound address.
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Saved before versionTag overwrites it, so the finally block can restore it.
        String storeUrl = System.getProperty("ngclock.store.url");
        try {
            // versionTag appends "?id=", so anything added after it lands in the query and getPath
            // still yields just the version; the counts 1 and 2 are cumulative across both calls.
            TextView same = versionTag(base + "1.0.4", served, 1);
            TextView newer = versionTag(base + "1.0.5", served, 2);
            // Only the newer version yields "NEW"; waiting on it also runs the looper long enough
            // for the same-version tag to settle empty.
            AppTestSupport.waitFor(() -> "NEW".equals(newer.getText().toString()));
            assertEquals("", same.getText().toString());

            // Home's About page checks when it comes on screen
            System.setProperty("ngclock.store.url", base + "1.0.5?id=");
            // The About page embedded in Home is reached through the side menu, with the newer
            // store page set above.
            HomeActivity home = AppTestSupport.signIn();
            home.findViewById(R.id.left_back).performClick();
            home.findViewById(R.id.menu_about).performClick();
            // Embedded in Home, the page hides its own top bar.
            View page = home.getFragment().getView();
            assertEquals(View.GONE, page.findViewById(R.id.activity_top_layout).getVisibility());
            assertEquals("Version1.0.4（build 104）", ((TextView) page.findViewById(R.id.current_version)).getText().toString());
            TextView tag = page.findViewById(R.id.tv_version_tag);
            AppTestSupport.waitFor(() -> "NEW".equals(tag.getText().toString()));
            page.findViewById(R.id.FAQ).performClick();
            assertEquals(FAQActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            HomeTest.waitForLoads();
        } finally {
            // Stopped without delay, and the property set back even when an assertion fails.
            server.stop(0);
            System.setProperty("ngclock.store.url", storeUrl);
        }
    }

    @Test
    public void offlineUpdateCheckShowsTheNetworkToast() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity manager reports the phone offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The toast arrives through the looper, so the wait idles it until any toast exists.
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(about.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        // Offline, no version tag is shown.
        assertEquals("", text(about, R.id.tv_version_tag));
    }

    @Test
    public void faqRowOpensItsAnswer() {
        FAQActivity faq = Robolectric.setupActivity(FAQActivity.class);
        // The third FAQ row opens MainFAQActivity with its question, answer text and a picture.
        faq.findViewById(R.id.faq3).performClick();
        MainFAQActivity page = AppTestSupport.next(faq, MainFAQActivity.class);
        assertEquals("How do I add or change a punch?", text(page, R.id.question));
        assertTrue(text(page, R.id.answer).startsWith("Open the Attendance page"));
        assertNotNull(((ImageView) page.findViewById(R.id.picture)).getDrawable());
        page.findViewById(R.id.left_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** The version tag of an AboutActivity whose store page is at the given address, once it was asked. */
    private static TextView versionTag(String page, AtomicInteger served, int count) {
        // Set before setup so the activity's update check reads this address.
        System.setProperty("ngclock.store.url", page + "?id=");
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // Waits until the server has answered count requests in total.
        AppTestSupport.waitFor(() -> served.get() == count);
        // The tag may still change once the answer is processed on the looper, so callers wait on
        // its text.
        return about.findViewById(R.id.tv_version_tag);
    }

    private static Intent open(Activity activity, int row) {
        activity.findViewById(row).performClick();
        // Pops the intent the click started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
