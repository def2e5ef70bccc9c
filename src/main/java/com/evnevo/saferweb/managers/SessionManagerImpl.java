package com.evnevo.saferweb.managers;

import com.evnevo.saferweb.repo.local.StoreMarker;
import com.evnevo.saferweb.repo.model.dto.config.UserConfig;

import coroutine.BlockingRunner;

import kotlinx.coroutines.flow.h_2;
import kotlinx.coroutines.flow.k0_2;
import kotlinx.coroutines.flow.y_2;

public final class SessionManagerImpl implements SessionManager {
    public final y_2 userConfigFlow;
    public final k0_2 userConfigState;
    public final y_2 userInfoFlow;
    public final k0_2 userInfoState;
    public String userId;

    public SessionManagerImpl(StoreMarker localRepository) {
        this.userInfoState = h_2.a(BlockingRunner.run(new SessionManagerImpl$userInfoMutableFlow$1(localRepository, null)));
        // userInfoState has to be created before it is wrapped here.
        this.userInfoFlow = new y_2(this.userInfoState);
        // Starts with a user config whose fields all keep their defaults
        this.userConfigState = h_2.a(new UserConfig(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 4194303, null));
        this.userConfigFlow = new y_2(this.userConfigState);
        // Read once during construction. Later stored changes reach this field only if it is
        // reassigned.
        this.userId = (String) BlockingRunner.run(new SessionManagerImpl$rUserId$1(localRepository, null));
    }
}
