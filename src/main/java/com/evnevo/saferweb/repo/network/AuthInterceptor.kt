package com.evnevo.saferweb.repo.network

import android.util.Log
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import com.evnevo.saferweb.utils.isTokenExpired
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class AuthInterceptor(
    var preferenceStorage: StoreMarker,
    var authDataRepository: AuthDataRepository
) : Interceptor {

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Log.e("Exceptopn", exception.localizedMessage ?: exception.toString())
    }


    /**
     * runBlocking holds the calling OkHttp thread until any refresh ends, so the request always
     * carries the token read after that refresh.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // An expired token is refreshed first, then read back from the storage
        val generatedToken = runBlocking(exceptionHandler) {
            val token: String? = preferenceStorage.getAuthToken()
            // A null token counts as not expired, so it never triggers a refresh.
            if (token?.isTokenExpired() == true) {
                // runBlocking rethrows what fails, so the handler is called here: a refused refresh is
                // logged and the request goes with the stored token. A network failure fails the call.
                try {
                    authDataRepository.refreshToken()
                } catch (e: IOException) {
                    throw e
                } catch (e: Exception) {
                    exceptionHandler.handleException(coroutineContext, e)
                }
                preferenceStorage.getAuthToken()
            } else token
        }


        val newRequest = originalRequest.newBuilder()
            .apply {
                // A null or empty token leaves the Authorization header off. The value is sent
                // exactly as stored, with no scheme prefix.
                if (!generatedToken.isNullOrEmpty())
                    // header() replaces any Authorization value already on the request.
                    header("Authorization", "$generatedToken")
            }
            .addHeader("Cache-Control", "no-cache, no-store, must-revalidate")
            .build()
        return chain.proceed(newRequest)
    }
    companion object {
        const val MINUTE_TO_MILLISECONDS: Int = 60 * 1000
    }
}
