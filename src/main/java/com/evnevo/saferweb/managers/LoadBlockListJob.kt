/*
 * Rebuilds the manager's shared filter set from block list files under filesDir, as set by the
 * flags of the BlockFilter held in a Result. The set is emptied first. Then lines from the ads
 * file and the smart feeds file are added, each only when its flag is set.
 */
package com.evnevo.saferweb.managers

import android.content.Context
import android.util.Log
import com.evnevo.saferweb.utils.Result
import com.evnevo.saferweb.utils.dataOrNull
import blockfilter.BlockFilter
import java.io.File

internal class LoadBlockListJob(
    private val manager: BlockDomainManagerImpl,
    private val result: Result<*>,
    private val context: Context
) {
    suspend operator fun invoke() {
        manager.filterSet.clear()
        (result.dataOrNull as BlockFilter?).apply {
            // Null data or a false isEnabled ends the job here, leaving the set empty.
            if (this?.isEnabled != true) {
                Log.d(
                    "BlockDomainManager",
                    "Local list blocking is deactivated, filter size: ${manager.filterSet.size} records"
                )
                return
            }

            val blockListFiles = File(context.filesDir, "blockLists")

            if (isAdsEnabled) {
                // A missing directory makes listFiles return null, which skips this source; only
                // the first file whose name contains base_ads is read.
                blockListFiles.listFiles()?.firstOrNull { it.name.contains("base_ads") }?.let {
                    it.useLines { lines ->
                        lines.forEach { line ->
                            manager.filterSet.add(line)
                        }
                    }

                    Log.d(
                        "BlockDomainManager",
                        "Block filter updated with Ads records. " +
                            "Total filter size: ${manager.filterSet.size} records"
                    )
                }
            }

            // These lines are added on top of any ads lines, so the logged total counts both
            // sources.
            if (isSmartFeedsEnabled) {
                blockListFiles.listFiles()?.firstOrNull { it.name.contains("smart_feeds") }?.let {
                    it.useLines { lines ->
                        lines.forEach { line ->
                            manager.filterSet.add(line)
                        }
                    }

                    Log.d(
                        "BlockDomainManager",
                        "Block filter updated with Smart feeds records. " +
                            "Total filter size: ${manager.filterSet.size} records"
                    )
                }
            }
        }
    }
}
