/*
 * Holds one static, thread-safe queue, shared process-wide and used without locks.
 */
package com.evnevo.saferweb.vpn;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class PendingPacketQueue {

    public static final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue<>();

}
