package com.evnevo.saferweb.managers

import androidx.work.testing.TestListenableWorkerBuilder
import blocking.BlockDomainManager
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.utils.AliveWorker
import com.evnevo.saferweb.utils.UserStatusWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.File
import java.nio.file.Files

/**
 * The block lists on the graph that App starts: fetched from stubs/server into the app's files, loaded
 * for an active plan as the filter settings turn them on, refreshed.
 */
@RunWith(RobolectricTestRunner::class)
class BlockListJobsTest {
    @get:Rule val standIn = StandInApp(online = false, auth = true)
    private val dir = File(standIn.app.filesDir, "blockLists")
    private val ads = "basic_ads_block"
    private val threats = "smart_threat_intelligence_feeds"

    /** The list file as the server names its version, and the names in it. */
    private fun served(list: String) = StubServer.DATA.resolve("blocklists/$list").let {
        Files.getLastModifiedTime(it).toMillis() to Files.readAllLines(it)
    }

    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    private fun manager(): BlockDomainManager = get()

    /** The block-list events (operation, list) the app has reported, in order. */
    private fun appEvents() = standIn.events().map { it.getAsJsonObject("properties") }.filter { it.has("operation") }
        .map { it["operation"].asString to it["request_url"].asString }

    @Test
    fun listsMissingFromTheFilesAreDownloadedOlderOnesRemovedAndAllLoadedForAnActivePlan() {
        val (adsVersion, adsNames) = served(ads)
        val (threatsVersion, _) = served(threats)
        dir.mkdirs()
        File(dir, "base_ads_1").writeText("old.example\n")
        File(dir, "smart_feeds_$threatsVersion").writeText("kept.example\n")
        standIn.saveUser(paid = true)
        runBlocking { get<UserStateManager>().calculateUserStateSync() }

        val blocked = manager().blockedDomains
        standIn.runUntil("the downloaded ads list is loaded") { blocked.size == adsNames.size + 1 && blocked.containsAll(adsNames) }
        assertEquals(setOf("base_ads_$adsVersion", "smart_feeds_$threatsVersion"), dir.list()!!.toSet())
        assertEquals(adsNames, File(dir, "base_ads_$adsVersion").readLines())
        assertEquals(adsNames.toSet() + "kept.example", blocked.toSet())
        assertEquals(listOf("start" to ads, "finish" to ads), appEvents())
    }

    @Test
    fun anEmptyListFromTheServerSendsTheErrorEventAndWritesNothing() {
        standIn.admin("/admin/blocklists", """{"name":"$ads","body":""}""")
        standIn.saveUser(paid = true)
        manager()
        standIn.runUntil("both lists are handled") { appEvents().size == 4 }
        assertEquals(listOf("start" to ads, "error" to ads, "start" to threats, "finish" to threats), appEvents())
        assertEquals(listOf("smart_feeds_${served(threats).first}"), dir.list()!!.toList())
    }

    @Test
    fun theListsLoadForAnActivePlanOnlyAndFollowTheUserInfoAndTheFilterSettings() {
        // The account on the server has a paid plan; the app still holds user info without one.
        val email = "ann-${System.nanoTime()}@example.org"
        standIn.admin("/admin/users", """{"email":"$email","password":"pw","plan":"paid"}""")
        val tokens = standIn.admin("/admin/tokens", """{"email":"$email","ttlSeconds":3600}""")
        standIn.saveUser(paid = false)
        runBlocking { standIn.store().saveAuthToken(tokens["token"].asString) }
        val (_, adsNames) = served(ads)
        val (_, threatNames) = served(threats)

        val blocked = manager().blockedDomains
        waitForTheManagersStart()
        assertTrue(blocked.isEmpty())

        // The status worker fetches the user info: the plan is now active and, the settings not fetched
        // yet, both lists load.
        assertTrue(runBlocking { TestListenableWorkerBuilder.from(standIn.app, UserStatusWorker::class.java).build().doWork() }
            is androidx.work.ListenableWorker.Result.Success)
        assertEquals(Paid.INSTANCE, get<UserStateManager>().getUserState())
        standIn.runUntil("both lists are loaded") { blocked.size == adsNames.size + threatNames.size }

        // The filter settings switch one list off, then the other.
        val config = (get<SessionManager>() as SessionManagerImpl).userConfigState
        config.value = UserConfig(smartThreatIntelligenceFeeds = false)
        standIn.runUntil("the threat list is dropped") { blocked.toSet() == adsNames.toSet() }
        config.value = UserConfig(blockAdsAndTrackers = false, smartThreatIntelligenceFeeds = true)
        standIn.runUntil("only the threat list is left") { blocked.toSet() == threatNames.toSet() }
    }

    @Test
    fun theAliveWorkerReportsThePlanItRecomputesAndRefreshesTheListsThatPlanAndTheSettingsTurnOn() {
        // App computed the plan at its start with no user info stored; the paid plan's info is stored after.
        standIn.idle()
        standIn.saveUser(paid = true)
        val blocked = manager().blockedDomains
        waitForTheManagersStart()
        assertTrue(blocked.isEmpty())
        dir.deleteRecursively()
        (get<SessionManager>() as SessionManagerImpl).userConfigState.value = UserConfig(blockAdsAndTrackers = false)
        val before = standIn.events().size

        val result = runBlocking { TestListenableWorkerBuilder.from(standIn.app, AliveWorker::class.java).build().doWork() }
        assertTrue(result is androidx.work.ListenableWorker.Result.Success)
        val events = standIn.events().drop(before).map { it.getAsJsonObject("properties") }
        val alive = events.single { it.has("eventname") && it["eventname"].asString == "alive" }
        assertEquals("paid", alive["status"].asString)
        assertEquals(listOf("start", "finish", "start", "finish"), events.filter { it.has("operation") }.map { it["operation"].asString })
        assertEquals(served(threats).second.toSet(), blocked.toSet())
    }

    /** Both lists downloaded, and the user info and settings observed (InitBlockListBlock's last step). */
    private fun waitForTheManagersStart() {
        val session = get<SessionManager>() as SessionManagerImpl
        standIn.runUntil("both lists are downloaded") { appEvents().count { it.first == "finish" } == 2 }
        standIn.runUntil("the user info and settings are observed") {
            session.userInfoState.subscriptionCount.value == 1 && session.userConfigState.subscriptionCount.value == 1
        }
    }
}
