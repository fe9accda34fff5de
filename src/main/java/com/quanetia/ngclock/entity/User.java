/*
 * Serializable user record holding a name, a PIN2, a finger integer and a password, each behind a
 * plain getter and setter with no validation.
 */
package com.quanetia.ngclock.entity;

import java.io.Serializable;

public class User implements Serializable {
    private String name;
    private String pin2;
    private int finger;
    private String password;

    /**
     * Unset string fields print as 'null' inside the quotes, while finger prints 0 until it is
     * set.
     */
    @Override
    public String toString() {
        return "User{" +
                "name='" + name + '\'' +
                ", pin2='" + pin2 + '\'' +
                ", finger=" + finger +
                ", password='" + password + '\'' +
                '}';
    }

    public void setFinger(int finger) {
        this.finger = finger;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getFinger() {
        return finger;
    }

    public String getPassword() {
        return password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPin2(String pin2) {
        this.pin2 = pin2;
    }

    public String getName() {
        return name;
    }

    public String getPin2() {
        return pin2;
    }
}
