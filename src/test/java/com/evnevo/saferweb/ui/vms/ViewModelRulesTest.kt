/*
 * Builds HomeViewModel and PrivacyFiltersViewModel directly, without any screen, over one
 * DataPreferenceStorage and a Koin graph that binds only that storage as StoreMarker. homeStateFor
 * stores user info with a given subscription, or signs out, computes the user state with
 * UserStateManager and returns the HomeUIState, whose flags the first test compares per plan. The
 * second test wires ConfigurationRepository to a proxy DnsApi whose settings live in a Settings
 * instance and checks that a refused update puts the server's list back. Koin is stopped and
 * restarted before every test and stopped after it.
 */
package com.evnevo.saferweb.ui.vms

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.R
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.config.NativeTracker
import com.evnevo.saferweb.repo.model.dto.config.Stat
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.network.api.DnsApi
import com.evnevo.saferweb.repo.remote.ConfigurationRepository
import com.evnevo.saferweb.ui.home.HomeUIState
import com.evnevo.saferweb.ui.home.HomeViewModel
import com.evnevo.saferweb.ui.privacyfilters.FailureFilterState
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.ui.privacyfilters.SuccessFilterState
import com.google.gson.Gson
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response

/** Rules of the view models that no screen reaches on its own: the home state by plan, the filters' failure path. */
@RunWith(RobolectricTestRunner::class)
class ViewModelRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val store = DataPreferenceStorage(app)

    @Before
    fun koin() {
        stopKoin() // the graph that App started
        startKoin { modules(module { single<StoreMarker> { store } }) }
        // Signs out first so no user info from an earlier test remains in the storage.
        runBlocking { store.signOutUser() }
    }

    @After
    fun leave() {
        stopKoin()
    }

    private fun homeStateFor(subscription: String?): HomeUIState = runBlocking {
        if (subscription == null) store.signOutUser()
        else store.saveUserInfo(Gson().fromJson("""{"isEnabled":true,"accountSubscription":$subscription}""", UserInfoResponseData::class.java))
        // calculateUserStateSync computes the state before HomeViewModel reads it in buildUiState.
        HomeViewModel(UserStateManager(store).apply { calculateUserStateSync() }).buildUiState()
    }

    @Test
    fun homeBannersAndExpiredDialogFollowThePlan() {
        // Epoch seconds one hour ahead and behind; for example, at 1000000 s they are 1003600 and
        // 996400.
        val future = System.currentTimeMillis() / 1000 + 3600
        val past = System.currentTimeMillis() / 1000 - 3600
        val trial = homeStateFor("""{"isTrial":true,"endTime":$future}""")
        // The order is settings visible, upgrade visible, trial banner, unlock-premium banner,
        // modal, label; -1 stands where no label is expected.
        assertEquals(listOf(true, false, true, false, false, -1), trial.flags())
        assertEquals("status_trial_widget", trial.bannerEventInformation.screenId)
        val paid = homeStateFor("""{"subscriptionId":"s1","endTime":$future}""")
        assertEquals(listOf(true, false, false, false, false, -1), paid.flags())
        val none = homeStateFor(null)
        assertEquals(listOf(false, true, false, false, false, -1), none.flags())
        // Both expired plans: unlock-premium banner and the expired dialog, each with its own heading.
        val paidExpired = homeStateFor("""{"subscriptionId":"s1","endTime":$past}""")
        assertEquals(listOf(false, true, false, true, true, R.string.lbl_subscription_expired), paidExpired.flags())
        assertEquals("subscription_expired_modal", paidExpired.dialogEventInformation.screenId)
        val trialExpired = homeStateFor("""{"isTrial":true,"endTime":$past}""")
        assertEquals(listOf(false, true, false, true, true, R.string.lbl_trial_expired), trialExpired.flags())
        assertEquals("trial_expired_modal", trialExpired.dialogEventInformation.screenId)
        assertEquals("status_expired_widget", trialExpired.bannerEventInformation.screenId)
        // The counts the home tiles show survive every copy.
        for (state in listOf(trial, paid, none, paidExpired, trialExpired)) {
            // The three counts are expected as the same strings for every plan.
            assertEquals(listOf("2", "/14", "12"), listOf(state.activeFilterCount, state.totalFilterCount, state.unlockedFilterCount))
        }
    }

    private fun HomeUIState.flags() =
        listOf(isSettingsVisible, isUpgradeVisible, showTrialBanner, showUnlockPremiumBanner, showModal, label)

    /** The filter settings as the server keeps them; a change is refused while failing is set. */
    private class Settings {
        // The server starts with one blocked tracker, "apple".
        var config = UserConfig(blockNativeTrackers = arrayListOf(NativeTracker("apple")))
        var failing = false

        // getUserConfig returns a copy with its own list, so edits the view model makes to its
        // list never change the server's; any other method throws with its name.
        val api = Proxy.newProxyInstance(DnsApi::class.java.classLoader, arrayOf(DnsApi::class.java)) { _, method, args ->
            when (method.name) {
                "getUserConfig" -> config.copy(blockNativeTrackers = ArrayList(config.blockNativeTrackers!!))
                "getStats" -> listOf(Stat("blocked", 7), Stat("allowed", 3))
                "setUserConfig" -> {
                    // While failing is set, the update is refused with HTTP 500 and an empty body,
                    // and config stays unchanged.
                    if (failing) throw HttpException(Response.error<Unit>(500, "".toResponseBody()))
                    // args[1] is the UserConfig argument; only its tracker list is kept.
                    config = config.copy(blockNativeTrackers = (args[1] as UserConfig).blockNativeTrackers)
                    Response.success(Unit)
                }
                else -> throw UnsupportedOperationException(method.name)
            }
        } as DnsApi
    }

    /**
     * Runs the main looper and sleeps 10 ms per pass until done holds or 5 seconds pass; the final
     * assert fails if it never held.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test
    fun aRefusedChangePutsTheServersSettingsBack() {
        val settings = Settings()
        val viewModel = PrivacyFiltersViewModel(
            ConfigurationRepository(store, SessionManagerImpl(store), settings.api),
            UserStateManager(store),
        )
        idleUntil { viewModel.protectionUpdates.value == SuccessFilterState.INSTANCE }
        // The proxy's getStats gives blocked 7 and allowed 3; lastUpdated is expected to be 7.
        assertEquals(7L, viewModel.lastUpdated)
        assertTrue(viewModel.nativeTrackerItems.first { it.id == "apple" }.checked)

        // The tracker list edits the view model's config in place before sending it (PrivacyListFragment).
        settings.failing = true
        // The list edited is the view model's own, so the list sent and the list held are the same
        // object.
        viewModel.userConfig!!.blockNativeTrackers!!.add(NativeTracker("samsung"))
        viewModel.updateConfig(UserConfig(blockNativeTrackers = viewModel.userConfig!!.blockNativeTrackers))
        // After the refusal the held list is back to the server's single entry, so "samsung" shows
        // unchecked.
        idleUntil { viewModel.configUpdates.value == FailureFilterState.INSTANCE && viewModel.userConfig!!.blockNativeTrackers!!.size == 1 }
        assertFalse(viewModel.nativeTrackerItems.first { it.id == "samsung" }.checked)

        settings.failing = false
        viewModel.userConfig!!.blockNativeTrackers!!.add(NativeTracker("samsung"))
        // With failing cleared, the same edit is stored and "samsung" stays checked.
        viewModel.updateConfig(UserConfig(blockNativeTrackers = viewModel.userConfig!!.blockNativeTrackers))
        idleUntil { viewModel.configUpdates.value == SuccessFilterState.INSTANCE }
        assertTrue(viewModel.nativeTrackerItems.first { it.id == "samsung" }.checked)
    }
}
