package datareporter;

import android.os.SystemClock;

/**
 * Counts reports in a time window: at most limit reports per windowMs. update() starts a new window
 * once the current one has passed and sets exceeded when the count has reached the limit.
 */
public final class EventsLimit {
    public final int limit;
    public final long windowMs;
    public int count;
    public boolean exceeded;
    private long windowStart = SystemClock.elapsedRealtime();

    public EventsLimit(int limit, long windowMs) {
        this.limit = limit;
        this.windowMs = windowMs;
    }

    public synchronized void update() {
        long now = SystemClock.elapsedRealtime();
        if (now - windowStart >= windowMs) {
            windowStart = now;
            count = 0;
        }
        exceeded = count >= limit;
    }
}
