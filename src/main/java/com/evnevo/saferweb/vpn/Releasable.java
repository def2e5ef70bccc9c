/*
 * An empty marker interface; PooledSslConnection is the type here that implements it.
 */
package com.evnevo.saferweb.vpn;

public interface Releasable {
}
