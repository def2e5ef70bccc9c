/*
 * Callable wrapper that has UserStateManager recompute the connection state.
 */
package com.evnevo.saferweb.managers

class CalculateConnectionStateBlock(
    private val userStateManager: UserStateManager
) {
    suspend operator fun invoke() {
        userStateManager.calculateConnectionStateSync()
    }
}
