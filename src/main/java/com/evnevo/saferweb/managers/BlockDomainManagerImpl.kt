/*
 * Keeps an in-memory set of blocked domains built from block-list files kept in a blockLists
 * folder under the app's files directory. updateBlockFiles fetches a list config from DnsApi and
 * downloads a list when no non-empty file exists for the update time the config reports, keeping
 * one timestamped file per list. loadBlockList rebuilds filterSet from those files according to
 * the current BlockFilter and user state. Construction starts an IO coroutine that runs
 * updateBlockFilter and then InitBlockListBlock, in that order.
 */
package com.evnevo.saferweb.managers

import android.content.Context
import android.os.SystemClock
import android.util.Log
import blockfilter.BlockFilter
import blockfilter.BlockFilterRepository
import blockfilter.BlockFilterRequest
import blocking.BlockDomainManager
import com.evnevo.saferweb.BuildConfig
import com.evnevo.saferweb.repo.model.dto.config.BlockListConfig
import com.evnevo.saferweb.repo.model.dto.event.AppEvent
import com.evnevo.saferweb.repo.network.api.DnsApi
import com.evnevo.saferweb.repo.remote.EventRepository
import com.evnevo.saferweb.utils.Result
import com.evnevo.saferweb.utils.dataOrNull
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class BlockDomainManagerImpl(
    context: Context,
    private val blockFilterRepository: BlockFilterRepository,
    internal val dnsApi: DnsApi,
    internal val remoteEventTracker: EventRepository,
    internal val userConfigHolder: SessionManager,
    private val userStateManager: UserStateManager
) : BlockDomainManager {

    /**
     * This mutable set of domain lines is shared: blockedDomains returns this same instance, not a
     * copy, and loadBlockList clears and refills it on an IO thread.
     */
    internal val filterSet = HashSet<Any>()
    override val blockedDomains: HashSet<*> get() = filterSet
    /**
     * Starts with all flags false, so the first fetched filter that differs from it replaces it
     * and triggers LoadBlockListJob.
     */
    private var currentFilter = BlockFilter(false, false, false)

    init {
        // The handler logs an error thrown by either step instead of propagating it, and
        // InitBlockListBlock starts only after updateBlockFilter has returned.
        CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, "Error init block list", throwable)
        }) {
            updateBlockFilter(context)
            InitBlockListBlock(this@BlockDomainManagerImpl, context)()
        }
    }

    // Reloads the block lists only when the repository returns a filter that differs from the current one
    private suspend fun updateBlockFilter(context: Context) {
        val blockFilterRequest = BlockFilterRequest(
            userConfigHolder.userConfigFlow.value,
            userStateManager.getUserState()
        )
        val result = blockFilterRepository.getBlockFilter(blockFilterRequest)
        // The null check, together with the Result.Success smart cast, ensures the later !! cannot
        // fail; a failed or unchanged result only logs the current set size.
        if (result is Result.Success && result.data != null && currentFilter != result.dataOrNull) {
            currentFilter = result.dataOrNull!!
            withContext(Dispatchers.IO) { LoadBlockListJob(this@BlockDomainManagerImpl, result, context)() }
        } else {
            Log.d(TAG, "Block filter up to date. Total filter size: ${filterSet.size} records")
        }
    }

    suspend fun loadBlockList(context: Context) {
        val blockFilterRequest = BlockFilterRequest(
            userConfigHolder.userConfigFlow.value,
            userStateManager.getUserState()
        )
        val blockFilterResult = blockFilterRepository.getBlockFilter(blockFilterRequest)
        withContext(Dispatchers.IO) {
            val startTime = SystemClock.uptimeMillis()
            val filter = blockFilterResult.dataOrNull
            // When the result fails or has no data, the existing filterSet is left untouched.
            if (blockFilterResult !is Result.Success || filter == null) {
                Log.e(TAG, "Failed get block filter")
            } else {
                // The set is cleared before the activity check, so an inactive user or a missing
                // blockLists folder ends with an empty set.
                filterSet.clear()

                if (userStateManager.isActive()) {
                    val blockListDir = File(context.filesDir, "blockLists")
                    if (blockListDir.exists()) {
                        val files = blockListDir.listFiles()

                        // Files are matched by prefix and only the first match is read.
                        // updateBlockFile deletes older versions, so one file per prefix is
                        // expected.
                        // The ads list only while its setting ("basic_ads_block") is on or not fetched yet.
                        files?.firstOrNull { filter.isAdsEnabled && it.name.startsWith("base_ads") }?.let {
                            filterSet.addAll(it.readLines())
                        }

                        // A null blockThreats counts as enabled; only an explicit false skips the
                        // threats file.
                        if (filter.blockThreats != false) {
                            files?.firstOrNull { it.name.startsWith("smart_feeds") }?.let {
                                filterSet.addAll(it.readLines())
                            }
                        }

                        val totalTime: Long = SystemClock.uptimeMillis() - startTime
                        Log.i(TAG, "Block filter list loaded. Total filter size: ${filterSet.size} records in ${totalTime}ms")
                    }
                } else if (BuildConfig.DEBUG) {
                    Log.d(TAG, "User state is INACTIVE. Filter list is cleared")
                }
            }
        }
    }

    /**
     * Returns the body only for a successful response with a non-null body; an HTTP error gives
     * null, and an exception is logged and also gives null.
     */
    private suspend fun requestBlockList(url: String): String? {
        try {
            val response = withContext(Dispatchers.IO) {
                dnsApi.getBlockListFile(url)
            }
            if (response.isSuccessful && response.body() != null) {
                return response.body()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error download block list", e)
        }
        return null
    }

        /**
         * Any exception is logged and turned into null, which updateBlockFiles handles the same
         * way as an empty config.
         */
        private suspend fun requestDomainListConfig(): List<BlockListConfig>? {
        try {
            return withContext(Dispatchers.IO) {
                dnsApi.getConfigBlockLists()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error check block list version", e)
        }
        return null
    }

    /**
     * For name base_ads and update time 100, the file checked is blockLists/base_ads_100, so a new
     * time in the config forces a fresh download while a non-empty file for the same time skips
     * it.
     */
    private suspend fun updateBlockFile(context: Context, url: String, name: String, lastUpdateTime: Long?) {
        if (lastUpdateTime == null) {
            Log.e(TAG, "Error update $name")
            return
        }
        val lastUpdateFile = getBlockListFile(context, name, lastUpdateTime)
        if (lastUpdateFile.exists() && lastUpdateFile.length() > 0) {
            Log.d(TAG, "Block list file '$url' is up to date")
            return
        }

        // A start event is sent first, then an error event for a null or empty download, or a
        // finish event after writing.
        remoteEventTracker.sendAppEvent(AppEvent("start", null, requestUrl = url))
        val blockList = requestBlockList(url)
        if (blockList.isNullOrEmpty()) {
            remoteEventTracker.sendAppEvent(AppEvent("error", "block file is empty or null", requestUrl = url))
            Log.e(TAG, "Error update blocklist $name, list from API is empty")
        } else {
            val blockListDir = File(context.filesDir, "blockLists")
            val blockListFile = getBlockListFile(context, name, lastUpdateTime)
            withContext(Dispatchers.IO) {
                val writeStartTime = SystemClock.uptimeMillis()
                if (!blockListDir.exists()) blockListDir.mkdirs()

                // Older versions of the same list are removed before the new one is written
                blockListDir.listFiles()?.filter { it.name.startsWith(blockListFile.name.substringBefore("_")) }?.forEach {
                    Log.d(TAG, "Remove old file ${it}")
                    it.delete()
                }

                blockListFile.writeText(blockList)

                // requestTimeMs covers only the directory work, the deletion and the write,
                // because writeStartTime is taken after the download.
                remoteEventTracker.sendAppEvent(
                    AppEvent("finish", null, requestTimeMs = SystemClock.uptimeMillis() - writeStartTime, requestUrl = url)
                )
            }
        }
    }

    suspend fun updateBlockFiles(context: Context) {
        Log.d(TAG, "Check updates for blockList files")
        val blockListConfig = requestDomainListConfig()
        if (blockListConfig.isNullOrEmpty()) {
            Log.e(TAG, "Error get domain config")
        } else {
            // The ads list is handled before threats, one after the other; a list missing from the
            // config keeps its stored file.
            blockListConfig.firstOrNull { it.name == BLOCK_LIST_ADS }?.let {
                updateBlockFile(context, BLOCK_LIST_ADS, "base_ads", it.lastUpdateTime)
            }
            blockListConfig.firstOrNull { it.name == BLOCK_LIST_THREATS }?.let {
                updateBlockFile(context, BLOCK_LIST_THREATS, "smart_feeds", it.lastUpdateTime)
            }
        }
    }

    companion object {
        private const val TAG = "BlockDomainManager"
        private const val BLOCK_LIST_ADS = "basic_ads_block"
        private const val BLOCK_LIST_THREATS = "smart_threat_intelligence_feeds"

        // File name is the list base name followed by its last update time
        private fun getBlockListFile(context: Context, nameBase: String, lastUpdateTime: Long) = File(File(context.filesDir, "blockLists"), "${nameBase}_$lastUpdateTime")

        /** The static form ProfileCollector (Java) calls, as the compiler's accessor would be. */
        @JvmStatic
        suspend fun updateBlockFilter(manager: BlockDomainManagerImpl, context: Context) = manager.updateBlockFilter(context)
    }
}
