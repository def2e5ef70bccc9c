/*
 * Posts a ConfigMetadata body to the base URL itself (the "." path) as a Kotlin suspend call and
 * resumes with the reply parsed into a UserConfig.
 */
package com.evnevo.saferweb.repo.network.api;

import com.evnevo.saferweb.repo.model.dto.config.ConfigMetadata;
import com.evnevo.saferweb.repo.model.dto.config.UserConfig;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ConfigApi {

    @POST(".")
    Object getUserConfig(@Body ConfigMetadata metadata, Continuation<? super UserConfig> cont);
}
