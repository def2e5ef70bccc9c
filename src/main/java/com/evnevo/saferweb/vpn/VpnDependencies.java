/*
 * Holds the block-domain, user-state and session managers together in final fields, set once in
 * the constructor, so that a single object carries all three.
 */
package com.evnevo.saferweb.vpn;

import com.evnevo.saferweb.managers.SessionManager;
import com.evnevo.saferweb.managers.UserStateManager;
import blocking.BlockDomainManager;

public final class VpnDependencies {

    public final BlockDomainManager blockDomainManager;

    public final UserStateManager userStateManager;

    public final SessionManager sessionManager;

    public VpnDependencies(
            BlockDomainManager blockDomainManager,
            UserStateManager userStateManager,
            SessionManager sessionManager) {
        this.blockDomainManager = blockDomainManager;
        this.userStateManager = userStateManager;
        this.sessionManager = sessionManager;
    }

}
