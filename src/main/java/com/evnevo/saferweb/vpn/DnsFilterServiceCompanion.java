/*
 * Two static helpers: isIpVersion accepts only 4 and 6, found as substrings of "4, 6", and
 * startForegroundService forwards to DNSFilterService's companion.
 */
package com.evnevo.saferweb.vpn;

import android.content.Context;

import kotlin.text.StringsKt;

public final class DnsFilterServiceCompanion {

    public static final boolean isIpVersion(int version) {
        return StringsKt.contains("4, 6", String.valueOf(version), false);
    }

    public static void startForegroundService(Context context, String command) {
        DNSFilterService.Companion.startForegroundServiceOnMainThread(context, command);
    }
}
