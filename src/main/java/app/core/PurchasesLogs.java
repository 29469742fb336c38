package app.core;

import android.util.Log;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Holds the log handler that every part of the library logs through; it writes to Logcat until replaced. */
public final class PurchasesLogs {
    public static Logger2 handler = new Logger2() {
        @Override
        public void A(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public boolean B() {
            return false;
        }

        @Override
        public void l(String tag, String message) {
            Log.w(tag, message);
        }

        @Override
        public void m(String message, Throwable th) {
            Log.e("[Purchases] - ERROR", message, th);
        }

        @Override
        public void r(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void s(String tag, String message) {
            Log.v(tag, message);
        }
    };

    private PurchasesLogs() {
    }

    /** The time from start to end, in nanoseconds. */
    public static long between(Date start, Date end) {
        return TimeUnit.MILLISECONDS.toNanos(end.getTime() - start.getTime());
    }
}
