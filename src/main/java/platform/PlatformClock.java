package platform;

import android.os.SystemClock;

/** A clock chosen by kind: 19 counts elapsed realtime since boot, every other kind wall-clock time. */
public final class PlatformClock {
    public final int kind;

    public PlatformClock(int kind) {
        this.kind = kind;
    }

    public long getTimestamp() {
        return kind == 19 ? SystemClock.elapsedRealtime() : System.currentTimeMillis();
    }
}
