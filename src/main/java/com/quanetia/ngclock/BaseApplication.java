/*
 * Application subclass that adds no behaviour of its own.
 */
package com.quanetia.ngclock;

import android.app.Application;

public class BaseApplication extends Application {
}
