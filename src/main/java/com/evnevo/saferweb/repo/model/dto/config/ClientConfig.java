/*
 * Holds a client's filtering, tracker-blocking and logging settings as mapped from JSON. The class
 * declares no constructor or accessors, so its private fields are reached reflectively, and keys
 * missing from the input leave them at JVM defaults: false for each switch, 0 for logsRetention,
 * and null for the three lists and logsLocation.
 */
package com.evnevo.saferweb.repo.model.dto.config;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Settings keyed by snake_case JSON names. Changing a SerializedName value changes which key is read,
 * while renaming the field alone does not.
 */
public final class ClientConfig {
    @SerializedName("advanced_security_algorithms")
    private boolean advancedSecurityAlgorithms;
    @SerializedName("behavioral_analysis")
    private boolean behavioralAnalysis;
    @SerializedName("block_disguised_third_party_trackers")
    private boolean blockDisguisedThirdPartyTrackers;
    /**
     * Entries compare by id alone, so two trackers with the same id are equal elements; the list
     * is null, not empty, when the key is absent.
     */
    @SerializedName("block_native_trackers")
    private ArrayList<NativeTracker> blockNativeTrackers;
    @SerializedName("block_sexual_abuse_materials")
    private boolean blockSexualAbuseMaterials;
    @SerializedName("blocked_apps")
    private ArrayList<BlockedApp> blockedApps;
    /**
     * Each entry carries a nullable Boolean active flag, so code reading this list must handle
     * null as well as true and false.
     */
    @SerializedName("blocked_categories")
    private ArrayList<BlockedCategory> blockedCategories;
    @SerializedName("cryptojacking_protection")
    private boolean cryptojackingProtection;
    @SerializedName("enable_block_page")
    private boolean enableBlockPage;
    @SerializedName("enable_cache_boost")
    private boolean enableCacheBoost;
    @SerializedName("enable_ecs")
    private boolean enableEcs;
    @SerializedName("enable_logs")
    private boolean enableLogs;
    @SerializedName("enable_safe_search")
    private boolean enableSafeSearch;
    @SerializedName("enable_youtube_restricted_mode")
    private boolean enableYoutubeRestrictedMode;
    @SerializedName("logs_enable_drop_domain")
    private boolean logsEnableDropDomain;
    @SerializedName("logs_enable_drop_ip")
    private boolean logsEnableDropIP;
    @SerializedName("logs_location")
    private String logsLocation;
    @SerializedName("logs_retention")
    private long logsRetention;
    @SerializedName("block_ads_and_trackers")
    private boolean blockAdsAndTrackers;
    @SerializedName("block_affiliate_and_tracking_links")
    private boolean blockAffiliateAndTrackingLinks;
}
