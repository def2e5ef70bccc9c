package datareporter;

import android.util.Log;

import com.evnevo.pacdatasender.ReporterConfig;

/**
 * The reporter's log. Level 2 is an error and is always written; level 4 is information, written
 * in DEBUG log type or when verbose.
 */
public final class ReporterLog {
    public static ReporterConfig.LOG_TYPE logType = ReporterConfig.LOG_TYPE.PRODUCTION;
    public static boolean verbose;

    private ReporterLog() {
    }

    public static void logWithTag(String tag, int level, String msg) {
        if (level == 2) {
            Log.e(tag, String.valueOf(msg));
        } else if (verbose || logType == ReporterConfig.LOG_TYPE.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static String formatError(String msg, Throwable error) {
        return msg + "\n" + Log.getStackTraceString(error);
    }

    public static void logError(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }
}
