/*
 * Refreshes the block files and loads the block list, in that order, then starts the user config
 * and user info observers.
 */
package com.evnevo.saferweb.managers

import android.content.Context
import com.evnevo.saferweb.utils.CoroutineKtx
import com.evnevo.saferweb.utils.launchInScope

internal class InitBlockListBlock(
    private val manager: BlockDomainManagerImpl,
    private val context: Context
) {
    suspend operator fun invoke() {
        manager.updateBlockFiles(context)
        manager.loadBlockList(context)

        // Each collection suspends while its flow runs, so each gets its own launch and neither
        // holds up the other.
        launchInScope {
            InitUserConfigObserver(manager = manager, context = context)()
        }
        launchInScope {
            InitUserInfoObserver(manager = manager, context = context)()
        }
    }
}
