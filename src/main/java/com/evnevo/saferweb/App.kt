/*
 * Boots Firebase and Koin, then blocks until a device id and a referral id exist in local storage,
 * loads the saved language, schedules two unique periodic background jobs and starts user-state
 * and connection-state calculation. The injected fields resolve lazily on first access, so nothing
 * may read them before startKoin runs in onCreate. The steps in onCreate therefore run in a fixed
 * order: injection first, then ids, then language, then jobs, then state.
 */
package com.evnevo.saferweb

import android.app.Application
import android.content.res.Configuration
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.google.firebase.FirebaseApp
import com.evnevo.saferweb.di.AppModules
import com.evnevo.saferweb.managers.LocaleManager
import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.utils.AliveWorker
import com.evnevo.saferweb.utils.UserStatusWorker

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

open class App : Application(), KoinComponent {

    /**
     * Resolved by Koin on first read, which happens inside setUpDeviceId after startKoin.
     */
    private val prefs: StoreMarker by inject()

    private val syncManager: UserStateManager by inject()
    private val sessionManager: SessionManager by inject()

    /**
     * Writes ANDROID_ID only when no id is stored, so the first saved id is kept across launches;
     * the !! throws if Settings returns null.
     */
    private suspend fun setUpDeviceId() {
        if (TextUtils.isEmpty(prefs.getDeviceId())) {
            val id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            prefs.saveDeviceId(id!!)
        }
    }

    // Creates a referral id only once and hands it to the session manager.
    private suspend fun setUpReferralId() {
        if (!TextUtils.isEmpty(prefs.getReferralId())) return
        // The new id is read back from prefs rather than returned; the cast throws
        // ClassCastException if Koin binds a SessionManager that is not SessionManagerImpl.
        prefs.createReferralId()
        (sessionManager as SessionManagerImpl).userId =
            prefs.getReferralId()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reloads only when the primary locale's language differs, so other configuration changes
        // such as rotation skip the reload.
        if (LocaleManager.currentLanguage.value != newConfig.locales[0].language) {
            LocaleManager.loadLanguage(prefs)
        }
    }

    override fun onCreate() {
        FirebaseApp.initializeApp(this)
        startKoin {
            androidLogger(Level.DEBUG)
            androidContext(this@App)
            modules(listOf(AppModules.viewModelModule, AppModules.analyticsModule))
        }
        super.onCreate()
        // Blocks the main thread until both ids are stored, so the jobs and state calculations
        // below never start without them.
        runBlocking {
            setUpDeviceId()
            setUpReferralId()
        }
        LocaleManager.loadLanguage(prefs)
        // Runs every 30 minutes inside a 15-minute flex window, i.e. in the last 15 minutes of
        // each period, only with a network, first after one minute.
        val userWork =
            PeriodicWorkRequest.Builder(
                UserStatusWorker::class.java,
                30,
                TimeUnit.MINUTES,
                15,
                TimeUnit.MINUTES,
            )
                .setInitialDelay(1, TimeUnit.MINUTES)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .build()

        // CANCEL_AND_REENQUEUE replaces any job with this name on every app start, so only one
        // instance exists and its schedule restarts.
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(
                "com.evnevo.saferweb.USER_STATUS_WORKER",
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                userWork,
            )

        // Same pattern on a 24-hour period with a 1-hour flex window.
        val aliveWork =
            PeriodicWorkRequest.Builder(
                AliveWorker::class.java,
                24,
                TimeUnit.HOURS,
                1,
                TimeUnit.HOURS,
            )
                .setInitialDelay(1, TimeUnit.MINUTES)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .build()

        // Logs the computed next run time as epoch milliseconds.
        Log.i("AliveWorker", "Schedule Alive Work, next run in:${aliveWork.workSpec.calculateNextRunTime()}")
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(
                "com.evnevo.saferweb.ALIVE_WORKER",
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                aliveWork,
            )

        // Runs last, once ids and language are in place.
        syncManager.calculateUserState()
        syncManager.calculateConnectionState()
    }
}
