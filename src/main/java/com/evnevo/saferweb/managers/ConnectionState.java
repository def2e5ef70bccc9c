/*
 * Base for connection states; each subclass fixes its own status string.
 */
package com.evnevo.saferweb.managers;

public abstract class ConnectionState {
    public final String status;

    public ConnectionState(String status) {
        this.status = status;
    }
}
