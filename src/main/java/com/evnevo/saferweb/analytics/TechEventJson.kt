/*
 * Wraps a TechEvent as a function that returns the event's JSON on each call.
 */
package com.evnevo.saferweb.analytics

import com.evnevo.saferweb.repo.model.dto.event.TechEvent

internal class TechEventJson(private val event: TechEvent) : () -> Any? {
    override fun invoke() = event.toJson()
}
