/*
 * Holds a single premium flag, false by default, for requesting a default configuration.
 */
package com.evnevo.saferweb.repo.model.dto.config

import androidx.annotation.Keep

@Keep
data class DefaultConfigRequest(
    val premium: Boolean = false
)
