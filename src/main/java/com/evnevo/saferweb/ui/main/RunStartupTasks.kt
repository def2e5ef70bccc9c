package com.evnevo.saferweb.ui.main

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Returns only after both launched tasks and eventsPart finish; they run concurrently.
 */
internal suspend fun MainViewModel.runStartupTasks() {
    coroutineScope {
        launch(firstTracker) { fetchFirebaseId() }
        launch(retryTracker) { checkUserInfoAndRegister() }
        eventsPart()
    }
}
