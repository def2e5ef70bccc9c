package com.evnevo.saferweb.analytics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.evnevo.pacdatasender.ReportErrorWorker
import com.evnevo.pacdatasender.ReportsSendWorker
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.model.dto.event.EventDtoCreator
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.remote.EventRepository
import com.google.gson.Gson
import datareporter.EndPoint
import datareporter.FailedState
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSystemClock
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AnalyticsReporterTest {
    /**
     * The rule wraps each test, so every test gets a fresh app context and stub server.
     */
    @get:Rule val standIn = StandInApp(StandInApp.ANALYTICS, online = false)
    private val context: Context = standIn.app
    private lateinit var tracker: PacTracker

    @Before
    fun setUp() {
        // A synchronous executor makes enqueued work run on the calling thread. tearDown closes
        // this database so the next test can set up its own.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        // The tracker is built after WorkManager is set up, because reporting through it enqueues
        // the unique "ReportsSendWorker" flush that runPendingFlush looks up.
        tracker = PacTracker(context, TrackerConfigImpl())
    }

    @After
    fun tearDown() = WorkManagerTestInitHelper.closeWorkDatabase()

    /** The bodies that the stand-in server received at the analytics endpoint. */
    private fun received(): List<JSONObject> {
        // The stub returns a JSON object whose "bodies" array holds each received body as a
        // string, in order of arrival, so each entry is parsed a second time.
        val bodies = JSONObject(URL(standIn.server.url() + "/analytics").readText()).getJSONArray("bodies")
        return List(bodies.length()) { JSONObject(bodies.getString(it)) }
    }

    /**
     * Submits an empty task and waits for it. The tests rely on this to see the saves queued
     * before it as done.
     */
    private fun drain() = tracker.stream.saver.executor.submit {}.get()

    /**
     * Counts the rows still stored, that is, saved but not yet flushed or dropped.
     */
    private fun stored() = FailedState.get(context).tableSize("stream_name")

    private fun report(count: Int) {
        // Each event gets its own element name: button_0, button_1, and so on.
        repeat(count) { tracker.reportUIEvent(UiEvent(screenName = "status_tab", element = "button_$it")) }
        drain()
    }

    private fun runPendingFlush() {
        // If no flush is enqueued, first() throws, so a test fails when reporting scheduled none.
        val flush = WorkManager.getInstance(context).getWorkInfosForUniqueWork("ReportsSendWorker").get()
            .first { it.state == WorkInfo.State.ENQUEUED }
        // With the synchronous executor, the worker runs inside these driver calls. The drain
        // after them waits for any saver tasks the flush queued.
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        driver.setAllConstraintsMet(flush.id)
        driver.setInitialDelayMet(flush.id)
        drain()
    }

    /**
     * Running the worker directly ignores WorkManager constraints, so only the network rules the
     * worker itself applies from the stream config decide the result.
     */
    private fun flushNow() = TestListenableWorkerBuilder.from(context, ReportsSendWorker::class.java).build().doWork()

    private fun setNetwork(type: Int, roaming: Boolean) {
        // Builds a connected network of the given type, which the ConnectivityManager shadow then
        // reports as the active one.
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        info.setRoaming(roaming)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
    }

    @Test
    fun anEventSentThroughTheRepositoryIsFilledStoredAndFlushedToTheServer() = runBlocking {
        val store = DataPreferenceStorage(context)
        store.saveDeviceId("device-1")
        store.saveAuthToken("token-1")
        // The end time is in epoch seconds, one hour ahead. With an id and an email stored, the
        // filled event should read "paid" and "identified".
        val future = System.currentTimeMillis() / 1000 + 3600
        store.saveUserInfo(Gson().fromJson("""{"isEnabled":true,"user":{"id":"u1","email":"ann@example.org"},
            "accountSubscription":{"subscriptionId":"s1","endTime":$future}}""", UserInfoResponseData::class.java))
        // Both states are computed before the event is sent, so EventDtoCreator reads the results
        // rather than the initial values.
        val states = UserStateManager(store).apply { calculateUserStateSync(); calculateConnectionStateSync() }

        EventRepository(tracker, EventDtoCreator(store, states))
            .sendUIEvent(UiEvent(screenName = "status_tab", element = "connect_button"))
        drain()

        // Reads up to 8 of the oldest rows; single() checks that exactly one was saved.
        val row = JSONObject(FailedState.get(context).oldest("stream_name", 8).single().json)
        assertEquals("stream_name", row.getString("table"))
        assertEquals("ui_action", row.getJSONObject("data").getString("event"))
        val properties = row.getJSONObject("data").getJSONObject("properties")
        assertEquals("connect_button", properties.getString("screencomponentname"))
        assertEquals("device-1", properties.getString("udi_device_id"))
        assertEquals("u1", properties.getString("udi_userid"))
        assertEquals("token-1", properties.getString("gid"))
        assertEquals("paid", properties.getString("status"))
        assertEquals("identified", properties.getString("connection_status"))

        runPendingFlush()
        // The flushed bulk carries the row exactly as it was stored. Afterwards the table is
        // empty.
        assertEquals(row.toString(), received().single().getJSONArray("data").getJSONObject(0).toString())
        assertEquals(0, stored())
    }

    @Test
    fun aBulkOfStoredEventsIsFlushedToTheStreamEndpointAndDropped() {
        report(8)
        runPendingFlush()

        val bulk = received().single()
        // All 8 events go out in one request, since single() allows only one received body.
        assertEquals(8, bulk.getJSONArray("data").length())
        assertEquals("test-key", bulk.getString("auth"))
        assertEquals(0, stored())
    }

    @Test
    fun anInternalErrorIsPostedToTheErrorEndpoint() {
        // Errors skip the stream table and go straight out as a "reporter_errors" body.
        ReportErrorWorker.trackError(context, "disk full")
        drain()

        val error = received().single()
        assertEquals("reporter_errors", error.getString("table"))
        assertEquals("disk full", error.getJSONObject("data").getString("details"))
    }

    @Test
    fun aStreamThatDoesNotLimitEventsSavesThroughReportSaveWorker() {
        tracker.stream.limitEventsEnabled = false
        // No drain is needed here: with limiting off, the save runs as work on the synchronous
        // WorkManager before reportUIEvent returns.
        tracker.reportUIEvent(UiEvent(screenName = "status_tab"))

        assertEquals(1, stored())
    }

    @Test
    fun eventsBeyondTheMinuteLimitAreNotSavedAndAFlushThatReachesItReportsAFlood() {
        // All 50 events are saved and flushed, and the flush adds a flood error as the last body.
        // Five more in the same minute are not stored, but one is stored once the shadow clock
        // moves a minute.
        report(50)
        runPendingFlush()
        assertEquals(0, stored())
        assertTrue(received().last().getJSONObject("data").getString("details").startsWith("EventsFloodError"))

        report(5)
        assertEquals(0, stored())
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        report(1)
        assertEquals(1, stored())
    }

    @Test
    fun theHourLimitHoldsAcrossMinutes() {
        // Six minutes of 50 events leave 300 rows. The 301st event is refused even in a new
        // minute.
        for (minute in 0..5) {
            report(50)
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        }
        report(1)
        assertEquals(300, stored())
    }

    @Test
    fun theFlushFollowsTheAllowedNetworksAndRoaming() {
        report(1)
        val config = tracker.stream.config

        // With a value of 2, a mobile network keeps the row and Wi-Fi flushes it. With 3, a
        // roaming mobile network flushes only once roaming is allowed. Only the two successful
        // flushes send bodies.
        config.allowedNetworkTypes = 2
        setNetwork(ConnectivityManager.TYPE_MOBILE, roaming = false)
        flushNow()
        assertEquals(1, stored())
        setNetwork(ConnectivityManager.TYPE_WIFI, roaming = false)
        flushNow()
        assertEquals(0, stored())

        report(1)
        config.allowedNetworkTypes = 3
        config.allowRoamingFlush = false
        setNetwork(ConnectivityManager.TYPE_MOBILE, roaming = true)
        flushNow()
        assertEquals(1, stored())
        config.allowRoamingFlush = true
        flushNow()
        assertEquals(0, stored())
        assertEquals(2, received().size)
    }

    @Test
    fun reportsAreKeptWhenTheServerCannotBeReachedAndDroppedWhenItRefusesThem() {
        report(1)
        val config = tracker.stream.config
        val endPoint = config.bulkEndPoint
        // If the server cannot be reached, the row is kept. A new server that answers a path it
        // does not have makes the flush drop the row; the headers come from the old endpoint.
        standIn.server.stop()
        flushNow()
        assertEquals(1, stored())

        standIn.server = StubServer.start(0)
        config.bulkEndPoint = EndPoint(standIn.server.url() + "/no-such-path", endPoint.headers)
        flushNow()
        assertEquals(0, stored())
    }

    @Test
    fun withoutTheSettingsTheHiddenEndpointIsNotDecodedAndTheTrackerFails() {
        // With both properties cleared, building the tracker throws IllegalArgumentException.
        System.clearProperty("saferweb.analyticsEndpoint")
        System.clearProperty("saferweb.analyticsKey")

        assertThrows(IllegalArgumentException::class.java) { PacTracker(context, TrackerConfigImpl()) }
    }
}
