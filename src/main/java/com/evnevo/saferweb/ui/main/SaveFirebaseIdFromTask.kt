/*
 * Saves the string result of a Play services task through the view model's local repository.
 */
package com.evnevo.saferweb.ui.main

import com.google.android.gms.tasks.Task

internal suspend fun MainViewModel.saveFirebaseIdFromTask(task: Task<String>) {
    // A null result skips the save, so nothing is written.
    task.result?.let { firebaseId ->
        localRepository.saveFirebaseId(firebaseId)
    }
}
