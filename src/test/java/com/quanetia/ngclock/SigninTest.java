/*
 * Exercises the sign-in screen under Robolectric: the privacy notice, connecting with a typed or
 * scanned address, port and password, the failure tips, and the video link. After the first test,
 * each test starts the screen with AppTestSupport.startSignin, types through fill and presses Sign
 * In. Connection results arrive later, so the tests wait either for a started activity or for a
 * new, showing alert dialog. Tips are read from the latest alert dialog after the main looper is
 * idled. The dialog that was latest before a click is kept, so the new one can be told apart from
 * it.
 */
package com.quanetia.ngclock;

import static com.quanetia.ngclock.AppTestSupport.startSignin;
import static com.quanetia.ngclock.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;
import com.quanetia.ngclock.activity.H5Activity;
import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.activity.QRCodeActivity;
import com.quanetia.ngclock.utils.CommonDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * Sign-in: privacy notice, connecting to the clock stand-in (127.0.0.1:4370, password "0"), the
 * QR scan and the video link.
 */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    /**
     * The Robolectric application: string resources, system services and permission grants come
     * from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void privacyNoticeDisagreeClosesAgreeIsKept() {
        // setup() takes the activity through create, start and resume, and the notice is showing
        // by then.
        SigninActivity first = Robolectric.buildActivity(SigninActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof CommonDialog2 && notice.isShowing());
        // Disagreeing closes the notice and finishes the activity.
        notice.findViewById(R.id.negtive).performClick();
        assertFalse(notice.isShowing());
        assertTrue(first.isFinishing());

        // A refusal is not remembered, so a new activity shows a new notice.
        SigninActivity second = Robolectric.buildActivity(SigninActivity.class).setup().get();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != notice && again.isShowing());
        again.findViewById(R.id.positive).performClick();
        assertFalse(again.isShowing());
        assertFalse(second.isFinishing());

        // After agreeing, a third start opens no dialog, so the latest one is still the agreed
        // notice.
        Robolectric.buildActivity(SigninActivity.class).setup();
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void connectSavesTheClockAndOpensHome() {
        SigninActivity signin = startSignin();
        fill(signin, "127.0.0.1", "4370", "0");
        signin.findViewById(R.id.signin_button).performClick();
        // Connecting finishes later, so the test waits until an activity has been started.
        waitFor(() -> shadowOf(signin).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Connected successfully", ShadowToast.getTextOfLatestToast());
        // the next start shows the saved clock
        SigninActivity next = startSignin();
        // The address, port and password of the last successful sign-in are restored into the
        // fields.
        assertEquals("127.0.0.1", text(next, R.id.device_ip));
        assertEquals("4370", text(next, R.id.port));
        assertEquals("0", text(next, R.id.pass_code));
    }

    @Test
    public void missingFieldsWrongPasswordAndNoClockGiveTheirTips() {
        SigninActivity signin = startSignin();
        // The checks come in this order: empty address, empty port, wrong password, then no answer
        // at 127.0.0.2. Each gives its own tip, and none of them opens Home.
        fill(signin, "", "4370", "0");
        assertEquals(app.getString(R.string.str_input_ip), connect(signin));
        fill(signin, "127.0.0.1", "", "0");
        assertEquals(app.getString(R.string.str_input_port), connect(signin));
        fill(signin, "127.0.0.1", "4370", "123");
        assertEquals(app.getString(R.string.password_error), connect(signin));
        fill(signin, "127.0.0.2", "4370", "0");
        assertEquals(app.getString(R.string.socket_error), connect(signin));
        assertNull(shadowOf(signin).getNextStartedActivity());
    }

    @Test
    public void otherSubnetOrNoNetworkGivesConnectionFailed() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        SigninActivity signin = startSignin();
        // the IP field starts with the phone's subnet
        assertEquals("192.168.1.", text(signin, R.id.device_ip));
        fill(signin, "10.0.0.5", "4370", "0");
        // An address outside 192.168.1 fails with the connection-failed dialog, not with a tip.
        AlertDialog otherSubnet = connectFails(signin, null);

        // no network: like a phone, Wi-Fi is still reported, as disconnected
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(NetworkInfo.State.DISCONNECTED));
        fill(signin, "192.168.1.50", "4370", "0");
        // The earlier dialog is passed so the wait ignores it. With no network, even an address in
        // the old subnet fails.
        connectFails(signin, otherSubnet);
        assertNull(shadowOf(signin).getNextStartedActivity());
    }

    @Test
    public void scannedCodeFillsTheFieldsAndConnects() {
        SigninActivity signin = startSignin();
        signin.findViewById(R.id.encode_view).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(signin).getLastRequestedPermission();
        // Without the camera grant, the click only asks for it.
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // only the system's permission prompt opens, not the scanner
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(signin).getNextStartedActivity().getAction());

        // With both grants given, the second click starts the scanner itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        signin.findViewById(R.id.encode_view).performClick();
        Intent scan = shadowOf(signin).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());
        // Builds the scanner from the exact intent that was started, so the test checks that it
        // opens from it.
        Robolectric.buildActivity(QRCodeActivity.class, scan).setup();

        shadowOf(signin).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "not a clock code"));
        // A result that is not the expected JSON gives the Parsing Error tip.
        assertEquals("Parsing Error", latestDialogMessage());

        // A JSON result with ip, port and password fills all three fields and connects without
        // another tap.
        shadowOf(signin).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT,
                "{\"ip\":\"127.0.0.1\",\"port\":\"4370\",\"password\":\"0\"}"));
        assertEquals("127.0.0.1", text(signin, R.id.device_ip));
        assertEquals("4370", text(signin, R.id.port));
        assertEquals("0", text(signin, R.id.pass_code));
        waitFor(() -> shadowOf(signin).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoLinkOpensTheVideoPage() {
        SigninActivity signin = startSignin();
        signin.findViewById(R.id.signin_video_text).performClick();
        // AppTestSupport.next opens the started H5Activity; its web view must have loaded the
        // video page's address.
        H5Activity page = AppTestSupport.next(signin, H5Activity.class);
        WebView web = page.findViewById(R.id.wv_view);
        assertEquals("https://youtu.be/sBOnvrXXuzc", shadowOf(web).getLastLoadedUrl());
    }

    private static void fill(Activity signin, String ip, String port, String password) {
        ((EditText) signin.findViewById(R.id.device_ip)).setText(ip);
        ((EditText) signin.findViewById(R.id.port)).setText(port);
        ((EditText) signin.findViewById(R.id.pass_code)).setText(password);
    }

    private static NetworkInfo wifi(NetworkInfo.State state) {
        // The arguments are: no detailed state, the Wi-Fi type, subtype 0, available, and the
        // given state.
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps Sign In and returns the message of the tip dialog that follows.
     */
    private static String connect(Activity signin) {
        // Keeps the alert from before the click, so the wait needs a different one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        signin.findViewById(R.id.signin_button).performClick();
        waitFor(() -> {
            AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
            // the loading dialog shows no message
            return tip != before && tip.isShowing() && shadowOf(tip).getMessage() != null
                    && shadowOf(tip).getMessage().length() > 0;
        });
        return latestDialogMessage();
    }

    /**
     * Taps Sign In and waits for the "Connection failed" dialog (shown after 3 s), a new one
     * after previous.
     */
    private static AlertDialog connectFails(Activity signin, AlertDialog previous) {
        signin.findViewById(R.id.signin_button).performClick();
        waitFor(() -> {
            AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
            // The "Connection failed" title is what tells this dialog apart from any other showing
            // alert.
            return tip != previous && tip.isShowing() && "Connection failed".equals(String.valueOf(shadowOf(tip).getTitle()));
        });
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // Its message must mention the same network.
        assertTrue(shadowOf(failed).getMessage().toString().contains("same network"));
        // Dismissed so it stops showing; it is returned so the next wait can skip it by identity.
        failed.dismiss();
        return failed;
    }

    private static String latestDialogMessage() {
        // Idling runs the main thread's pending tasks first, so a dialog shown by a posted task is
        // the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
