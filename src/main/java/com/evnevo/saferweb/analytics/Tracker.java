package com.evnevo.saferweb.analytics;

/**
 * Declares no members; the event methods are reachable only through the concrete class.
 */
public interface Tracker {
}
