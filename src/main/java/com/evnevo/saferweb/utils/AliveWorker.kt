/*
 * Runs as a background WorkManager job. It recomputes the user's connection and user state, then
 * sends an "alive" tech event with the resulting status. For active users only, it also refreshes
 * the domain block files and reloads the block list. Its three collaborators come from Koin by
 * lazy injection.
 */
package com.evnevo.saferweb.utils

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import blocking.BlockDomainManager
import com.evnevo.saferweb.managers.BlockDomainManagerImpl
import com.evnevo.saferweb.managers.Paid
import com.evnevo.saferweb.managers.Trial
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.model.dto.event.TechEvent
import com.evnevo.saferweb.repo.remote.EventRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AliveWorker(ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params),
    KoinComponent {

    private val blockDomainManager: BlockDomainManager by inject()
    private val remoteEventRepository: EventRepository by inject()
    private val userManager: UserStateManager by inject()

    override suspend fun doWork(): Result {

        Log.d("AliveWorker", "Send 'Alive' event from BG")
        // Both recalculations finish before the event is built, so getUserState() below reads the
        // refreshed status.
        userManager.calculateConnectionStateSync()
        userManager.calculateUserStateSync()
        remoteEventRepository.sendTechEvent(
            TechEvent(
                "alive",
                userManager.getUserState().status
            )
        )

        // Only paying and trial users get the block lists loaded, so only theirs are refreshed here
        if (!userManager.isActive()) {
            // Both exits return success, so WorkManager gets no failure or retry signal from a
            // returned result.
            return Result.success()
        }
        (blockDomainManager as BlockDomainManagerImpl).updateBlockFiles(applicationContext)
        (blockDomainManager as BlockDomainManagerImpl).loadBlockList(applicationContext)
        return Result.success()
    }
}
