package com.evnevo.saferweb.vpn

import blocking.BlockDomainManager
import blockfilter.BlockFilterRepository
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.analytics.Tracker
import com.evnevo.saferweb.managers.BlockDomainManagerImpl
import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.event.AppEvent
import com.evnevo.saferweb.repo.model.dto.event.EventDtoCreator
import com.evnevo.saferweb.repo.model.dto.event.TechEvent
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.network.api.DnsApi
import com.evnevo.saferweb.repo.network.api.UdApi
import com.evnevo.saferweb.repo.remote.AuthDataRepository
import com.evnevo.saferweb.repo.remote.EventRepository
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.Collections

/**
 * The bindings of di/Module.kt that the DNS filter, the block lists and the workers use, with the
 * APIs on the server of [standIn], and a tracker that keeps what EventRepository reports (as its JSON).
 */
class FilterTestApp(private val standIn: StandInApp) {
    val events: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())

    fun start(vararg interceptors: Interceptor) {
        val tracker = object : Tracker {
            override fun reportAppEvent(appEvent: AppEvent) { events += Gson().toJsonTree(appEvent).asJsonObject }
            override fun reportTechEvent(techEvent: TechEvent) { events += Gson().toJsonTree(techEvent).asJsonObject }
            override fun reportUIEvent(uiEvent: UiEvent) {}
        }
        val client = OkHttpClient.Builder().apply { interceptors.forEach { addInterceptor(it) } }.build()
        val retrofit = Retrofit.Builder().baseUrl(standIn.server.url()).client(client)
            .addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build()
        stopKoin() // the graph that App started
        startKoin {
            androidContext(standIn.app)
            modules(module {
                single<StoreMarker> { DataPreferenceStorage(androidContext()) }
                single<SessionManager> { SessionManagerImpl(get()) }
                single { UserStateManager(get()) }
                single { EventDtoCreator(get(), get()) }
                single<Tracker> { tracker }
                single { EventRepository(get(), get()) }
                single { retrofit.create(DnsApi::class.java) }
                single { retrofit.create(UdApi::class.java) }
                single { AuthDataRepository(get(), get(), get(), get()) }
                single { BlockFilterRepository() }
                single<BlockDomainManager> { BlockDomainManagerImpl(androidContext(), get(), get(), get(), get(), get()) }
                single { VpnDependencies(get(), get(), get()) }
            })
        }
    }

    fun stop() = stopKoin()

    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Stores user info with an active paid plan, or with none ([paid] false). */
    fun saveUser(paid: Boolean) = runBlocking {
        val subscription = if (paid) """{"subscriptionId":"s1","endTime":${System.currentTimeMillis() / 1000 + 3600}}""" else "{}"
        standIn.store().saveUserInfo(Gson().fromJson("""{"isEnabled":true,"user":{"id":"u1","email":"ann@example.org"},
            "accountSubscription":$subscription}""", UserInfoResponseData::class.java))
    }

    fun appEvents(): List<Pair<String, String>> = events.filter { it.has("operation") }
        .map { it["operation"].asString to it["request_url"].asString }
}
