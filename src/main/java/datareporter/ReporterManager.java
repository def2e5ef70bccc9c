package datareporter;

import android.content.Context;

import com.evnevo.pacdatasender.ReporterConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The reporter: its settings and its streams, one DataReporter per table. Every stream shares the
 * reporter's StreamConfig, so the limits and endpoints that a stream sets are the ones the workers
 * read. The first stream's table serves the tables that have no endpoint of their own.
 */
public final class ReporterManager {
    public static ReporterManager instance;

    public final Context context;
    public final StreamConfig config;
    private final Map<String, DataReporter> streams = new HashMap<>();

    private ReporterManager(Context context) {
        this.context = context.getApplicationContext();
        this.config = StreamConfig.getInstance(this.context);
    }

    public static synchronized ReporterManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReporterManager(context);
        }
        return instance;
    }

    public synchronized DataReporter getStream(String tableName) {
        DataReporter stream = streams.get(tableName);
        if (stream == null) {
            stream = new DataReporter(context, tableName, config);
            streams.put(tableName, stream);
            ReporterConfig reporterConfig = ReporterConfig.get(context);
            if (reporterConfig.fallbackTable == null) {
                reporterConfig.fallbackTable = tableName;
            }
        }
        return stream;
    }
}
