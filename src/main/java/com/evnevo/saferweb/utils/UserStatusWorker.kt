/*
 * Runs as a WorkManager background job. Each run fetches the user info through the Koin-injected
 * AuthDataRepository and then reports success. The value getUserInfo returns is discarded here, so
 * any lasting effect happens inside the repository.
 */
package com.evnevo.saferweb.utils

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UserStatusWorker(
    ctx: Context,
    params: WorkerParameters
) : CoroutineWorker(ctx, params), KoinComponent {

    /**
     * Resolved lazily from Koin on first use in doWork.
     */
    private val repository: AuthDataRepository by inject()

    override suspend fun doWork(): ListenableWorker.Result {
        repository.getUserInfo()
        return ListenableWorker.Result.success()
    }
}
