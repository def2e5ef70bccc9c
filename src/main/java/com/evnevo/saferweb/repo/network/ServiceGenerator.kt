package com.evnevo.saferweb.repo.network

import com.google.gson.Gson
import kotlin.LazyThreadSafetyMode
import okhttp3.Cache
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.component.KoinComponent

class ServiceGenerator {
    companion object : KoinComponent {
        /**
         * Each dependency is fetched from Koin once, on first access. SYNCHRONIZED stops
         * concurrent first accesses from fetching it twice.
         */
        val cache by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { get<Cache>() }
        val loggingInterceptor by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { get<HttpLoggingInterceptor>() }
        val gson by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { get<Gson>() }
        val authInterceptor by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { get<AuthInterceptor>() }
    }
}
