package com.evnevo.pacdatasender;

public enum ReporterConfig$LOG_TYPE
    {
        PRODUCTION,
        DEBUG
    }
