/*
 * Plain serializable record of one punch entry: a time span string, an integer state code and the
 * puncher's PIN2. Each field has a getter and a setter, and none of them validates its value.
 */
package com.quanetia.ngclock.entity;

import java.io.Serializable;

public class MissPunch implements Serializable {
    String  Time;//  误差时段。
    int State;//  打卡状态。
    String  PIN2;//  打卡人。


    /**
     * Both string fields print inside quotes, so an unset Time shows as Time='null' and an unset
     * State shows as 0.
     */
    @Override
    public String toString() {
        return "MissPunch{" +
                "Time='" + Time + '\'' +
                ", State=" + State +
                ", PIN2='" + PIN2 + '\'' +
                '}';
    }

    public String getTime() {
        return Time;
    }

    public int getState() {
        return State;
    }

    public String getPIN2() {
        return PIN2;
    }

    public void setTime(String time) {
        Time = time;
    }

    public void setState(int state) {
        State = state;
    }

    public void setPIN2(String PIN2) {
        this.PIN2 = PIN2;
    }
}
