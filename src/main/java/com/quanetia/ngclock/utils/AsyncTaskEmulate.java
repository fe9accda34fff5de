package com.quanetia.ngclock.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A small AsyncTask: prepare runs on the calling thread, background on a new thread, and post
 * on the main thread with the background result (null when the background call threw).
 */
public class AsyncTaskEmulate {

    public interface PrepareCall<T> {
        T call();
    }

    public interface BackgroundCall<T> {
        T call(IProgressListener progressListener);
    }

    public interface PostCall<T> {
        void handle(T result);
    }

    public interface IProgressListener {
        void onProgress(int progress);
    }

    public static <P, R> void startAsyncTask(PrepareCall<P> prepare, final BackgroundCall<R> background,
                                             final PostCall<R> post, final IProgressListener progressListener) {
        prepare.call();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                R result = null;
                try {
                    result = background.call(progressListener);
                } catch (RuntimeException e) {
                    ZKLog.e("AsyncTaskEmulate", "background call failed", e);
                }
                final R value = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        post.handle(value);
                    }
                });
            }
        }).start();
    }
}
