/*
 * Holds one date-time split into six string parts: day, hour, minute, month, second and year. Each
 * part is set and read on its own, with no parsing, padding or range check, so the caller decides
 * the format, such as the two-digit year shown in the field note.
 */
package com.quanetia.ngclock.entity;

import java.io.Serializable;

public class PeriodTime implements Serializable {
    String  Day;//	 一个月的第几天		Day=1
    String  Hour;//	 小时			Hour=8
    String  Minute;//	 分钟			Min=0
    String  Month;//	 月份			Month=1
    String  Second;//	 秒			Sec=0
    String  Year;//	 年份			Year=16

    /**
     * Fields print in alphabetical order (Day, Hour, Minute, Month, Second, Year), not calendar
     * order, so go by the labels rather than the position when reading logged values.
     */
    @Override
    public String toString() {
        return "PeriodTime{" +
                "Day='" + Day + '\'' +
                ", Hour='" + Hour + '\'' +
                ", Minute='" + Minute + '\'' +
                ", Month='" + Month + '\'' +
                ", Second='" + Second + '\'' +
                ", Year='" + Year + '\'' +
                '}';
    }

    public String getDay() {
        return Day;
    }

    public String getHour() {
        return Hour;
    }

    public String getMinute() {
        return Minute;
    }

    public String getMonth() {
        return Month;
    }

    public String getSecond() {
        return Second;
    }

    public String getYear() {
        return Year;
    }

    public void setDay(String day) {
        Day = day;
    }

    public void setHour(String hour) {
        Hour = hour;
    }

    public void setMinute(String minute) {
        Minute = minute;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public void setSecond(String second) {
        Second = second;
    }

    public void setYear(String year) {
        Year = year;
    }
}
