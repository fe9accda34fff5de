package com.quanetia.ngclock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.quanetia.ngclock.entity.DialogInfo;

/**
 * One dialog at a time: a question with buttons, or a waiting spinner; cancel() closes it.
 */
public class ZKCustomDialogUtils {

    private static AlertDialog dialog;

    /**
     * Shows the question in info; the right button calls onPositive, the left one (style 2)
     * onNegative.
     */
    public static void show(Context context, DialogInfo info, final DialogCallback callback) {
        cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(info.getmDialogTitle())
                .setMessage(info.getmDialogMessage())
                .setCancelable(false)
                .setPositiveButton(info.getmRightText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onPositive();
                    }
                });
        if (info.getmDialogStyle() == 2) {
            builder.setNegativeButton(info.getmLeftText(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    callback.onNegative();
                }
            });
        }
        dialog = builder.show();
    }

    /**
     * Shows a waiting spinner with the text of messageId (none when 0).
     */
    public static void show(Activity activity, int messageId) {
        cancel();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setView(new ProgressBar(activity))
                .setCancelable(false);
        if (messageId != 0) {
            builder.setMessage(messageId);
        }
        dialog = builder.show();
    }

    public static void cancel() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
