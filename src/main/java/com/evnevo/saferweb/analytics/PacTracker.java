/*
 * Turns app, tech and UI events into JSON reports and queues them on one data reporter stream. The
 * constructor has to run first: it writes the global stream settings together with their stored
 * copies, sets the stream's rate limits, and points the single and bulk endpoints at the
 * configured URL with an X-Key-Id header. sendEvent then wraps each event and passes it either to
 * the stream's saver executor or to a ReportSaveWorker job. Any exception, checked or not, leaves
 * both through rethrow unchanged.
 */
package com.evnevo.saferweb.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.WorkManager;

import datareporter.DataExtractor;
import datareporter.DataReporter;
import datareporter.EndPoint;
import datareporter.EventsLimit;
import datareporter.ReportSaver;
import datareporter.ReporterLog;
import datareporter.ReporterManager;
import datareporter.StreamConfig;

import com.evnevo.pacdatasender.Report;
import com.evnevo.pacdatasender.ReportSaveWorker;
import com.evnevo.pacdatasender.ReporterConfig;
import com.evnevo.saferweb.repo.model.dto.event.AppEvent;
import com.evnevo.saferweb.repo.model.dto.event.TechEvent;
import com.evnevo.saferweb.repo.model.dto.event.UiEvent;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class PacTracker implements Tracker{
    public final boolean enabled;
    public final boolean debuggable;
    public final boolean production;
    public final DataReporter stream;

    public PacTracker(Context ctx, TrackerConfig config) {
        try {
            enabled = true;
            production = true;
            // This flag picks the reporter log type and decides whether sendEvent logs each event.
            boolean isDebuggable = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            debuggable = isDebuggable;

            ReporterManager reporterManager = ReporterManager.getInstance(ctx);
            StreamConfig globalConfig = reporterManager.config;
            // Each setting is written to the field and also put into storage under its key; 3 sets
            // both the mobile (1) and Wi-Fi (2) flags that ReportsSendWorker checks.
            globalConfig.bulkSize = 8;
            globalConfig.storage.put(8, "bulk_size");
            globalConfig.flushInterval = 8000;
            globalConfig.storage.put(8000, "flush_interval");
            globalConfig.allowedNetworkTypes = 3;
            globalConfig.storage.put(3, "allowed_network_types");
            globalConfig.allowRoamingFlush = true;
            globalConfig.storage.put(Boolean.TRUE, "allow_roaming_flush");
            ReporterLog.logType = isDebuggable
                    ? ReporterConfig.LOG_TYPE.DEBUG : ReporterConfig.LOG_TYPE.PRODUCTION;
            ReporterLog.verbose = false;

            TrackerConfigImpl configImpl = (TrackerConfigImpl) config;
            String appToken = configImpl.getApiKey();
            globalConfig.dataExtractor = new DataExtractor(appToken);
            DataReporter stream = reporterManager.getStream("stream_name");

            StreamConfig streamConfig = stream.config;
            // This allows at most 50 reports per 60000 ms and 300 per 3600000 ms;
            // limitEventsEnabled also sends sendEvent through the saver when one exists.
            streamConfig.minuteLimit = new EventsLimit(50, 60000L);
            streamConfig.hourLimit = new EventsLimit(300, 3600000L);
            stream.limitEventsEnabled = true;

            // key id header: last 7 hex characters of the API key's MD5 digest
            HashMap<String, String> headers = new HashMap<>();
            String keySource = configImpl.getApiKey();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] input = keySource.getBytes(Charsets.UTF_8);
            byte[] digest = md5.digest(input);
            // Signum 1 keeps the number positive whatever the first digest byte is.
            BigInteger hashNumber = new BigInteger(1, digest);
            String hashText = hashNumber.toString(16);
            // toString(16) drops leading zero digits, so a digest starting 0x0a yields 31
            // characters; padding restores 32, and substring then takes indices 25 to 31.
            hashText = StringsKt.padStart(hashText, 32, '0');
            int length = hashText.length();
            String lastSevenSymbols = hashText.substring(length - Math.min(7, length));
            headers.put("X-Key-Id", lastSevenSymbols);

            String endPointUrl = configImpl.getEndpoint();
            EndPoint endPoint = new EndPoint(endPointUrl, headers);
            // The EndPoint is built before the URL check, and an invalid URL aborts the whole
            // constructor through rethrow.
            if (!URLUtil.isValidUrl(endPointUrl)) {
                throw new IllegalArgumentException("Error Stream Connection Config headers param for endpoint");
            }
            streamConfig.setEndPoint(endPoint, "ib_end_point", streamConfig.endPoint);

            // The bulk endpoint reads the same getEndpoint value and shares the same headers map.
            String endPointBulkUrl = configImpl.getEndpoint();
            EndPoint endPointBulk = new EndPoint(endPointBulkUrl, headers);
            if (!URLUtil.isValidUrl(endPointBulkUrl)) {
                throw new IllegalArgumentException("Error Stream Connection Config headers param for bulk endpoint");
            }
            streamConfig.setEndPoint(endPointBulk, "ib_end_point_bulk", streamConfig.bulkEndPoint);
            this.stream = stream;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void sendEvent(String eventName, Function0 getProps) {
        try {
            JSONObject eventJson = new JSONObject();
            eventJson.put("event", eventName);
            eventJson.put("source", "sw-app-android");
            eventJson.put("environment", production ? "production" : "development");
            eventJson.put("version", "1.0.0");
            eventJson.put("sdk_version", "1.0");
            eventJson.put("created_at", System.currentTimeMillis());
            // getProps is invoked on every call, before the enabled check.
            eventJson.put("properties", getProps.invoke());

            if (enabled) {
                DataReporter reporter = stream;
                String tableName = reporter.tableName;
                Report report = new Report();
                try {
                    // A failed put is only logged, and the report is still saved with whatever
                    // fields were set.
                    report.value.put("table", tableName);
                } catch (JSONException e) {
                    ReporterLog.logError("Report", "JSON error", e);
                }
                try {
                    report.value.put("data", eventJson);
                } catch (JSONException e) {
                    ReporterLog.logError("Report", "JSON error", e);
                }
                String reportJson = report.value.toString();
                Report.Action action = Report.Action.ENQUEUE;
                ReportSaver saver;
                // With limiting on and a saver present, saving runs on the saver's executor;
                // otherwise a ReportSaveWorker job gets the JSON and the action ordinal as input
                // data.
                if (reporter.limitEventsEnabled && (saver = reporter.saver) != null) {
                    Context context = reporter.context;
                    Runnable task = () -> saver.save(context, reportJson, action);
                    saver.executor.execute(task);
                } else {
                    HashMap<String, Object> inputMap = new HashMap<>();
                    inputMap.put("EXTRA_REPORT_JSON", reportJson);
                    inputMap.put("EXTRA_REPORT_ACTION_ENUM_ORDINAL", action.ordinal());
                    Data inputData = new Data(inputMap);
                    // The result is discarded; serializing here throws if the input exceeds
                    // WorkManager's data size limit, before anything is enqueued.
                    inputData.toByteArray();
                    WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(ReportSaveWorker.class);
                    builder.setInputData(inputData);
                    OneTimeWorkRequest request = (OneTimeWorkRequest) builder.build();
                    WorkManager.getInstance(reporter.context).enqueue(Collections.singletonList(request));
                }
            }

            if (debuggable) {
                // The full event JSON, properties included, goes to logcat only in debuggable
                // builds.
                Log.d("PACTrackerImp", "Analytics Event: " + eventJson);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void reportAppEvent(AppEvent appEvent) {
        // sendEvent invokes the wrapper to get the event's properties; the tech and UI methods
        // below follow the same pattern.
        this.sendEvent(appEvent.getEventName(), new AppEventJson(appEvent));
    }

    public final void reportTechEvent(TechEvent techEvent) {
        this.sendEvent(techEvent.getEventName(), new TechEventJson(techEvent));
    }

    public final void reportUIEvent(UiEvent uiEvent) {
        this.sendEvent(uiEvent.getEventName(), new UiEventJson(uiEvent));
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type is never produced; it lets callers write throw
        // rethrow(t), so the compiler treats that path as ending.
        throw (T) thrown;
    }
}
