package com.quanetia.ngclock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quanetia.ngclock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;

/**
 * Shared helpers: the loading dialog, tip dialogs, toasts and small conversions. The dialog and
 * toast helpers may be called from any thread; they run on the main thread.
 */
public class ZKTools {

    private static final String TAG = "ZKTools";

    private static AlertDialog loadingDialog;

    /**
     * Shows the loading dialog, replacing any open one. Style 0 (downloading) and 3 (loading)
     * show a spinner and cannot be cancelled; 1 (done) and 2 (error) show only the text.
     */
    public static void initLoading(final Context context, final String title, final String message, final int style) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                if (!TextUtils.isEmpty(message)) {
                    builder.setMessage(message);
                }
                if (style == 0 || style == 3) {
                    builder.setView(new ProgressBar(context)).setCancelable(false);
                }
                loadingDialog = builder.show();
            }
        });
    }

    public static void CancelLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    private static void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Shows a tip with an OK button; message is HTML (links can be tapped).
     */
    public static void initDialog(final Context context, final String title, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(Html.fromHtml(message))
                        .setPositiveButton(R.string.str_ok, null)
                        .show();
                ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    public static void toastShow(Context context, int resId) {
        toastShow(context, context.getString(resId));
    }

    public static void toastShow(final Context context, final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Draws the label in the brand blue, with a gradient to a lighter blue across the text.
     */
    public static void setTextViewStyles(TextView textView) {
        int blue = textView.getResources().getColor(R.color.color_welcome_back);
        int light = textView.getResources().getColor(R.color.signin_gradient_end);
        float width = textView.getPaint().measureText(textView.getText().toString());
        textView.setTextColor(blue);
        textView.getPaint().setShader(new LinearGradient(0, 0, width, 0, blue, light, Shader.TileMode.CLAMP));
        textView.invalidate();
    }

    public static void startActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * The port number in text, or 0 when it is not a number.
     */
    public static int getPortInt(String port) {
        try {
            return Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Writes bytes to the file dir + fileName (fileName starts with "/").
     */
    public static void byte2File(byte[] bytes, String dir, String fileName) {
        try (FileOutputStream out = new FileOutputStream(new File(dir + fileName))) {
            out.write(bytes);
        } catch (IOException e) {
            ZKLog.e(TAG, "byte2File: " + dir + fileName, e);
        }
    }

    /**
     * The folder "Excel" on external storage, created when missing.
     */
    public static String getFileExcelDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Excel");
        dir.mkdirs();
        return dir.getPath();
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
