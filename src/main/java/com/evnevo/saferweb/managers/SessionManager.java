package com.evnevo.saferweb.managers;

/**
 * Declares no members. SessionManagerImpl is the shown implementation.
 */
public interface SessionManager {
}
