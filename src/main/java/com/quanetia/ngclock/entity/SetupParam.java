/*
 * Serializable bag of attendance-period settings: a numeric period mode, start days and weekday
 * starts, a switch time, a punch interval, an extra hours string, a report calculation type and a
 * bi-weekly flag. Each field has a matching getter and setter, and nothing here checks one field
 * against another or against the ranges in the field notes, so every value is stored as given.
 */
package com.quanetia.ngclock.entity;

import java.io.Serializable;

public class SetupParam implements Serializable {
    /**
     * The mode is a plain int with no enum or bounds check, so any integer, including one past 4,
     * can be set and read back.
     */
    int PeriodMode;//	0,每日；1，7天；2，15天；3，月；4，自定义日期
    //周期模式（对考勤报表有影响）
    int StartDay;
    //	周期起始日(按天，1~28)
    int StartDay2;
    //	第二批的对应的时间
    //   当周期模式为两周时，起始日设置为周几  半月报表
    private int startSemiMonWeekday;
    //	当周期模式为月，自定义模式时，起始日更改为几号
    private int startMonWeekday;
    //	周期切换时间：00:00,按24小时制。
    String ChangeTime;
    //允许的打卡间隔时间(分钟)
    String PunchInterval;
    //没有明确含义
    String hours;
    /**
     * ChangeTime, PunchInterval and hours above are kept as text, so any code that needs minutes
     * or a clock time must parse them itself; null or empty values pass through unchanged.
     */
    int ReportCalType;
    //    开始双周使用的，是否重置考勤记录
    int startBiWeek;

    public int getReportCalType() {
        return ReportCalType;
    }

    public void setReportCalType(int reportCalType) {
        ReportCalType = reportCalType;
    }

    /**
     * Every value, ints included, is wrapped in single quotes, so a PeriodMode of 3 prints as
     * PeriodMode='3'.
     */
    @Override
    public String toString() {
        return "SetupParam{" +
                "PeriodMode='" + PeriodMode + '\'' +
                ", StartDay='" + StartDay + '\'' +
                ", StartDay2='" + StartDay2 + '\'' +
                ", startSemiMonWeekday='" + startSemiMonWeekday + '\'' +
                ", startMonWeekday='" + startMonWeekday + '\'' +
                ", ChangeTime='" + ChangeTime + '\'' +
                ", PunchInterval='" + PunchInterval + '\'' +
                ", hours='" + hours + '\'' +
                "ReportCalType= " + ReportCalType +
                "'startBiWeek= " + startBiWeek + '\'' +
                '}';
    }

    public int getStartDay2() {
        return StartDay2;
    }

    public void setStartDay2(int startDay2) {
        StartDay2 = startDay2;
    }

    public void setPeriodMode(int periodMode) {
        PeriodMode = periodMode;
    }

    public void setStartDay(int startDay) {
        StartDay = startDay;
    }

    public void setChangeTime(String changeTime) {
        ChangeTime = changeTime;
    }

    public void setPunchInterval(String punchInterval) {
        PunchInterval = punchInterval;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public int getPeriodMode() {
        return PeriodMode;
    }

    public int getStartDay() {
        return StartDay;
    }

    public String getChangeTime() {
        return ChangeTime;
    }

    public String getPunchInterval() {
        return PunchInterval;
    }

    public String getHours() {
        return hours;
    }

    public int getStartBiWeek() {
        return startBiWeek;
    }

    public void setStartBiWeek(int startBiWeek) {
        this.startBiWeek = startBiWeek;
    }

    /**
     * The weekday-start setters accept any int and are independent of PeriodMode, so changing the
     * mode leaves the earlier weekday values in place until they are set again.
     */
    public void setStartSemiMonWeekday(int startSemiMonWeekday) {
        this.startSemiMonWeekday = startSemiMonWeekday;
    }

    public void setStartMonWeekday(int startMonWeekday) {
        this.startMonWeekday = startMonWeekday;
    }

    public int getStartSemiMonWeekday() {
        return startSemiMonWeekday;
    }

    public int getStartMonWeekday() {
        return startMonWeekday;
    }
}
