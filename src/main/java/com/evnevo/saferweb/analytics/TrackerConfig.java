package com.evnevo.saferweb.analytics;

/**
 * Declares no members; PacTracker casts it to TrackerConfigImpl to reach the getters.
 */
public interface TrackerConfig {
}
