/*
 * Uploads stored report tables in a background WorkManager job, within network and rate-limit
 * rules. scheduleFlush enqueues one uniquely named job whose network constraint comes from the
 * stream config. doWork runs that job: it does nothing while the minute or hour limit is exceeded,
 * checks connectivity, network type and roaming, then hands each table to TableFlusher. The config
 * and the FailedState database are shared singletons, and FailedState is created lazily under its
 * lock. After a run where at least one table flushed, the rate limits advance and floods are
 * reported through ReportErrorWorker.
 */
package com.evnevo.pacdatasender;

import static android.net.ConnectivityManager.TYPE_MOBILE;
import static android.net.ConnectivityManager.TYPE_WIFI;

import android.content.Context;
import android.net.NetworkInfo;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.WorkManager;

import datareporter.FailedState;
import datareporter.NetworkHelper;
import datareporter.ReportTable;
import datareporter.ReporterLog;
import datareporter.StreamConfig;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;

import reportsender.TableFlusher;

public class ReportsSendWorker extends Worker {
    public final StreamConfig config;
    public final FailedState database;
    public final NetworkHelper network;


    public ReportsSendWorker(Context context, WorkerParameters params) {
         super(context, params);
         this.config = StreamConfig.getInstance(context);
         // The null check and the creation happen together under FailedState.LOCK, so workers
         // built at the same time get one shared FailedState instead of racing to create two.
         synchronized (FailedState.LOCK) {
             if (FailedState.instance == null) {
                 FailedState.instance = new FailedState(context);
             }
         }
         this.database = FailedState.instance;
         this.network = NetworkHelper.getInstance(context);
    }

