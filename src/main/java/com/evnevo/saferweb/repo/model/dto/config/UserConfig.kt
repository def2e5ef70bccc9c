/*
 * Holds a user's protection, filtering and logging settings, which Gson maps to and from
 * snake_case JSON keys named by each @SerializedName. Every property is nullable and defaults to
 * null, so a key missing from the JSON stays null and can be told apart from an explicit false.
 * Lists of trackers, apps and categories use their own model types.
 */
package com.evnevo.saferweb.repo.model.dto.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserConfig(
    @SerializedName("google_safe_browsing") var googleSafeBrowsing: Boolean? = null,
    @SerializedName("smart_threat_intelligence_feeds") var smartThreatIntelligenceFeeds: Boolean? = null,
    @SerializedName("cryptojacking_protection") var cryptojackingProtection: Boolean? = null,
    @SerializedName("behavioral_analysis") var behavioralAnalysis: Boolean? = null,
    @SerializedName("basic_ads_block") var blockAdsAndTrackers: Boolean? = null,
    @SerializedName("block_ads_and_trackers") var blockAdvanceAdsAndTrackers: Boolean? = null,
    @SerializedName("block_affiliate_and_tracking_links") var blockAffiliateAndTrackingLinks: Boolean? = null,
    @SerializedName("block_disguised_third_party_trackers") var blockDisguisedThirdPartyTrackers: Boolean? = null,
    @SerializedName("block_native_trackers") var blockNativeTrackers: ArrayList<NativeTracker>? = null,
    @SerializedName("block_sexual_abuse_materials") var blockSexualAbuseMaterials: Boolean? = null,
    @SerializedName("enable_safe_search") var enableSafeSearch: Boolean? = null,
    @SerializedName("enable_youtube_restricted_mode") var enableYoutubeRestrictedMode: Boolean? = null,
    @SerializedName("blocked_apps") var blockedApps: ArrayList<BlockedApp>? = null,
    @SerializedName("blocked_categories") var blockedCategories: ArrayList<BlockedCategory>? = null,
    @SerializedName("enable_block_page") var enableBlockPage: Boolean? = null,
    @SerializedName("enable_ecs") var enableEcs: Boolean? = null,
    @SerializedName("enable_cache_boost") var enableCacheBoost: Boolean? = null,
    @SerializedName("enable_logs") var enableLogs: Boolean? = null,
    @SerializedName("logs_enable_drop_ip") var logsEnableDropIP: Boolean? = null,
    @SerializedName("logs_enable_drop_domain") var logsEnableDropDomain: Boolean? = null,
    @SerializedName("logs_retention") var logsRetention: Long? = null,
    @SerializedName("logs_location") var logsLocation: String? = null
)
