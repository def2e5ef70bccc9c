package datareporter;

import android.content.Context;

import com.evnevo.pacdatasender.Report;
import com.evnevo.pacdatasender.ReporterConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stream of the reporter, writing to the table of its name. Its saver stores what it reports,
 * within the config's limits when limitEventsEnabled is set.
 */
public final class DataReporter {
    public final Context context;
    public final String tableName;
    public final StreamConfig config;
    public final ReportSaver saver;
    public boolean limitEventsEnabled;

    DataReporter(Context context, String tableName, StreamConfig config) {
        this.context = context;
        this.tableName = tableName;
        this.config = config;
        this.saver = new ReportSaver(context);
    }

    /** Wraps data as a report of this table; the error table's reports are posted at once, others stored. */
    public void report(JSONObject data) throws JSONException {
        Report report = new Report();
        report.value.put("table", tableName);
        report.value.put("data", data);
        String reportJson = report.value.toString();
        Report.Action action = tableName.equals(ReporterConfig.get(context).errorTable)
                ? Report.Action.REPORT_ERROR : Report.Action.ENQUEUE;
        saver.executor.execute(() -> saver.save(context, reportJson, action));
    }
}
