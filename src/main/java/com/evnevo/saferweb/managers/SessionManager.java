package com.evnevo.saferweb.managers;

import com.evnevo.saferweb.repo.model.dto.config.UserConfig;
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData;

import kotlinx.coroutines.flow.StateFlow;

/**
 * The session's user info and user config flows and user id. SessionManagerImpl is the shown implementation.
 */
public interface SessionManager {
    StateFlow<UserConfig> getUserConfigFlow();

    StateFlow<UserInfoResponseData> getUserInfoFlow();

    String getUserId();
}
