package com.quanetia.ngclock.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One punch edit kept on the phone: the punch's time and status before and after, whose it is,
 * the phone's id as SN and when the edit was made (epoch milliseconds). Times are
 * "yyyy/MM/dd-HH:mm:ss"; status 0 is in and 1 is out.
 */
public class LogPunch extends LitePalSupport {
    private String newTime;
    private String oldTime;
    private String userName;
    private int oldStatus;
    private int newStatus;
    private String sn;
    private long operateTime;

    public String getNewTime() {
        return newTime;
    }

    public void setNewTime(String newTime) {
        this.newTime = newTime;
    }

    public String getOldTime() {
        return oldTime;
    }

    public void setOldTime(String oldTime) {
        this.oldTime = oldTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(int oldStatus) {
        this.oldStatus = oldStatus;
    }

    public int getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(int newStatus) {
        this.newStatus = newStatus;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }
}
