package com.quanetia.ngclock.entity;

import java.io.Serializable;

/**
 * One punch of a day as the clock reports it: user ID (pin), name, time ("HH:mm", which
 * UdkFactory turns into "hh:mm AM/PM") and status ("0" in, "1" out). selected marks the row
 * picked in the attendance list.
 */
public class AttLog implements Serializable {
    private String pin;
    private String name;
    private String time;
    private String status;
    private boolean selected;

    public String getPin() {
        return pin;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
