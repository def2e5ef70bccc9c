package com.evnevo.pacdatasender;

import android.content.Context;

import datareporter.StreamConfig;

/**
 * The reporter's error tracking: whether internal errors are reported, to which table, and where
 * each table's reports are posted.
 */
public final class ReporterConfig {
    public enum LOG_TYPE
        {
            PRODUCTION,
            DEBUG
        }

    private static ReporterConfig instance;

    private final Context context;
    public boolean errorTrackingEnabled = true;
    public String errorTable = "reporter_errors";
    /** The table whose endpoints serve a table that has none of its own: the first stream's. */
    public String fallbackTable;
    /** The error table's own endpoint; null sends error reports to the fallback table's. */
    public String errorEndPoint;

    private ReporterConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ReporterConfig get(Context context) {
        if (instance == null) {
            instance = new ReporterConfig(context);
        }
        return instance;
    }

    /**
     * The URL that table's reports go to under key: the error table's own endpoint when one is set,
     * else the one stored under key in the StreamConfig that all streams share, fallbackTable's.
     */
    public String endpointFor(String table, String key, String fallbackTable) {
        if (errorEndPoint != null && errorTable.equals(table)) {
            return errorEndPoint;
        }
        Object url = StreamConfig.getInstance(context).storage.get(key);
        return url == null ? null : url.toString();
    }
}
