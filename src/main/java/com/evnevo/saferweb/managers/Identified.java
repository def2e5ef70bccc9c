/*
 * Singleton connection state whose status is "identified". Equality is decided by type, so
 * instances built through the public constructor still equal INSTANCE.
 */
package com.evnevo.saferweb.managers;

public final class Identified extends ConnectionState {
    public static final Identified INSTANCE = new Identified();

    public Identified() {
        super("identified");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Identified;
    }

    @Override
    public int hashCode() {
        return 259358781;
    }

    @Override
    public String toString() {
        return "Identified";
    }
}
