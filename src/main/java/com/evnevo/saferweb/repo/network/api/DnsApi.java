/*
 * Declares the Retrofit calls for block lists, stats and per-user settings. Each call takes a
 * Kotlin Continuation as its last argument, which is how a suspend function looks from Java. Each
 * path starts with a slash, so Retrofit resolves it from the host root and ignores any path in the
 * base URL.
 */
package com.evnevo.saferweb.repo.network.api;

import com.evnevo.saferweb.repo.model.dto.config.BlockListConfig;
import com.evnevo.saferweb.repo.model.dto.config.DefaultConfigRequest;
import com.evnevo.saferweb.repo.model.dto.config.Stat;
import com.evnevo.saferweb.repo.model.dto.config.UserConfig;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

public interface DnsApi {
    @GET("/api/3/domains")
    Object getConfigBlockLists(Continuation<? super List<BlockListConfig>> cont);

    @GET("/api/3/domains/{blockListName}")
    Object getBlockListFile(@Path(value = "blockListName") String blockListId, Continuation<? super Response<String>> cont);

    /**
     * The query string is fixed inside the path, so every call sends the same from value, and only
     * the id varies.
     */
    @GET("/api/3/stats/{id}?from=-30d  ")
    Object getStats(@Path(value = "id") String userId, Continuation<? super List<Stat>> cont);

    @GET("/api/3/settings/{id}")
    Object getUserConfig(@Path(value = "id") String userId, Continuation<? super UserConfig> cont);

    /**
     * Wrapping Unit in Response returns a non-2xx status as a value to inspect instead of throwing
     * an HttpException. getBlockListFile and setDefaultConfig use the same wrapper.
     */
    @PATCH("/api/3/settings/{id}")
    Object setUserConfig(@Path(value = "id") String userId, @Body UserConfig config, Continuation<? super Response<Unit>> cont);

    @GET("/api/3/settings/{id}/defaults")
    Object getDefaults(@Path(value = "id") String userId, Continuation<? super UserConfig> cont);

    @PATCH("/api/3/settings/{id}/type")
    Object setDefaultConfig(@Path(value = "id") String userId, @Body DefaultConfigRequest config, Continuation<? super Response<Unit>> cont);

}
