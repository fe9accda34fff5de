/*
 * Stores one device connection, mapped by the litesuits ORM annotations to the UuDevice table,
 * with column names taken from the COL_ constants. It groups the Wi-Fi details (SSID, BSSID,
 * network ID, password), the binding details (hardware ID, PIN, user name and password, right
 * level) and the UDK address, password and port. Instances come from the empty, BSSID-only or full
 * constructor, or from a WifiInfo snapshot. isAdmin and isUnbind work out their state from the
 * right and bindPin fields.
 */
package com.quanetia.ngclock.entity;

import android.net.wifi.WifiInfo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("UuDevice")
public class UuDevice implements Serializable {

    public static final String TAG = "UuDevice";

    public static final String COL_DEVICESN = "deviceSn";

    public static final String COL_SSID = "SSID";
    public static final String COL_BSSID = "BSSID";
    public static final String COL_networkId = "networkId";
    public static final String COL_wifiPwd = "wifiPwd";

    public static final String COL_aliases = "aliases";
    public static final String COL_isUuDevice = "isUuDevice";
    public static final String COL_bindHwId = "bindHwId";
    public static final String COL_bindPin = "bindPin";
    public static final String COL_bindName = "bindName";
    public static final String COL_bindPwd = "bindPwd";
    public static final String COL_udkPwd = "udkPwd";
    public static final String COL_udkPort = "udkPort";
    public static final String COL_right = "right";
    public static final String COL_ipAddr = "ipAddr";
    /**
     * The constant keeps the spelling lanuage, matching the field and its accessors.
     */
    public static final String COL_LANUAGE = "lanuage";

    /**
     * Boxed Boolean, so it stays null unless a constructor or setter assigns it; auto-unboxing a
     * null here throws NullPointerException.
     */
    @Column(UuDevice.COL_isUuDevice)
    private Boolean isUuDevice;

    /**
     * deviceSn is the unique primary key, and with AssignType.BY_MYSELF the ORM does not generate
     * it. None of the constructors set it, so call setDeviceSn before persisting.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Unique
    @Column(UuDevice.COL_DEVICESN)
    private String deviceSn;
    /*save ssid*/
    @Column(UuDevice.COL_SSID)
    private String SSID;

    @Column(UuDevice.COL_aliases)
    private String aliases;

    @Column(UuDevice.COL_BSSID)
    private String BSSID;

    @Column(UuDevice.COL_LANUAGE)
    private String lanuage;

    /**
     * When built from WifiInfo this takes getNetworkId, which Android reports as -1 when the
     * connection has no configured network.
     */
    @Column(UuDevice.COL_networkId)
    private int networkId;
    @Column(UuDevice.COL_wifiPwd)
    private String wifiPwd;

    /**
     * hwid of the uu  device
     */
    @Column(UuDevice.COL_bindHwId)
    private String bindHwId;

    /**
     * Pin of the uu device
     */
    @Column(UuDevice.COL_bindPin)
    private String bindPin;

    /**
     * Name of the user binding to Uu device
     */
    @Column(UuDevice.COL_bindName)
    private String bindName;

    /**
     * Password of the user binding to Uu device
     */
    @Column(UuDevice.COL_bindPwd)
    private String bindPwd;
    /**
     * right undefined,0,user,1,admin
     */
    @Column(UuDevice.COL_right)
    private int right;

    /**
     * IP of uu device
     */
    @Column(UuDevice.COL_ipAddr)
    private String ipAddr;

    /**
     * UDK Pwd of uu device.
     */
    @Column(UuDevice.COL_udkPwd)
    private String udkPwd;

    /**
     * UDK Port of uu device.
     */
    @Column(UuDevice.COL_udkPort)
    private int udkPort;

    /**
     * Leaves every field at its Java default: null for objects, including isUuDevice, and 0 for
     * ints.
     */
    public UuDevice() {
    }

    /**
     * Sets only BSSID, so isUnbind is true and isAdmin is false for such an instance.
     */
    public UuDevice(String BSSID) {
        this.BSSID = BSSID;
    }

