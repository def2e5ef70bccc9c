/*
 * Singleton connection state whose status is "not_connected". Equality is decided by type, so
 * instances built through the public constructor still equal INSTANCE.
 */
package com.evnevo.saferweb.managers;

public final class NotConnected extends ConnectionState {
    public static final NotConnected INSTANCE = new NotConnected();

    public NotConnected() {
        super("not_connected");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof NotConnected;
    }

    @Override
    public int hashCode() {
        return 196630680;
    }

    @Override
    public String toString() {
        return "NotConnected";
    }
}
