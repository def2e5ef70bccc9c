package com.evnevo.saferweb.managers

import androidx.work.testing.TestListenableWorkerBuilder
import blocking.BlockDomainManager
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.utils.AliveWorker
import com.evnevo.saferweb.utils.UserStatusWorker
import com.evnevo.saferweb.vpn.FilterTestApp
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.File
import java.nio.file.Files

/** The block lists: fetched from stubs/server into the app's files, loaded for an active plan, refreshed. */
@RunWith(RobolectricTestRunner::class)
class BlockListJobsTest {
    @get:Rule val standIn = StandInApp(emptyList(), online = false)
    private val filter = FilterTestApp(standIn)
    private val dir = File(standIn.app.filesDir, "blockLists")
    private val ads = "basic_ads_block"
    private val threats = "smart_threat_intelligence_feeds"

    @After
    fun stop() = filter.stop()

    /** The list file as the server names its version, and the names in it. */
    private fun served(list: String) = StubServer.DATA.resolve("blocklists/$list").let {
        Files.getLastModifiedTime(it).toMillis() to Files.readAllLines(it)
    }

    private fun manager(): BlockDomainManager = filter.get()

    @Test
    fun listsMissingFromTheFilesAreDownloadedOlderOnesRemovedAndAllLoadedForAnActivePlan() {
        val (adsVersion, adsNames) = served(ads)
        val (threatsVersion, _) = served(threats)
        dir.mkdirs()
        File(dir, "base_ads_1").writeText("old.example\n")
        File(dir, "smart_feeds_$threatsVersion").writeText("kept.example\n")
        filter.start()
        filter.saveUser(paid = true)
        runBlocking { filter.get<UserStateManager>().calculateUserStateSync() }

        val blocked = manager().blockedDomains
        standIn.runUntil("the downloaded ads list is loaded") { blocked.size == adsNames.size + 1 && blocked.containsAll(adsNames) }
        assertEquals(setOf("base_ads_$adsVersion", "smart_feeds_$threatsVersion"), dir.list()!!.toSet())
        assertEquals(adsNames, File(dir, "base_ads_$adsVersion").readLines())
        assertEquals(adsNames.toSet() + "kept.example", blocked.toSet())
        assertEquals(listOf("start" to ads, "finish" to ads), filter.appEvents())
    }

    @Test
    fun anEmptyListFromTheServerSendsTheErrorEventAndWritesNothing() {
        filter.start(Interceptor { chain ->
            if (!chain.request().url.encodedPath.endsWith(ads)) chain.proceed(chain.request())
            else Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("".toResponseBody("text/plain".toMediaType())).build()
        })
        filter.saveUser(paid = true)
        manager()
        standIn.runUntil("both lists are handled") { filter.appEvents().size == 4 }
        assertEquals(listOf("start" to ads, "error" to ads, "start" to threats, "finish" to threats), filter.appEvents())
        assertEquals(listOf("smart_feeds_${served(threats).first}"), dir.list()!!.toList())
    }

    @Test
    fun theListsLoadForAnActivePlanOnlyAndReloadWhenTheUserInfoOrTheFilterSettingsChange() {
        // The account on the server has a paid plan; the app still holds user info without one.
        val email = "ann-${System.nanoTime()}@example.org"
        standIn.admin("/admin/users", """{"email":"$email","password":"pw","plan":"paid"}""")
        val tokens = standIn.admin("/admin/tokens", """{"email":"$email","ttlSeconds":3600}""")
        filter.start()
        filter.saveUser(paid = false)
        runBlocking { standIn.store().saveAuthToken(tokens["token"].asString) }
        val (_, adsNames) = served(ads)
        val (_, threatNames) = served(threats)

        val blocked = manager().blockedDomains
        waitForTheManagersStart()
        assertTrue(blocked.isEmpty())

        // The status worker fetches the user info: the plan is now active and the lists load.
        assertTrue(runBlocking { TestListenableWorkerBuilder.from(standIn.app, UserStatusWorker::class.java).build().doWork() }
            is androidx.work.ListenableWorker.Result.Success)
        assertEquals(Paid.INSTANCE, filter.get<UserStateManager>().getUserState())
        standIn.runUntil("both lists are loaded") { blocked.size == adsNames.size + threatNames.size }

        // The threat list is switched off in the filter settings.
        (filter.get<SessionManager>() as SessionManagerImpl).userConfigState.value = UserConfig(smartThreatIntelligenceFeeds = false)
        standIn.runUntil("the threat list is dropped") { blocked.toSet() == adsNames.toSet() }
    }

    @Test
    fun theAliveWorkerReportsThePlanItRecomputesAndRefreshesTheListsOfThatPlan() {
        filter.start()
        filter.saveUser(paid = true)
        // A process started for the worker: the plan is not computed yet, the manager's own start ran.
        val blocked = manager().blockedDomains
        waitForTheManagersStart()
        assertTrue(blocked.isEmpty())
        dir.deleteRecursively()
        filter.events.clear()

        val result = runBlocking { TestListenableWorkerBuilder.from(standIn.app, AliveWorker::class.java).build().doWork() }
        assertTrue(result is androidx.work.ListenableWorker.Result.Success)
        val alive = filter.events.single { it.has("eventname") && it["eventname"].asString == "alive" }
        assertEquals("paid", alive["status"].asString)
        assertEquals(listOf("start", "finish", "start", "finish"), filter.appEvents().map { it.first })
        assertEquals(served(ads).second.size + served(threats).second.size, blocked.size)
        assertFalse(blocked.isEmpty())
    }

    /** Both lists downloaded, and the user info and settings observed (InitBlockListBlock's last step). */
    private fun waitForTheManagersStart() {
        val session = filter.get<SessionManager>() as SessionManagerImpl
        standIn.runUntil("both lists are downloaded") { filter.appEvents().count { it.first == "finish" } == 2 }
        standIn.runUntil("the user info and settings are observed") {
            session.userInfoState.subscriptionCount.value == 1 && session.userConfigState.subscriptionCount.value == 1
        }
    }
}
