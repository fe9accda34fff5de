/*
 * Serializable pair of start and end times, kept as strings in whatever form the caller supplies;
 * nothing checks that either one is set or that the end comes after the start.
 */
package com.quanetia.ngclock.entity;

import java.io.Serializable;

public class TimeArray implements Serializable {
    String  StartTime;//	 开始时间 		StartTime::2:0
    String  EndTime;//	 结束时间			EndTime::4:0

    @Override
    public String toString() {
        return "TimeArray{" +
                "StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                '}';
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }
}
