/*
 * Holds an app id and an active flag that can change after creation.
 */
package com.evnevo.saferweb.repo.model.dto.config

import androidx.annotation.Keep

@Keep
data class BlockedApp(
    val id: String? = null,
    var active: Boolean? = false,
)
