/*
 * View contract with one method that displays an error message.
 */
package com.quanetia.ngclock.base;

public interface BaseView <T> {
    void showErrorWithStatus(String message);
}
