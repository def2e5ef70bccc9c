/*
 * Wraps a UiEvent as a function that returns the event's JSON on each call.
 */
package com.evnevo.saferweb.analytics

import com.evnevo.saferweb.repo.model.dto.event.UiEvent

internal class UiEventJson(private val event: UiEvent) : () -> Any? {
    override fun invoke() = event.toJson()
}
