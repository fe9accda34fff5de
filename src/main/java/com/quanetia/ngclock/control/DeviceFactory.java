package com.quanetia.ngclock.control;

import com.quanetia.coreservice.UdkService;
import com.quanetia.ngclock.entity.UuDevice;

/**
 * Opens the connection to a clock through the SDK.
 */
public class DeviceFactory {

    /**
     * Returns the SDK's handle: positive when connected, 0 for a wrong password, negative for an
     * error (-2 when no clock answers at the device's ip and port).
     */
    public static long connect(UuDevice device) {
        return UdkService.UdkConnect(device.getIpAddr(), device.getUdkPort(), device.getUdkPwd());
    }
}
