package blockfilter

import com.evnevo.saferweb.managers.Paid
import com.evnevo.saferweb.managers.Trial
import com.evnevo.saferweb.utils.Result

/**
 * Maps the filter settings ("basic_ads_block", "smart_threat_intelligence_feeds") and the plan to
 * the block lists BlockDomainManagerImpl loads.
 */
class BlockFilterRepository {
    fun getBlockFilter(request: BlockFilterRequest): Result<BlockFilter> = Result.Success(
        BlockFilter(
            request.planState == Paid.INSTANCE || request.planState == Trial.INSTANCE,
            request.userConfig?.blockAdsAndTrackers != false,
            request.userConfig?.smartThreatIntelligenceFeeds,
        )
    )
}