    /**
     * Fills every column except deviceSn and lanuage, so a device built this way still needs its
     * serial number before it can be keyed.
     */
    public UuDevice(String SSID, String BSSID, int networkId, String wifiPwd, String aliases, Boolean isUuDevice, String bindHwId, String bindPin, String bindName, String bindPwd, int right, String ipAddr, String udkPwd, int udkPort) {
        this.SSID = SSID;
        this.BSSID = BSSID;
        this.networkId = networkId;
        this.wifiPwd = wifiPwd;
        this.aliases = aliases;
        this.isUuDevice = isUuDevice;
        this.bindHwId = bindHwId;
        this.bindPin = bindPin;
        this.bindName = bindName;
        this.bindPwd = bindPwd;
        this.right = right;
        this.ipAddr = ipAddr;
        this.udkPwd = udkPwd;
        this.udkPort = udkPort;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    public String getAliases() {
        return aliases;
    }

    public void setAliases(String aliases) {
        this.aliases = aliases;
    }

    public Boolean getIsUuDevice() {
        return isUuDevice;
    }

    public void setIsUuDevice(Boolean isUuDevice) {
        this.isUuDevice = isUuDevice;
    }

    public String getBindHwId() {
        return bindHwId;
    }

    public void setBindHwId(String bindHwId) {
        this.bindHwId = bindHwId;
    }

    public String getBindPin() {
        return bindPin;
    }

    public void setBindPin(String bindPin) {
        this.bindPin = bindPin;
    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public String getBindPwd() {
        return bindPwd;
    }

    public void setBindPwd(String bindPwd) {
        this.bindPwd = bindPwd;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getUdkPwd() {
        return udkPwd;
    }

    public void setUdkPwd(String udkPwd) {
        this.udkPwd = udkPwd;
    }

    public int getUdkPort() {
        return udkPort;
    }

    public void setUdkPort(int udkPort) {
        this.udkPort = udkPort;
    }


    public String getLanuage() {
        return lanuage;
    }

    public void setLanuage(String lanuage) {
        this.lanuage = lanuage;
    }


    @Override
    public String toString() {
        return "UuDevice{" +
                "deviceSn='" + deviceSn + '\'' +
                ", SSID='" + SSID + '\'' +
                ", BSSID='" + BSSID + '\'' +
                ", networkId=" + networkId +
                ", wifiPwd='" + wifiPwd + '\'' +
                ", aliases='" + aliases + '\'' +
                ", isUuDevice=" + isUuDevice +
                ", bindHwId='" + bindHwId + '\'' +
                ", bindPin='" + bindPin + '\'' +
                ", bindName='" + bindName + '\'' +
                ", bindPwd='" + bindPwd + '\'' +
                ", right=" + right +
                ", ipAddr='" + ipAddr + '\'' +
                ", udkPwd='" + udkPwd + '\'' +
                ", udkPort=" + udkPort +
                ", lanuage='" + lanuage + '\'' +
                '}';
    }

    /**
     * A null wifiInfo returns early with every field left at its default. Otherwise double quotes
     * are stripped from the SSID, so "\"Office\"" becomes Office, and a null SSID or BSSID is
     * stored as an empty string rather than null.
     */
    public UuDevice(WifiInfo wifiInfo) {
        if (wifiInfo == null) {
            return;
        }
        this.SSID = wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID().replace("\"", "");
        this.BSSID = wifiInfo.getBSSID() == null ? "" : wifiInfo.getBSSID();
        this.networkId = wifiInfo.getNetworkId();
    }

    /**
     * Only right == 1 counts as admin. The unset default 0 and any other value return false.
     */
    public boolean isAdmin() {
        return this.right == 1;
    }

    /**
     * Null and empty PINs both count as unbound: null gives true, "" gives true and "42" gives
     * false; a single space has length 1, so it counts as bound.
     */
    public boolean isUnbind() {
        return this.bindPin == null || this.bindPin.length() == 0;
    }

}
