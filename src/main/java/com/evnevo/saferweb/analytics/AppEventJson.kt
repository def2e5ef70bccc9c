/*
 * Wraps an AppEvent as a function that returns the event's JSON on each call.
 */
package com.evnevo.saferweb.analytics

import com.evnevo.saferweb.repo.model.dto.event.AppEvent

internal class AppEventJson(private val event: AppEvent) : () -> Any? {
    override fun invoke() = event.toJson()
}
