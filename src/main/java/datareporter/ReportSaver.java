package datareporter;

import android.content.Context;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.evnevo.pacdatasender.Report;
import com.evnevo.pacdatasender.ReportErrorWorker;
import com.evnevo.pacdatasender.ReportsSendWorker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Carries out a report action. ENQUEUE stores the report in its table, within the stream's minute
 * and hour limits when its stream limits events, and schedules the flush: at once when the table
 * holds a bulk, else after the flush interval. FLUSH_QUEUE and POST_SYNC flush at once, and
 * REPORT_ERROR hands the report to ReportErrorWorker.
 */
public final class ReportSaver {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** One thread for all savers, so that reports are stored in the order they come. */
    public final ExecutorService executor = EXECUTOR;

    public ReportSaver(Context context) {
    }

    public void save(Context context, String reportJson, Report.Action action) {
        StreamConfig config = StreamConfig.getInstance(context);
        try {
            switch (action) {
                case ENQUEUE:
                    String table = new JSONObject(reportJson).getString("table");
                    if (ReporterManager.getInstance(context).getStream(table).limitEventsEnabled
                            && !withinLimits(config)) {
                        ReporterLog.logWithTag("ReportSaver", 4, "Events limit reached, report dropped");
                        return;
                    }
                    FailedState store = FailedState.get(context);
                    store.insert(table, reportJson);
                    ReportsSendWorker.scheduleFlush(context, config,
                            store.tableSize(table) >= config.bulkSize ? 0 : config.flushInterval);
                    break;
                case REPORT_ERROR:
                    Data input = new Data.Builder().putString("EXTRA_REPORT_JSON", reportJson).build();
                    WorkManager.getInstance(context).enqueue(
                            new OneTimeWorkRequest.Builder(ReportErrorWorker.class).setInputData(input).build());
                    break;
                default:
                    ReportsSendWorker.scheduleFlush(context, config, 0);
            }
        } catch (Exception e) {
            ReporterLog.logError("ReportSaver", "Failed to save report", e);
        }
    }

    // Counts the report in both windows unless one of them is full.
    private static boolean withinLimits(StreamConfig config) {
        EventsLimit minute = config.minuteLimit;
        EventsLimit hour = config.hourLimit;
        synchronized (minute) {
            minute.update();
            hour.update();
            if (minute.exceeded || hour.exceeded) {
                return false;
            }
            minute.count++;
            hour.count++;
            return true;
        }
    }
}
