/*
 * Collects the session's user info flow into a ProfileCollector built with 1; the cast throws if
 * the holder isn't a SessionManagerImpl.
 */
package com.evnevo.saferweb.managers

import android.content.Context

internal class InitUserInfoObserver(
    private val manager: BlockDomainManagerImpl,
    private val context: Context
) {
    suspend operator fun invoke() {
        (manager.userConfigHolder as SessionManagerImpl)
            .userInfoFlow
            .collect(ProfileCollector(manager, context, 1))
    }
}
