package com.evnevo.pacdatasender;

import org.json.JSONObject;

/** One report of the reporter: its JSON {"table": the stream's table, "data": what is reported}. */
public final class Report {
    public final JSONObject value = new JSONObject();

    /**
     * Constant order is a contract: workers receive an action by its ordinal, so reordering or
     * inserting changes meaning.
     */
    public enum Action
        {
            ENQUEUE,
            FLUSH_QUEUE,
            POST_SYNC,
            REPORT_ERROR
        }
}
