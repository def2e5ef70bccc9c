/*
 * Callable wrapper that returns the selected language read from local storage.
 */
package com.evnevo.saferweb.managers

import com.evnevo.saferweb.repo.local.StoreMarker

class CurrentLangBlock(
    private val localRepository: StoreMarker,
) {
    suspend operator fun invoke() = localRepository.getSelectedLanguage()
}
