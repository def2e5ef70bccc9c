/*
 * Pairs a status string with its query count as a Long.
 */
package com.evnevo.saferweb.repo.model.dto.config

import androidx.annotation.Keep

@Keep
data class Stat(
    val status: String,
    val queries: Long
)
