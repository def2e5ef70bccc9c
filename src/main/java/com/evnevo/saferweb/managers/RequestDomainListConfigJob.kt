/*
 * Fetches the block list configurations from the manager's dnsApi and returns them to the caller
 * unchanged.
 */
package com.evnevo.saferweb.managers

import com.evnevo.saferweb.utils.Result
import com.evnevo.saferweb.repo.model.dto.config.BlockListConfig

internal class RequestDomainListConfigJob(
    private val manager: BlockDomainManagerImpl
) {
    suspend operator fun invoke(): List<BlockListConfig> = manager.dnsApi.getConfigBlockLists()
}
