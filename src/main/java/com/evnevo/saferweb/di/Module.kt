/*
 * Declares the Koin dependency graph: one module binds the analytics tracker to its interfaces,
 * and the other wires network APIs, repositories, managers, storage and view models. Each API gets
 * its own OkHttp client and Retrofit instance, and its base URL comes from a system property with
 * a built-in default. The clients share the cache, logging interceptor and auth interceptor held
 * lazily by ServiceGenerator rather than the Koin-declared ones. Resolution is lazy, so each
 * single is built on first request, and definitions that need androidContext fail unless Koin was
 * started with a context.
 */
package com.evnevo.saferweb.di

import blocking.BlockDomainManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evnevo.saferweb.analytics.PacTracker
import com.evnevo.saferweb.analytics.Tracker
import com.evnevo.saferweb.analytics.TrackerConfig
import com.evnevo.saferweb.analytics.TrackerConfigImpl
import com.evnevo.saferweb.domain.signin.SignInUseCase
import com.evnevo.saferweb.domain.signin.SignUpUseCase
import com.evnevo.saferweb.managers.BlockDomainManagerImpl
import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.event.EventDtoCreator
import com.evnevo.saferweb.repo.network.AuthInterceptor
import com.evnevo.saferweb.repo.network.ServiceGenerator
import com.evnevo.saferweb.repo.network.api.ConfigApi
import com.evnevo.saferweb.repo.network.api.DnsApi
import com.evnevo.saferweb.repo.network.api.EventsApi
import com.evnevo.saferweb.repo.network.api.UdApi
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import com.evnevo.saferweb.repo.remote.ConfigurationRepository
import com.evnevo.saferweb.repo.remote.EventRepository
import com.evnevo.saferweb.repo.remote.ClientConfigRepository
import com.evnevo.saferweb.ui.home.HomeViewModel
import com.evnevo.saferweb.ui.host.HostViewModel
import com.evnevo.saferweb.ui.main.MainViewModel
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.ui.settings.account.AccountViewModel
import com.evnevo.saferweb.ui.signin.SignInViewModel
import com.evnevo.saferweb.ui.welcome.WelcomeViewModel
import com.evnevo.saferweb.utils.ConnectivityChecker
import com.evnevo.saferweb.vpn.VpnDependencies
import blockfilter.BlockFilterRepository
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.concurrent.TimeUnit

val analyticsModule = module {
    single { TrackerConfigImpl() } bind TrackerConfig::class
    // PacTracker's two get() calls are resolved by Koin from their parameter types, and the bind
    // lets consumers ask for the Tracker interface.
    single { PacTracker(get(), get()) } bind Tracker::class
}

val viewModelModule = module {
    single<Gson> { GsonBuilder().create() }

    // Computed once when the module is defined, as an eighth of the maximum heap; with a 256 MB
    // heap this gives 32 MB.
    val cacheSize = Runtime.getRuntime().maxMemory() / 8

    single {
        // Requires the Android context to be registered with Koin
        androidContext()
        // This client has no auth interceptor, so UdApi calls made by AuthDataRepository go out
        // without the header that the other three APIs receive.
        val client = createClient(withAuth = false)
        // System.getProperty returns the given default when the property is unset.
        createRetrofit(System.getProperty("saferweb.udUrl", "https://ud.api.example"), client)
            .create(UdApi::class.java)

    }

    single {
        androidContext()
        val client = createClient(withAuth = true)
        createRetrofit(System.getProperty("saferweb.dnsUrl", "https://web.api.example"), client)
            .create(DnsApi::class.java)

    }

    single {
        androidContext()
        val client = createClient(withAuth = true)

        createRetrofit(System.getProperty("saferweb.eventsUrl", "https://track.analytics.example"), client)
            .create(EventsApi::class.java)
    }

    single {
        androidContext()
        val client = createClient(withAuth = true)
        createRetrofit(System.getProperty("saferweb.configUrl", "https://config.api.example"), client)
            .create(ConfigApi::class.java)
    }


    // viewModel definitions are tied to the owning screen's lifecycle instead of living for the
    // whole app like single.
    viewModel { SignInViewModel(get(), get(), get()) }

    viewModel { PrivacyFiltersViewModel(get(), get()) }

    viewModel { HostViewModel(get()) }
    viewModel { MainViewModel(get(), get(), get()) }
    viewModel { WelcomeViewModel(get()) }
    viewModel { HomeViewModel(get()) }
    viewModel { AccountViewModel(get()) }

    single {
        AuthDataRepository(
            get<UdApi>(),
            get<StoreMarker>(),
            get<UserStateManager>(),
            get<SessionManager>()
        )
    }
    single {
        ConfigurationRepository(
            get<StoreMarker>(),
            get<SessionManager>(),
            get<DnsApi>()
        )
    }
    single { EventRepository(get<Tracker>(), get<EventDtoCreator>()) }
    // Declaring the interface type lets the repositories' get<SessionManager>() find this
    // implementation.
    single<SessionManager> { SessionManagerImpl(get()) }
    single<BlockDomainManager> {
        BlockDomainManagerImpl(
            androidContext(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    single {
        VpnDependencies(
            get(),
            get(),
            get()
        )
    }
    single { ClientConfigRepository(get(), get()) }
    single { SignInUseCase(get(), get(), get()) }
    single { SignUpUseCase(get(), get(), get()) }
    single { BlockFilterRepository() }
    single { ConnectivityChecker(androidContext()) }
    // factory builds a new AuthInterceptor on every resolution, while createClient takes its
    // interceptor from ServiceGenerator.authInterceptorLazy.
    factory { AuthInterceptor(get(), get()) }
    // Likewise, get<StoreMarker>() needs this interface binding.
    single<StoreMarker> { DataPreferenceStorage(androidContext()) }
    single {
        HttpLoggingInterceptor().apply {
            // Level.NONE makes the interceptor log nothing.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }
    // Each resolution creates a new Cache over the app's cache directory, limited to cacheSize
    // bytes.
    factory { Cache(androidContext().cacheDir, cacheSize) }
    single { EventDtoCreator(get(), get()) }
    single { UserStateManager(get()) }
}

/**
 * Every call builds a separate OkHttpClient, so the four API singles hold four clients; the lazy
 * values are created on first access and then reused by all of them.
 */
private fun createClient(withAuth: Boolean): OkHttpClient {
    val builder = OkHttpClient.Builder()
        .followRedirects(true)
        .followSslRedirects(true)
        .cache(ServiceGenerator.cacheLazy.value)
    // Client timeouts, in milliseconds
    // (connect and read: OkHttp's own default of 10 s each)
    builder.connectTimeout(10_000, TimeUnit.MILLISECONDS)
    builder.readTimeout(10_000, TimeUnit.MILLISECONDS)
    // Network interceptors run on each network hop, including every followed redirect, whereas the
    // auth interceptor added below runs once per call.
    builder.addNetworkInterceptor(ServiceGenerator.loggingInterceptorLazy.value)
    if (withAuth) {
        builder.addInterceptor(ServiceGenerator.authInterceptorLazy.value)
    }
    return builder.build()
}

/**
 * Retrofit picks the first converter that accepts a type, so scalars handles String and primitive
 * bodies and Gson handles everything else; baseUrl throws if a URL with a path does not end in a
 * slash.
 */
private fun createRetrofit(baseUrl: String, client: OkHttpClient): Retrofit =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(ServiceGenerator.gsonLazy.value))
        .build()
