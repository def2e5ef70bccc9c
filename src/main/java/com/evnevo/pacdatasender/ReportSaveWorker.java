package com.evnevo.pacdatasender;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.ListenableWorker;

import datareporter.ReportSaver;

import java.util.Map;

/**
 * Runs the Report.Action named by its input data through ReportSaver.save.
 */
public class ReportSaveWorker extends Worker {

    public final ReportSaver saver;

    public ReportSaveWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.saver = new ReportSaver(context);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        // Get the report details from the input data
        Map<String, Object> params = getInputData().getKeyValueMap();
        Object jsonValue = params.get("EXTRA_REPORT_JSON");
        // This is null when the extra is absent or not a String. It is passed to save unchanged.
        String reportData = jsonValue instanceof String ? (String) jsonValue : null;

        // The ordinal must index Report.Action.values(), so that enum's constant order must not
        // change.
        Object ordinalValue = params.get("EXTRA_REPORT_ACTION_ENUM_ORDINAL");
        int reportActionId = ordinalValue instanceof Integer ? ((Integer) ordinalValue).intValue() : -1;

        // Get the action associated with this report
        Report.Action action = Report.Action.values()[reportActionId];

        // Now do the requested report action using the saver helper
        saver.save(getApplicationContext(), reportData, action);

        return ListenableWorker.Result.success();
    }
}
