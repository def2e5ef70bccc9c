package com.evnevo.pacdatasender;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.l_2;
import androidx.work.m_2;

import datareporter.SignInViewModel;

/**
 * Runs the Report.Action named by its input data through SignInViewModel.save.
 */
public class ReportSaveWorker extends Worker {

    public final SignInViewModel saver;

    public ReportSaveWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.saver = new SignInViewModel(context);
    }

    @Override
    public final l_2 h() {
        // Get the report details from the input data
        WorkerParameters params = this.k;
        Object obj = params.b.a.get("EXTRA_REPORT_JSON");
        // This is null when the extra is absent or not a String. It is passed to save unchanged.
        String reportData = obj instanceof String ? (String) obj : null;

        // The ordinal must index Report.Action.values(), so that enum's constant order must not
        // change.
        Object obj2 = params.b.a.get("EXTRA_REPORT_ACTION_ENUM_ORDINAL");
        int reportActionId = obj2 instanceof Integer ? ((Integer) obj2).intValue() : -1;

        // Get the action associated with this report
        Report.Action action = Report.Action.values()[reportActionId];

        // Now do the requested report action using the saver helper
        saver.save(this.j, reportData, action);

        return m_2.a();
    }
}
