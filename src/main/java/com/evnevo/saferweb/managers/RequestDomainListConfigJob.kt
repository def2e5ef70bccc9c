package com.evnevo.saferweb.managers

import com.evnevo.saferweb.utils.Result

internal class RequestDomainListConfigJob(
    private val manager: BlockDomainManagerImpl
) {
    /**
     * Returns the dnsApi domain config as a Result, the type LoadBlockListJob reads.
     */
    suspend operator fun invoke(): Result = manager.dnsApi.getDomainsConfig()
}
