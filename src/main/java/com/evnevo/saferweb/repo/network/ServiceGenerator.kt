/*
 * Holds shared network objects that are pulled from the Koin container on first access and then
 * cached; synchronized laziness makes concurrent first reads resolve each object only once.
 */
package com.evnevo.saferweb.repo.network

import com.google.gson.Gson
import kotlin.LazyThreadSafetyMode
import okhttp3.Cache
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ServiceGenerator {
    /**
     * Being a KoinComponent lets these lazies call get() without a ServiceGenerator instance.
     */
    companion object : KoinComponent {
        val cacheLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { get<Cache>() }
        val loggingInterceptorLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { get<HttpLoggingInterceptor>() }
        val gsonLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { get<Gson>() }
        val authInterceptorLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { get<AuthInterceptor>() }
    }
}
