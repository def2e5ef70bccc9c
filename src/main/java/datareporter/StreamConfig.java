package datareporter;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

/**
 * The reporter's settings: bulk size, flush interval, allowed networks (flag 1 mobile, 2 Wi-Fi) and
 * roaming, the minute and hour limits and the endpoints. One instance serves the whole reporter:
 * the streams that ReporterManager hands out share it, so that what a stream sets is what the
 * workers read.
 */
public final class StreamConfig {
    private static StreamConfig instance;

    public int bulkSize;
    public int flushInterval;
    public int allowedNetworkTypes;
    public boolean allowRoamingFlush;
    public EventsLimit minuteLimit;
    public EventsLimit hourLimit;
    public DataExtractor dataExtractor;
    public EndPoint endPoint;
    public EndPoint bulkEndPoint;
    public final Storage storage = new Storage();

    public static synchronized StreamConfig getInstance(Context context) {
        if (instance == null) {
            instance = new StreamConfig();
        }
        return instance;
    }

    /** Sets the endpoint kept under key ("ib_end_point_bulk" is the bulk one) in place of current. */
    public void setEndPoint(EndPoint endPoint, String key, EndPoint current) {
        if (current != null) {
            ReporterLog.logWithTag("StreamConfig", 4, "Replacing " + key + " " + current.url);
        }
        if ("ib_end_point_bulk".equals(key)) {
            bulkEndPoint = endPoint;
        } else {
            this.endPoint = endPoint;
        }
        storage.put(endPoint.url, key);
    }

    /** The settings by key, as they were given. */
    public static final class Storage {
        private final Map<String, Object> values = new HashMap<>();

        public synchronized void put(Object value, String key) {
            values.put(key, value);
        }

        public synchronized Object get(String key) {
            return values.get(key);
        }
    }
}
