/*
 * Callable wrapper that has UserStateManager recompute the user state.
 */
package com.evnevo.saferweb.managers

class CalculateUserStateBlock(
    private val userStateManager: UserStateManager,
) {
    suspend operator fun invoke() {
        userStateManager.calculateUserStateSync()
    }
}
