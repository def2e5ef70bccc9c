package com.evnevo.saferweb.repo.remote

import com.evnevo.saferweb.analytics.Tracker
import com.evnevo.saferweb.repo.model.dto.event.AppEvent
import com.evnevo.saferweb.repo.model.dto.event.EventDtoCreator
import com.evnevo.saferweb.repo.model.dto.event.TechEvent
import com.evnevo.saferweb.repo.model.dto.event.UiEvent

class EventRepository(
    private val analyticsService: Tracker,
    private val eventSender: EventDtoCreator
) {
    /**
     * Each event is prepared before being reported; tech events go through the DNS preparer.
     */
    suspend fun sendAppEvent(event: AppEvent) {
        eventSender.prepareAppEventObject(event)
        analyticsService.reportAppEvent(event)
    }

    suspend fun sendTechEvent(event: TechEvent) {
        eventSender.prepareDnsEventObject(event)
        analyticsService.reportTechEvent(event)
    }

    suspend fun sendUIEvent(event: UiEvent) {
        eventSender.prepareUiEventObject(event)
        analyticsService.reportUIEvent(event)
    }
}
