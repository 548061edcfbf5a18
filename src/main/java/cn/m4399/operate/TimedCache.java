/*
 * Keeps the value a loader gives until it expires, then loads it again on the next get.
 */
package cn.m4399.operate;

import android.os.SystemClock;

import java.util.concurrent.Callable;

public class TimedCache<T> {
    private final Callable<T> loader;
    private final long expiryMs;
    private long expiresAt;
    private T value;

    public TimedCache(Callable<T> loader, long expiryMs) {
        this.loader = loader;
        this.expiryMs = expiryMs;
    }

    public T get() {
        long now = SystemClock.elapsedRealtime();
        if (now >= expiresAt) {
            try {
                value = loader.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            expiresAt = now + expiryMs;
        }
        return value;
    }
}
