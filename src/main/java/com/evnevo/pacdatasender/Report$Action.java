package com.evnevo.pacdatasender;

/**
 * Constant order is a contract: workers receive an action by its ordinal, so reordering or
 * inserting changes meaning.
 */
public enum Report$Action
    {
        ENQUEUE,
        FLUSH_QUEUE,
        POST_SYNC,
        REPORT_ERROR
    }
