/*
 * Stand-in for the clock maker's SDK helper, which is not available: it keeps the handle of the
 * open connection to the clock.
 */
package com.quanetia.coreservice;

public class UdkHelper {

    /**
     * Handle of the open connection; 0 when none is open.
     */
    public static long handle;

    public static long getHandle() {
        return handle;
    }

    /**
     * Closes the open connection, if any.
     */
    public static void disconnect() {
        UdkService.UdkDisconnect(handle);
        handle = 0;
    }
}
