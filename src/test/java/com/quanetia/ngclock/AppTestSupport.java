package com.quanetia.ngclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quanetia.ngclock.activity.HomeActivity;
import com.quanetia.ngclock.utils.CommonDialog2;
import com.quanetia.ngclock.utils.ZKTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the app for tests the way a user does: the launcher activity, the privacy notice, the
 * sign-in to the clock stand-in.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * The launcher activity, set up, with storage allowed and the privacy notice accepted if it
     * showed.
     */
    public static SigninActivity startSignin() {
        Application app = RuntimeEnvironment.getApplication();
        forgetLoadingDialog();
        // as if the user allowed storage when the app asked
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, launch).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice instanceof CommonDialog2 && notice.isShowing()) {
            notice.findViewById(R.id.positive).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return signin;
    }

    /**
     * A loading dialog an earlier test left open belongs to a screen that is gone with that test's
     * main looper: taking it down from this test's looper would fail, so it is forgotten instead.
     */
    private static void forgetLoadingDialog() {
        try {
            Field dialog = ZKTools.class.getDeclaredField("loadingDialog");
            dialog.setAccessible(true);
            dialog.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in to the clock stand-in at its settings and returns the HomeActivity that opens.
     */
    public static HomeActivity signIn() {
        SigninActivity signin = startSignin();
        ((EditText) signin.findViewById(R.id.device_ip)).setText(System.getProperty("ngclock.clock.ip", "127.0.0.1"));
        ((EditText) signin.findViewById(R.id.port)).setText(System.getProperty("ngclock.clock.port", "4370"));
        ((EditText) signin.findViewById(R.id.pass_code)).setText(System.getProperty("ngclock.clock.password", "0"));
        signin.findViewById(R.id.signin_button).performClick();
        waitFor(() -> shadowOf(signin).peekNextStartedActivity() != null);
        return next(signin, HomeActivity.class);
    }

    /**
     * Runs the main looper and waits, in short steps, until done; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Builds and sets up the activity that from started last, which must be of type.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
