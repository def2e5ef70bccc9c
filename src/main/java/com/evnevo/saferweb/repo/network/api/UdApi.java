/*
 * Declares the suspend calls for sign-in, sign-up, token refresh and user info, each resuming with
 * its parsed reply body. The first three send their data as the request body, while getUserInfo
 * sends only a header.
 */
package com.evnevo.saferweb.repo.network.api;

import com.evnevo.saferweb.repo.model.TokensData;
import com.evnevo.saferweb.repo.model.dto.signin.AuthResponseData;
import com.evnevo.saferweb.repo.model.dto.signin.SignInRequestData;
import com.evnevo.saferweb.repo.model.dto.signin.SignUpRequestData;
import com.evnevo.saferweb.repo.model.dto.token.RefreshTokenRequestData;
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UdApi {

    @POST("/login")
    Object signIn(@Body SignInRequestData signInRequestData, Continuation<? super AuthResponseData> cont);

    @POST("/signup")
    Object signUp(@Body SignUpRequestData signInRequestData, Continuation<? super AuthResponseData> cont);

    @POST("/refreshtoken")
    Object refreshToken(@Body RefreshTokenRequestData requestData, Continuation<? super TokensData> cont);

    /**
     * The Cache-Control header asks caches not to serve a stored copy. The authorization value is
     * sent unchanged, so any scheme prefix the server expects must already be in the string.
     */
    @Headers({"Cache-Control: no-cache, no-store, must-revalidate"})
    @GET("/employee/userinfo")
    Object getUserInfo(@Header("authorization") String bearerToken, Continuation<? super UserInfoResponseData> cont);
}
