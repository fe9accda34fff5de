package com.quanetia.ngclock.utils;

import android.os.Handler;

import com.quanetia.ngclock.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks the store page of this app for its published version on a worker thread and sends it to
 * the handler as what 1, obj the version (e.g. "1.0.5"). Any failure sends nothing. The page's
 * address is the setting ngclock.store.url followed by the application id.
 */
public class VersionChecker {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    // The published version is the first element text after this label that is a dotted number.
    private static final Pattern VERSION =
            Pattern.compile("Current Version.*?>\\s*(\\d+(\\.\\d+)+)\\s*<", Pattern.DOTALL);

    public VersionChecker(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = System.getProperty("ngclock.store.url", STORE_URL) + BuildConfig.APPLICATION_ID;
                    Matcher matcher = VERSION.matcher(read(url));
                    if (matcher.find()) {
                        handler.sendMessage(handler.obtainMessage(1, matcher.group(1)));
                    }
                } catch (Exception e) {
                    // Offline or an unreadable page: the check just finds nothing.
                }
            }
        }).start();
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
