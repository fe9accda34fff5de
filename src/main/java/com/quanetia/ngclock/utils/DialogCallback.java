package com.quanetia.ngclock.utils;

/**
 * Button callbacks of a ZKCustomDialogUtils dialog; onCancel closes the dialog.
 */
public abstract class DialogCallback {

    public abstract void onPositive();

    public abstract void onNegative();

    public void onCancel() {
        ZKCustomDialogUtils.cancel();
    }
}
