/*
 * A serializable bean for one punch correction, holding the original and replacement times, the
 * old and replacement statuses, and the PIN2, device serial number and user name. Each field is
 * read and written only through plain getters and setters, with no validation or conversion.
 */
package com.quanetia.ngclock.entity;

import java.io.Serializable;

public class EditMissPunch implements Serializable {
    /**
     * Kept as unparsed text, like ReplaceTime; nothing here checks its format.
     */
    private String OriginalTime;
    private String ReplaceTime;//修改后的时间 eg 2015-02-03 12:55
    private int ReplaceStatus;//修改后的签到状态

    private String PIN2;
    /**
     * Being a primitive int, it reads 0 until set, so an unset status can't be told apart from a
     * real 0.
     */
    private int oldStatus;
    private String deviceSn;
    private String userName;


    public String getOriginalTime() {
        return OriginalTime;
    }

    public void setOriginalTime(String originalTime) {
        OriginalTime = originalTime;
    }

    public String getReplaceTime() {
        return ReplaceTime;
    }

    public void setReplaceTime(String replaceTime) {
        ReplaceTime = replaceTime;
    }

    public int getReplaceStatus() {
        return ReplaceStatus;
    }

    public void setReplaceStatus(int replaceStatus) {
        ReplaceStatus = replaceStatus;
    }

    public String getPIN2() {
        return PIN2;
    }

    public void setPIN2(String PIN2) {
        this.PIN2 = PIN2;
    }

    public int getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(int oldStatus) {
        this.oldStatus = oldStatus;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
