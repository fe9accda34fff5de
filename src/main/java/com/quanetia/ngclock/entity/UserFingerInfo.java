/*
 * Serializable holder of a user ID, a finger count and three finger ID slots. The count and the
 * slots are set independently, so nothing here keeps FingerNumber in step with how many IDs are
 * filled. Unset slots read as 0, which a caller cannot tell apart from a real ID of 0.
 */
package com.quanetia.ngclock.entity;

import java.io.Serializable;

public class UserFingerInfo implements Serializable {
    private String userID;
    int FingerNumber;
    int FingerID1;
    int FingerID2;
    int FingerID3;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setFingerNumber(int fingerNumber) {
        FingerNumber = fingerNumber;
    }

    public void setFingerID1(int fingerID1) {
        FingerID1 = fingerID1;
    }

    public void setFingerID2(int fingerID2) {
        FingerID2 = fingerID2;
    }

    public void setFingerID3(int fingerID3) {
        FingerID3 = fingerID3;
    }

    public String getUserID() {
        return userID;
    }

    public int getFingerNumber() {
        return FingerNumber;
    }

    public int getFingerID1() {
        return FingerID1;
    }

    public int getFingerID2() {
        return FingerID2;
    }

    public int getFingerID3() {
        return FingerID3;
    }



}
