package com.evnevo.saferweb.vpn;

import com.evnevo.saferweb.managers.SessionManager;
import com.evnevo.saferweb.managers.UserStateManager;
import blocking.BlockDomainManager;

/**
 * Holder for the managers the VPN uses; all three references are fixed at construction.
 */
public final class VpnDependencies {

    public final BlockDomainManager blockDomainManager;

    public final UserStateManager resolverManager;

    public final SessionManager configManager;

    public VpnDependencies(
            BlockDomainManager blockDomainManager,
            UserStateManager resolverManager,
            SessionManager configManager) {
        this.blockDomainManager = blockDomainManager;
        this.resolverManager = resolverManager;
        this.configManager = configManager;
    }

}
