/*
 * Starts the service named in intent as a foreground service through ContextCompat, which picks
 * the right platform call for the API level.
 */
package com.evnevo.saferweb.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

internal suspend fun startFgService(
    context: Context,
    intent: Intent
) = ContextCompat.startForegroundService(context, intent)
