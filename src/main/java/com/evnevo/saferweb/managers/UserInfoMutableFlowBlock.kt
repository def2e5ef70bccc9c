/*
 * Reads the current user info once by taking the first value of the local data flow, and
 * substitutes a default-constructed object when that value is null.
 */
package com.evnevo.saferweb.managers

import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import kotlinx.coroutines.flow.first

class UserInfoMutableFlowBlock(
    private val localRepository: StoreMarker,
) {
    suspend operator fun invoke(
    ): UserInfoResponseData {
        val data = localRepository.getDataFlow().first()
        return data ?: UserInfoResponseData()
    }
}
