/*
 * Fetches the block list file at the given url through the manager's dnsApi and returns the raw
 * Retrofit response.
 */
package com.evnevo.saferweb.managers

import okhttp3.ResponseBody
import retrofit2.Response

internal class RequestBlockListResponse(
    private val manager: BlockDomainManagerImpl,
    private val url: String
) {
    suspend operator fun invoke(): Response<String> {
        return manager.dnsApi.getBlockListFile(url)
    }
}
