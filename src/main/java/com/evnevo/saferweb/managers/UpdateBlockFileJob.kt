/*
 * Replaces a block list file with the given text, creating its directory if needed. It then sends
 * a success event whose cause is the source, and logs the file name.
 */
package com.evnevo.saferweb.managers

import android.util.Log
import com.evnevo.saferweb.repo.model.dto.event.AppEvent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateBlockFileJob(
    private val dir: File,
    private val file: File,
    private val text: String,
    private val manager: BlockDomainManagerImpl,
    private val source: String
) {
    suspend operator fun invoke() {
        if (dir.exists() == false) {
            dir.mkdirs()
        }
        // The old file is deleted first because createNewFile returns false for a file that
        // already exists.
        if (file.exists()) {
            file.delete()
        }

        // On failure no text is written and no event is sent.
        if (withContext(Dispatchers.IO) { file.createNewFile() } == false) {
            Log.e("BlockDomainManager", "Error create blocklist in App dir")
            return
        }

        file.writeText(text)

        manager.remoteEventTracker.sendAppEvent(
            AppEvent(
                type = "success",
                description = null,
                cause = source
            )
        )

        Log.d(
            "BlockDomainManager",
            "Block list file ${file.name} updated"
        )
    }
}
