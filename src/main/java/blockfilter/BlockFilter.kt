package blockfilter

/**
 * Which block lists are loaded: [isEnabled] for an active plan, the ads list ([isAdsEnabled]; a setting
 * not fetched yet counts as on) and the threat list ([blockThreats]; a null counts as on, as
 * BlockDomainManagerImpl.loadBlockList reads it).
 */
data class BlockFilter(
    val isEnabled: Boolean,
    val isAdsEnabled: Boolean,
    val blockThreats: Boolean?,
) {
    val isSmartFeedsEnabled: Boolean get() = blockThreats != false
}
