/*
 * Provides the process-wide, replaceable log handler, whose default sends each level to the
 * matching Logcat call, and an elapsed-time helper.
 */
package app.core;

import android.util.Log;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Holds the log handler that every part of the library logs through; it writes to Logcat until replaced. */
public final class PurchasesLogs {
    /**
     * Not final, so another handler can be assigned, and code that reads it afterwards uses the
     * new one.
     */
    public static LogHandler handler = new LogHandler() {
        @Override
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public boolean B() {
            return false;
        }

        @Override
        public void warn(String tag, String message) {
            Log.w(tag, message);
        }

        @Override
        public void error(String message, Throwable th) {
            Log.e("[Purchases] - ERROR", message, th);
        }

        @Override
        public void info(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void verbose(String tag, String message) {
            Log.v(tag, message);
        }
    };

    private PurchasesLogs() {
    }

    /** The time from start to end, in nanoseconds. */
    public static long between(Date start, Date end) {
        // Example: dates 1500 ms apart give 1,500,000,000, and an end before the start gives a
        // negative result.
        return TimeUnit.MILLISECONDS.toNanos(end.getTime() - start.getTime());
    }
}
