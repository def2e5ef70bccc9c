/*
 * On a normal or locked boot-completed broadcast, this receiver waits for the user to be unlocked
 * and for VPN consent to exist, then sets an alarm that starts DNSFilterService with the start
 * action about two seconds later. The service posts a foreground notification when it starts, so
 * the alarm uses a foreground-service pending intent. The companion holds the instance that
 * DNSFilterService registers at runtime, so a later stop or restart can unregister it.
 */
package com.evnevo.saferweb.vpn

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Build
import android.os.UserManager
import android.util.Log

import java.util.concurrent.TimeUnit

class BootCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(
        context: Context,
        intent: Intent?
    ) {
        if (intent == null) return
        when (intent.action) {
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_LOCKED_BOOT_COMPLETED -> {
                val isAtLeastQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                // Before Android Q this check is not made, and the user is treated as unlocked; on
                // a locked boot with a locked user, nothing is scheduled.
                val isUnlocked = if (isAtLeastQ)
                    (context.getSystemService(Context.USER_SERVICE) as UserManager).isUserUnlocked
                else
                    true

                if (isUnlocked) {
                    Log.d(TAG, "Start DNSFilterService after device unlocked action:" + intent.action)
                    // VpnService.prepare returns an intent only when the user still has to grant
                    // VPN consent; in that case the service is not started, because the consent
                    // screen needs the user.
                    val vpnIntent = VpnService.prepare(context)
                    if (vpnIntent != null) {
                        Log.w("DNSFilterService", "VPN system profile is missing")
                    } else {
                        val startIntent = Intent(context, DNSFilterService::class.java)
                        startIntent.action = "com.evnevo.saferweb.start"
                        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        // From Android S, exact alarms can be denied to the app, so the code
                        // checks first and falls back to an inexact alarm rather than failing.
                        val isExactAlarmServiceAvailable =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                alarmManager.canScheduleExactAlarms()
                            } else {
                                true
                            }
                        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending
                        // start, so repeated boot broadcasts leave one alarm in place.
                        val alarmIntent = PendingIntent.getForegroundService(
                            context,
                            0,
                            startIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        // The trigger time is wall-clock based to match RTC_WAKEUP, which also
                        // wakes the device; for example, a current time of 1,000,000 ms gives a
                        // trigger at 1,002,000 ms.
                        val triggerAtMillis = System.currentTimeMillis() +
                            TimeUnit.SECONDS.toMillis(2)
                        if (isExactAlarmServiceAvailable) {
                            alarmManager.setExact(
                                AlarmManager.RTC_WAKEUP,
                                triggerAtMillis,
                                alarmIntent
                            )
                        } else {
                            alarmManager.set(
                                AlarmManager.RTC_WAKEUP,
                                triggerAtMillis,
                                alarmIntent
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "BootCompleteReceiver"

        /**
         * Set and cleared only by DNSFilterService; null means no runtime registration is active.
         */
        var receiver: BroadcastReceiver? = null
    }
}
