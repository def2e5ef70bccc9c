/*
 * Gson-mapped block list entry with a name and last update time, both null when missing from the
 * JSON.
 */
package com.evnevo.saferweb.repo.model.dto.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BlockListConfig(
    @SerializedName("name")
    val name: String?,

    @SerializedName("lastUpdateTime")
    val lastUpdateTime: Long?
) {
    companion object {
        /**
         * Recognised name values for the two lists.
         */
        const val BASIC_ADS_BLOCK_NAME = "basic_ads_block"
        const val SMART_THREAT_INTELLIGENCE_FEEDS_NAME = "smart_threat_intelligence_feeds"
    }
}
