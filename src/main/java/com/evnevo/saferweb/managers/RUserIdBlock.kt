/*
 * Callable wrapper that returns the locally stored referral id, the value that sign-up sends.
 */
package com.evnevo.saferweb.managers

import com.evnevo.saferweb.repo.local.StoreMarker

class RUserIdBlock(
    private val localRepository: StoreMarker,
) {
    suspend operator fun invoke(): String {
        return localRepository.getReferralId()
    }
}
