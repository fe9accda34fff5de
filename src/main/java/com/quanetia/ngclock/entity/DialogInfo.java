/*
 * A plain holder: fields start null or 0 until set, and the getters and setters only store and
 * return them, with no checks.
 */
package com.quanetia.ngclock.entity;

/**
 * Content of a ZKCustomDialogUtils dialog. Style 2 has two buttons (left and right), any other
 * style only the right one.
 */
public class DialogInfo {
    private String mDialogTitle;
    private String mDialogMessage;
    private String mLeftText;
    /**
     * Set this for every style, since the right button shows in all of them.
     */
    private String mRightText;
    /**
     * Only 2 shows the left button, so the default 0 or any other value leaves mLeftText unused.
     */
    private int mDialogStyle;

    public String getmDialogTitle() {
        return mDialogTitle;
    }

    public void setmDialogTitle(String mDialogTitle) {
        this.mDialogTitle = mDialogTitle;
    }

    public String getmDialogMessage() {
        return mDialogMessage;
    }

    public void setmDialogMessage(String mDialogMessage) {
        this.mDialogMessage = mDialogMessage;
    }

    public String getmLeftText() {
        return mLeftText;
    }

    public void setmLeftText(String mLeftText) {
        this.mLeftText = mLeftText;
    }

    public String getmRightText() {
        return mRightText;
    }

    public void setmRightText(String mRightText) {
        this.mRightText = mRightText;
    }

    public int getmDialogStyle() {
        return mDialogStyle;
    }

    public void setmDialogStyle(int mDialogStyle) {
        this.mDialogStyle = mDialogStyle;
    }
}
