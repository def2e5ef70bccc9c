package com.evnevo.saferweb.repo.model.dto.config;

import java.util.ArrayList;

import annotations.JsonKey;

/**
 * Settings keyed by snake_case JSON names. Changing a JsonKey value changes which key is read,
 * while renaming the field alone does not.
 */
public final class ClientConfig {
    @JsonKey("advanced_security_algorithms")
    private boolean advancedSecurityAlgorithms;
    @JsonKey("behavioral_analysis")
    private boolean behavioralAnalysis;
    @JsonKey("block_disguised_third_party_trackers")
    private boolean blockDisguisedThirdPartyTrackers;
    @JsonKey("block_native_trackers")
    private ArrayList<NativeTracker> blockNativeTrackers;
    @JsonKey("block_sexual_abuse_materials")
    private boolean blockSexualAbuseMaterials;
    @JsonKey("blocked_apps")
    private ArrayList<BlockedApp> blockedApps;
    @JsonKey("blocked_categories")
    private ArrayList<BlockedCategory> blockedCategories;
    @JsonKey("cryptojacking_protection")
    private boolean cryptojackingProtection;
    @JsonKey("enable_block_page")
    private boolean enableBlockPage;
    @JsonKey("enable_cache_boost")
    private boolean enableCacheBoost;
    @JsonKey("enable_ecs")
    private boolean enableEcs;
    @JsonKey("enable_logs")
    private boolean enableLogs;
    @JsonKey("enable_safe_search")
    private boolean enableSafeSearch;
    @JsonKey("enable_youtube_restricted_mode")
    private boolean enableYoutubeRestrictedMode;
    @JsonKey("logs_enable_drop_domain")
    private boolean logsEnableDropDomain;
    @JsonKey("logs_enable_drop_ip")
    private boolean logsEnableDropIP;
    @JsonKey("logs_location")
    private String logsLocation;
    /**
     * Kept as a long and not a boolean like its neighbours. The unit is not stated here.
     */
    @JsonKey("logs_retention")
    private long logsRetention;
    @JsonKey("block_ads_and_trackers")
    private boolean blockAdsAndTrackers;
    @JsonKey("block_affiliate_and_tracking_links")
    private boolean blockAffiliateAndTrackingLinks;
}
