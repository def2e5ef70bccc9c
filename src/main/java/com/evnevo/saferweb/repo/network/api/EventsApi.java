/*
 * Posts an EventRequest to the base URL itself (the "." path) as a suspend call whose reply body
 * is discarded as Unit.
 */
package com.evnevo.saferweb.repo.network.api;

import com.evnevo.saferweb.repo.model.dto.event.EventRequest;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EventsApi {

    @POST(".")
    Object sendUIEvent(@Body EventRequest request, Continuation<? super Unit> cont);
}
