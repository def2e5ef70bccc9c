package com.evnevo.saferweb

import android.provider.Settings
import android.util.Log
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp
import org.koin.core.context.stopKoin

/**
 * The Application of the tests and of the start command (robolectric.properties): App itself, with
 * what a device gives it and Robolectric does not: the device's ANDROID_ID, and WorkManager set up
 * (Robolectric starts no manifest ContentProvider; here a synchronous test WorkManager). As Robolectric
 * makes a new Application for each test in the same process, the Koin and Firebase singletons of the
 * one before are let go first, and so is Material's SnackbarManager, whose bar left showing by the
 * test before (its activity never destroyed) would hold back this test's bars.
 */
class TestApp : App() {
    override fun onCreate() {
        stopKoin()
        FirebaseApp.clearInstancesForTest()
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this,
            Configuration.Builder()
                .setMinimumLoggingLevel(Log.DEBUG)
                .setExecutor(SynchronousExecutor())
                .build(),
        )
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ANDROID_ID)
        super.onCreate()
    }

    companion object {
        const val DEVICE_ANDROID_ID = "5a3f0c9e71d2b468"
    }
}
