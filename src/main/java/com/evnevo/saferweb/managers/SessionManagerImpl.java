/*
 * Holds the session state: user info and user config in mutable state flows, each exposed as a
 * read-only StateFlow, plus the user id. The constructor blocks its thread twice with runBlocking.
 * It first loads user info and then the user id through localRepository, so construction finishes
 * only after both reads complete.
 */
package com.evnevo.saferweb.managers;

import com.evnevo.saferweb.repo.local.StoreMarker;
import com.evnevo.saferweb.repo.model.dto.config.UserConfig;
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class SessionManagerImpl implements SessionManager {
    public final StateFlow<UserConfig> userConfigFlow;
    public final MutableStateFlow<UserConfig> userConfigState;
    public final StateFlow<UserInfoResponseData> userInfoFlow;
    public final MutableStateFlow<UserInfoResponseData> userInfoState;
    /**
     * This field is public and not final; within this class it is assigned only in the
     * constructor.
     */
    public String userId;

    public SessionManagerImpl(StoreMarker localRepository) throws InterruptedException {
        this.userInfoState = StateFlowKt.MutableStateFlow(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new UserInfoMutableFlowBlock(localRepository).invoke(continuation)));
        // asStateFlow gives callers a read-only view. New values still arrive by writing to
        // userInfoState.
        this.userInfoFlow = FlowKt.asStateFlow(this.userInfoState);
        // Starts with a user config whose fields all keep their defaults
        this.userConfigState = StateFlowKt.MutableStateFlow(new UserConfig());
        this.userConfigFlow = FlowKt.asStateFlow(this.userConfigState);
        this.userId = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> new RUserIdBlock(localRepository).invoke(continuation));
    }

    @Override
    public StateFlow<UserConfig> getUserConfigFlow() {
        // Collectors of this flow see every value later written to userConfigState.
        return userConfigFlow;
    }

    @Override
    public StateFlow<UserInfoResponseData> getUserInfoFlow() {
        return userInfoFlow;
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
