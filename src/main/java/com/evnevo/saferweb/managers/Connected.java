/*
 * Singleton connection state whose status is "connected". Equality is decided by type, so
 * instances built through the public constructor still equal INSTANCE.
 */
package com.evnevo.saferweb.managers;

public final class Connected extends ConnectionState {
    public static final Connected INSTANCE = new Connected();

    public Connected() {
        super("connected");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Connected;
    }

    @Override
    public int hashCode() {
        return 1421026087;
    }

    @Override
    public String toString() {
        return "Connected";
    }
}
