package com.evnevo.saferweb.analytics;

/**
 * The analytics API key and endpoint.
 */
public interface TrackerConfig {
    String getApiKey();

    String getEndpoint();
}
