package com.evnevo.saferweb.vpn;

/**
 * When a pooled connection expires; deadline is set on release and read by the cleaner, both under
 * this object's lock.
 */
public final class ExpiryTimer {
    public long deadline;

    public final PoolCleaner cleaner;

    public ExpiryTimer(PoolCleaner cleaner) {
        this.cleaner = cleaner;
    }
}
