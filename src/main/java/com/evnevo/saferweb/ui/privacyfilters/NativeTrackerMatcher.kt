/*
 * Builds a predicate that matches a NativeTracker whose id equals trackerName.
 */
package com.evnevo.saferweb.ui.privacyfilters

import com.evnevo.saferweb.repo.model.dto.config.NativeTracker

internal fun nativeTrackerMatcher(
    trackerName: String,
) = { tracker: NativeTracker -> tracker.id == trackerName }
