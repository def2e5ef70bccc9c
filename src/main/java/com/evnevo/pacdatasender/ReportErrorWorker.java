/*
 * Runs as a WorkManager job that reads a JSON string from its input data, parses it, and posts it
 * to the endpoint that the config resolves from the report's "table" field. When the input is
 * missing or parsing or posting throws, doWork builds a formatted message and passes it to the
 * static trackError. If error tracking is enabled, trackError wraps that message with timestamp,
 * connection, device and locale fields and hands it to the DataReporter stream for the configured
 * error table.
 */
package com.evnevo.pacdatasender;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.ListenableWorker;

import datareporter.DataReporter;
import datareporter.NetworkHelper;
import datareporter.ReporterLog;
import datareporter.ReporterManager;
import transport.ReportPoster;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one error report JSON to the endpoint for its table. Every path returns success, and
 * failures go through trackError instead.
 */
public class ReportErrorWorker extends Worker {

    /**
     * Loaded once per worker instance in the constructor and read by sendReport to resolve the
     * endpoint and fallback table.
     */
    public final ReporterConfig config;

    public ReportErrorWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.config = ReporterConfig.get(context);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        String errorMessage;
        try {
            Object value = getInputData().getKeyValueMap().get("EXTRA_REPORT_JSON");
            // An absent key and a value of any non-String type both become null and take the same
            // failure branch below.
            String reportJson = value instanceof String ? (String) value : null;
            if (reportJson != null) {
                sendReport(new JSONObject(reportJson));
                return ListenableWorker.Result.success();
            } else {
                ReporterLog.logWithTag("ReportErrorWorker", 2, "Failed to report error json is null");
                // The NullPointerException is created only to carry a message into formatError and
                // is never thrown.
                trackError(context, ReporterLog.formatError("Failed to report error json is null", new NullPointerException("Error data is null")));
                return ListenableWorker.Result.success();
            }
        } catch (IOException e) {
            errorMessage = ReporterLog.formatError("Error sending error report:" + e.toString(), e);
        } catch (JSONException e) {
            ReporterLog.logWithTag("ReportErrorWorker", 2, "Failed to create message" + e);
            errorMessage = ReporterLog.formatError("Failed to create message", e);
        } catch (Exception e) {
            ReporterLog.logWithTag("ReportErrorWorker", 2, "Failed to report error");
            errorMessage = ReporterLog.formatError("Failed to report error", e);
        }
        // Each of the three catch branches ends here. Returning success rather than failure or
        // retry means WorkManager does not run this report again.
        trackError(context, errorMessage);
        return ListenableWorker.Result.success();
    }

    public final void sendReport(JSONObject jsonObject) throws IOException  {
        String dataToSend = jsonObject.toString();
        // optString returns an empty string instead of throwing when "table" is absent, so a
        // report without a table still reaches endpointFor.
        String tableName = jsonObject.optString("table");
        String endPoint = config
                .endpointFor(tableName, "ib_end_point", config.fallbackTable);
        // A non-SUCCESS status is only logged, not thrown, so doWork() does not call trackError for it.
        if (ReportPoster.post(dataToSend, endPoint) != SendStatus.SUCCESS) {
            ReporterLog.logWithTag(getClass().getSimpleName(), 2, "Failed to send error report to server");
        }
    }

    // Reports the error together with device and connection details to the configured error table
    public static void trackError(Context context, String errorMessage) {
        ReporterManager manager = ReporterManager.getInstance(context);
        // This flag gates the whole method, so with tracking disabled the message is dropped
        // without any log.
        if (ReporterConfig.get(manager.context).errorTrackingEnabled) {
            String errorTable = ReporterConfig.get(manager.context).errorTable;
            ReporterLog.logWithTag("ContentValues", 4, "TRACKING ERROR TO: " + errorTable + " / " + ReporterConfig.get(manager.context).errorEndPoint);
            DataReporter reporter = ReporterManager.getInstance(manager.context).getStream(errorTable);
            try {
                // The 'Z' is a quoted literal rather than a zone pattern, so the UTC zone set on
                // the next line is what makes the suffix accurate.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                JSONObject object = new JSONObject();
                object.put("details", errorMessage);
                object.put("timestamp", format.format(Calendar.getInstance().getTime()));
                object.put("sdk_version", "null");
                NetworkInfo info = NetworkHelper.getInstance(manager.context).getActiveNetworkInfo();
                // Falls back to "unknown" both when there is no active network and when the active
                // one is not connected.
                object.put("connection", info != null && info.isConnected() ? info.getTypeName() : "unknown");
                object.put("platform", "Android");
                object.put("os", String.valueOf(Build.VERSION.SDK_INT));
                object.put("api_version", Build.VERSION.RELEASE);
                object.put("manufacturer", Build.MANUFACTURER);
                object.put("model", Build.MODEL);
                // Only the first locale in the configuration's list is recorded.
                object.put("locale", manager.context.getResources().getConfiguration().getLocales().get(0).toString());
                reporter.report(object);
            } catch (Exception e) {
                ReporterLog.logWithTag("ContentValues", 4, "Failed to reportData error: " + e);
            }
        }
    }
}
