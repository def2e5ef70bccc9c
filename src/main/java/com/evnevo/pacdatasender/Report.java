package com.evnevo.pacdatasender;

public final class Report {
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