    public static void scheduleFlush(Context context, StreamConfig config, int delayMs) {
        boolean allowRoaming = config.allowRoamingFlush;
        // flag 1 of the allowed network types stands for mobile networks
        boolean mobileAllowed = (config.allowedNetworkTypes & 1) != 0;
        NetworkInfo info = NetworkHelper.getInstance(context).getActiveNetworkInfo();
        boolean roaming = info != null && info.isRoaming();
        String message;
        // When the active connection is roaming and mobile is allowed, nothing is enqueued and
        // only the log line below is written.
        if (roaming && mobileAllowed) {
            message = "Can't reschedule with JobScheduler - type 'not roaming' cannot be enforced on Android Marshmallow JobScheduler";
        } else {
            // The set stays empty, so the constraints carry no content URI triggers.
            LinkedHashSet triggers = new LinkedHashSet<>();
            // Example: allowRoaming false with types 2 gives UNMETERED; any value with flag 1
            // gives NOT_ROAMING; allowRoaming true with types 2 gives CONNECTED.
            NetworkType networkType = !allowRoaming && !mobileAllowed ? NetworkType.UNMETERED
                    : mobileAllowed ? NetworkType.NOT_ROAMING : NetworkType.CONNECTED;
            Set contentUriTriggers = CollectionsKt.toSet(triggers);
            // The four false flags drop the charging, idle, battery and storage requirements, and
            // -1L leaves the content-trigger delays unset.
            Constraints constraints = new Constraints(networkType, false, false, false, false, -1L, -1L, contentUriTriggers);
            WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(ReportsSendWorker.class);
            builder.setConstraints(constraints);
            WorkManager workManager;
            ExistingWorkPolicy policy;
            // KEEP leaves a pending delayed flush in place, so repeated calls don't keep pushing
            // it back; an immediate request uses REPLACE to cancel any pending one and run now.
            if (delayMs > 0) {
                builder.setInitialDelay(delayMs, TimeUnit.MILLISECONDS);
                workManager = WorkManager.getInstance(context);
                policy = ExistingWorkPolicy.KEEP;
            } else {
                workManager = WorkManager.getInstance(context);
                policy = ExistingWorkPolicy.REPLACE;
            }
            // The fixed unique name keeps at most one flush job pending at a time.
            workManager.enqueueUniqueWork("ReportsSendWorker", policy, (OneTimeWorkRequest) builder.build());
            message = "Successfully scheduled work operation...";
        }
        ReporterLog.logWithTag("ReportsSendWorker", 4, message);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        StreamConfig config = this.config;
        // While either limit is exceeded, the run only returns success, and no tables are flushed
        // or logged.
        if (!config.minuteLimit.exceeded && !config.hourLimit.exceeded) {
            ReporterLog.logWithTag("ReportsSendWorker", 4, "Requesting work to flushTable...");
            NetworkHelper network = this.network;

            int flushCount = 0;
            try {
                boolean connected;
                try {
                    NetworkInfo info = network.getActiveNetworkInfo();
                    connected = info != null && info.isConnected();
                } catch (SecurityException e) {
                    connected = true;
                }
                boolean canUseNetwork = false;
                if (connected) {
                    NetworkInfo info = network.getActiveNetworkInfo();
                    // A null network info is treated as mobile, so it passes the check only when
                    // flag 1 is allowed.
                    int type = info != null ? info.getType() : TYPE_MOBILE;
                    // mobile networks map to flag 1, Wi-Fi to flag 2
                    int typeFlag = type != TYPE_MOBILE ? type != TYPE_WIFI ? 0 : 2 : 1;
                    // A network type other than mobile or Wi-Fi gets flag 0 and never passes;
                    // PacTracker's value 3 lets both mobile and Wi-Fi through.
                    if ((config.allowedNetworkTypes & typeFlag) != 0) {
                        if (!config.allowRoamingFlush) {
                            NetworkInfo roamingInfo = network.getActiveNetworkInfo();
                            canUseNetwork = roamingInfo == null || !roamingInfo.isRoaming();
                        } else {
                            canUseNetwork = true;
                        }
                    }
                }

                if (canUseNetwork) {
                    Iterator iterator = this.database.getTables().iterator();

                    while (iterator.hasNext()) {
                        ReportTable table = (ReportTable)iterator.next();
                        // Tables are flushed one after another; a failed flush is only logged, and
                        // the loop moves on to the next table.
                        boolean success = TableFlusher.flush(table, config, this.database);
                        String tableName = table.name;
                        int count;
                        StringBuilder log;
                        if (success) {
                            // Only successful flushes count, and the count decides below whether
                            // the rate limits advance.
                            ++flushCount;
                            count = this.database.tableSize(tableName);
                            log = new StringBuilder();
                            log.append("Success flush Table ");
                            log.append(tableName);
                            log.append(" size after flush: ");
                            ReporterLog.logWithTag("ReportsSendWorker", 4,log.append(count).toString());
                        } else {
                            count = this.database.tableSize(tableName);
                            log = new StringBuilder();
                            log.append("Error flush Table ");
                            log.append(tableName);
                            log.append(" size after flush: ");
                            ReporterLog.logWithTag("ReportsSendWorker", 4,log.append(count).toString());
                        }
                    }
                } else {
                    ReporterLog.logWithTag("ReportsSendWorker", 4,"Device is offline or cannot use network");
                }


            } catch (Exception e) {
                // An exception thrown mid-loop skips the remaining tables, but the flushCount
                // gathered so far still applies below.
                if (e instanceof JSONException) {
                    ReporterLog.logWithTag("ReportsSendWorker", 2, "Error create event to server some json problem" + e);
                    ReportErrorWorker.trackError(context, ReporterLog.formatError("Error create event to server some json problem", e));
                } else {
                    ReporterLog.logWithTag("ReportsSendWorker", 2, e.getMessage());
                    ReportErrorWorker.trackError(context, ReporterLog.formatError("Error create event to server", e));
                }
            }

            if (flushCount > 0) {
                // Each limit advances once per run that flushed at least one table, not once per
                // table.
                config.minuteLimit.update();
                config.hourLimit.update();
                ReporterLog.logWithTag("ReportsSendWorker",  4, "Success flushed " + flushCount + " tables");
                if (config.minuteLimit.exceeded) {
                    String msg = "EventsFloodError report count:" + config.minuteLimit.count + " per minute limit:" + config.minuteLimit.limit;
                    ReporterLog.logWithTag("ReportsSendWorker",  2, msg);
                    ReportErrorWorker.trackError(context, ReporterLog.formatError(msg, new IllegalStateException("EventsFloodError with minute interval")));
                }
                if (config.hourLimit.exceeded) {
                    String msg = "EventsFloodError report count:" + config.hourLimit.count + " per hour limit:" + config.hourLimit.limit;
                    ReporterLog.logWithTag("ReportsSendWorker",  2, msg);
                    ReportErrorWorker.trackError(context, ReporterLog.formatError(msg, new IllegalStateException("EventsFloodError with hour interval")));
                }
            }
        }
        // Success is returned on every path, including errors and skipped runs, so WorkManager
        // never retries this job by itself.
        return ListenableWorker.Result.success();
    }
}
