package com.evnevo.saferweb.repo.local;

/**
 * Declares no members, so it serves only as a type tag.
 */
public interface StoreMarker {
}
