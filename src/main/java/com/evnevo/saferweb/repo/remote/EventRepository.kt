/*
 * Sends each kind of event to the tracker in two steps: the DTO creator's matching prepare call
 * runs first, then the same event object is reported; any result of the prepare call is ignored.
 */
package com.evnevo.saferweb.repo.remote

import com.evnevo.saferweb.analytics.Tracker
import com.evnevo.saferweb.repo.model.dto.event.AppEvent
import com.evnevo.saferweb.repo.model.dto.event.EventDtoCreator
import com.evnevo.saferweb.repo.model.dto.event.TechEvent
import com.evnevo.saferweb.repo.model.dto.event.UiEvent

class EventRepository(
    private val analyticsService: Tracker,
    private val eventDtoCreator: EventDtoCreator
) {
    /**
     * Each send is suspending, so callers must invoke it from a coroutine.
     */
    suspend fun sendAppEvent(event: AppEvent) {
        eventDtoCreator.prepareAppEventObject(event)
        analyticsService.reportAppEvent(event)
    }

    suspend fun sendTechEvent(event: TechEvent) {
        // Tech events use the prepareDnsEventObject step before reporting.
        eventDtoCreator.prepareDnsEventObject(event)
        analyticsService.reportTechEvent(event)
    }

    suspend fun sendUIEvent(event: UiEvent) {
        eventDtoCreator.prepareUiEventObject(event)
        analyticsService.reportUIEvent(event)
    }
}
