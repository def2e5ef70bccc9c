package com.evnevo.saferweb.vpn;

import android.content.Context;

import extras.ExtraUtils;
import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.internal.r_2;
import launching.LaunchUtils;

public final class DnsFilterServiceCompanion {

    public static final boolean isIpVersion(int version) {
        boolean isRunning = DNSFilterService.isRunning;
        return kotlin.text.m_2.a0("4, 6", String.valueOf(version));
    }

    public static void startForegroundService(Context context, String command) {
        kotlinx.coroutines.scheduling.e_2 scheduler = h0_2.a;
        // Returns at once and the start runs later as a coroutine, so callers cannot assume the
        // service is running yet.
        LaunchUtils.launch(ExtraUtils.scopeOf(r_2.a), null, null,
                new DNSFilterService$Companion$startForegroundServiceOnMainThread$1(context, command, null), 3);
    }
}
