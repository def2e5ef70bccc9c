/*
 * A contract for reporting the three kinds of analytics event; PacTracker implements it by turning
 * each event into a queued JSON report.
 */
package com.evnevo.saferweb.analytics;

import com.evnevo.saferweb.repo.model.dto.event.AppEvent;
import com.evnevo.saferweb.repo.model.dto.event.TechEvent;
import com.evnevo.saferweb.repo.model.dto.event.UiEvent;

/**
 * The analytics events that EventRepository reports.
 */
public interface Tracker {
    void reportAppEvent(AppEvent appEvent);

    void reportTechEvent(TechEvent techEvent);

    void reportUIEvent(UiEvent uiEvent);
}
