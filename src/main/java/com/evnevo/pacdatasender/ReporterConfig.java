package com.evnevo.pacdatasender;

public final class ReporterConfig {
    public enum LOG_TYPE
        {
            PRODUCTION,
            DEBUG
        }
}
