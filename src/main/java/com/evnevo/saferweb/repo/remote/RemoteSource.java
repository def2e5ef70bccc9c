/*
 * Holds a StoreMarker and a ConfigApi as public final fields set once by the constructor, with no
 * logic of its own.
 */
package com.evnevo.saferweb.repo.remote;

import com.evnevo.saferweb.repo.local.StoreMarker;
import com.evnevo.saferweb.repo.network.api.ConfigApi;

public final class RemoteSource {
    public final StoreMarker local;
    public final ConfigApi configApi;
    public RemoteSource(StoreMarker local, ConfigApi configApi) {
        this.local = local;
        this.configApi = configApi;
    }
}
