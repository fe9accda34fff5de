/*
 * Serializable profile for one user: ID, first and last name, a permission int, a password string,
 * a finger count and a face code, each with a getter and setter and no validation. The permission
 * member is spelled Pemission in its field, its accessors and its toString label, so search for
 * that spelling when tracing it.
 */
package com.quanetia.ngclock.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String UserID;
    private String FirstName;
    private String LastName;
    private int Pemission;//	 权限		Pemission::0
    private String Passwd;//   密码		Passwd::6
    private int FingerCount;
    private int faceCode;

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public void setPemission(int pemission) {
        Pemission = pemission;
    }

    public void setPasswd(String passwd) {
        Passwd = passwd;
    }

    public void setFingerCount(int fingerCount) {
        FingerCount = fingerCount;
    }

    public String getUserID() {
        return UserID;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public int getPemission() {
        return Pemission;
    }

    public String getPasswd() {
        return Passwd;
    }

    public int getFingerCount() {
        return FingerCount;
    }

    /**
     * UserID prints without the single quotes the name fields get, so a missing ID shows as
     * UserID=null, while missing names show as 'null'.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "UserID=" + UserID +
                ", FirstName='" + FirstName + '\'' +
                ", LastName='" + LastName + '\'' +
                ", Pemission=" + Pemission +
                ", Passwd='" + Passwd + '\'' +
                ", FingerCount=" + FingerCount +
                ", faceCode=" + faceCode +
                '}';
    }

    public int getFaceCode() {
        return faceCode;
    }

    public void setFaceCode(int faceCode) {
        this.faceCode = faceCode;
    }
}
