package com.evnevo.saferweb

import android.util.Log
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp
import org.koin.core.context.stopKoin

/**
 * The Application of the tests and of the start command (robolectric.properties): App itself, with
 * what a device's process gives it and Robolectric does not. Robolectric starts no manifest
 * ContentProvider, so WorkManager is set up here (a synchronous test WorkManager); and as it makes a
 * new Application for each test in the same process, the Koin and Firebase singletons of the one
 * before are let go first.
 */
class TestApp : App() {
    override fun onCreate() {
        stopKoin()
        FirebaseApp.clearInstancesForTest()
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this,
            Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)
                .setExecutor(SynchronousExecutor())
                .build(),
        )
        super.onCreate()
    }
}
