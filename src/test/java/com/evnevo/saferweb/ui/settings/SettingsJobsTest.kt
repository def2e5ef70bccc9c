/*
 * Drives the settings tab, its general and account screens, and the about screen of a signed-in
 * user through MainActivity under Robolectric. It checks where navigation lands, what the switches
 * and texts show, what the configuration repository and the local store hold afterwards, and which
 * analytics events arrive. Every test starts with mainScreen, which signs in before launching, and
 * most go on through settingsTab, which picks the settings item and waits for
 * PrivacyFiltersViewModel to read the filters. The helpers tab and open read the destination from
 * the primary NavHostFragment of HostFragment, so they work only once the host is shown, and each
 * click is followed by standIn.idle before any assertion.
 */
package com.evnevo.saferweb.ui.settings

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.R
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.managers.LocaleManager
import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.remote.ConfigurationRepository
import com.evnevo.saferweb.ui.custom.CustomSwitch
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.ui.privacyfilters.SuccessFilterState
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The settings tab (general, account, language) and the about screen, as a signed-in user reaches
 * them from the main screen, against stubs/server.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class SettingsJobsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    @get:Rule val standIn = StandInApp(auth = true)

    /** A paid account with an e-mail, signed in, terms accepted: the app starts on the main screen. */
    private fun mainScreen(): MainActivity {
        // The sign-in has to come before launch so the start-up finds the stored account and
        // routes to the host.
        standIn.signedIn()
        val activity = standIn.launch()
        // The string is the message given to runUntil for the case where the destination never
        // becomes hostFragment.
        standIn.runUntil("the main screen did not open") { standIn.destination(activity) == R.id.hostFragment }
        return activity
    }

    /** The events that reached the analytics reporter's store, once there are count. */
    private fun events(count: Int): List<JsonObject> {
        standIn.runUntil("fewer than $count events") { standIn.events().size >= count }
        // The whole list is returned, not just count entries, so callers can search every event
        // received so far.
        return standIn.events()
    }

    /**
     * The cast holds only while HostFragment is the current screen, so callers reach it after
     * mainScreen.
     */
    private fun host(activity: MainActivity) = standIn.screen(activity) as HostFragment

    /** The navigation controller of the tab that the main screen shows. */
    private fun tab(activity: MainActivity) =
        (host(activity).childFragmentManager.primaryNavigationFragment as NavHostFragment).navController

    /** The main screen with its settings tab open, its filter settings read from the server. */
    private fun settingsTab(): MainActivity {
        val activity = mainScreen()
        // Setting selectedItemId acts like a tap on the settings item; idle lets the tab's
        // navigation run before the view model is read.
        host(activity).binding.bottomNav.selectedItemId = R.id.navigation_settings
        standIn.idle()
        val filters = activity.getViewModel<PrivacyFiltersViewModel>()
        // The wait ends only when protectionUpdates equals SuccessFilterState.INSTANCE, meaning
        // the filter settings were fetched.
        standIn.runUntil("the filter settings were not read") { filters.protectionUpdates.value == SuccessFilterState.INSTANCE }
        assertEquals(R.id.settingsFragment, tab(activity).currentDestination?.id)
        return activity
    }

    /**
     * Clicks the row, lets the main looper run, and asserts the tab reached destination, so one
     * call both opens a screen and checks that the row leads there.
     */
    private fun open(activity: MainActivity, row: Int, destination: Int) {
        activity.findViewById<View>(row).performClick()
        standIn.idle()
        assertEquals(destination, tab(activity).currentDestination?.id)
    }

    @Test
    fun theSettingsMenuOpensGeneralAndAccountAndBackReturnsToTheStatusTab() {
        val activity = settingsTab()
        open(activity, R.id.textGeneral, R.id.settingsGeneral)
        // navigateUp returns to the settings menu so the next row can be found and clicked.
        tab(activity).navigateUp()
        standIn.idle()
        open(activity, R.id.textAccount, R.id.settingsAccount)
        tab(activity).navigateUp()
        standIn.idle()
        // back on the settings menu: the status tab
        activity.onBackPressedDispatcher.onBackPressed()
        standIn.idle()
        // After back on the menu, the tab controller's graph must be nav_main_graph.
        assertEquals(R.id.nav_main_graph, tab(activity).graph.id)
        // events(1) only waits for a first event; any of the events received may carry the
        // connected-devices component name.
        assertTrue(events(1).any { it.getAsJsonObject("properties").get("screencomponentname")?.asString == "safer_web_connected_devices" })
    }

    /**
     * Each settings row holds a CustomSwitch with the id switchCompat, so the row id selects which
     * switch is returned.
     */
    private fun toggle(activity: MainActivity, row: Int): CustomSwitch =
        activity.findViewById<View>(row).findViewById(R.id.switchCompat)

    @Test
    fun generalKeepsNotificationsOnThePhoneAndTheOtherSwitchesOnTheServer() = runBlocking {
        val activity = settingsTab()
        val filters = activity.getViewModel<PrivacyFiltersViewModel>()
        open(activity, R.id.textGeneral, R.id.settingsGeneral)
        // notifications: on until opted out; the opt-out is stored on the phone. The others show the server's.
        val repository = GlobalContext.get().get<ConfigurationRepository>()
        // A null field counts as off, so a config missing a switch compares as false.
        fun UserConfig.switches() = listOf(enableBlockPage == true, enableEcs == true, enableCacheBoost == true)
        val before = repository.getConfiguration().switches()
        val rows = listOf(R.id.blockPage, R.id.ednsCabinet, R.id.cacheBoost)
        // Notifications are expected on first, then the three server values in the same order as
        // rows.
        assertEquals(listOf(true) + before, (listOf(R.id.notifications) + rows).map { toggle(activity, it).isChecked })
        // The click goes to the inner switch of the CustomSwitch binding, as a user's tap would.
        toggle(activity, R.id.notifications).binding.switchCompat.performClick()
        rows.forEach { row ->
            toggle(activity, row).binding.switchCompat.performClick()
            standIn.idle()
            // Each change is awaited before the next click, so the three server updates run one at
            // a time.
            standIn.runUntil("the setting was not applied") { filters.configUpdates.value == SuccessFilterState.INSTANCE }
        }
        // runBlocking is needed here because isNotificationsDisabled is a suspend function and the
        // condition is a plain lambda.
        standIn.runUntil("the opt-out was not stored") { runBlocking { standIn.store().isNotificationsDisabled() } }
        // Each server switch was clicked once, so each value is expected flipped; for example
        // [false, true, false] becomes [true, false, true].
        val after = before.map { !it }
        assertEquals(after, repository.getConfiguration().switches())
        // opened again, each switch shows the stored state
        tab(activity).navigateUp()
        standIn.idle()
        open(activity, R.id.textGeneral, R.id.settingsGeneral)
        // The notifications switch is awaited with runUntil, while the server switches are
        // asserted straight after.
        standIn.runUntil("the opt-out was not shown") { !toggle(activity, R.id.notifications).isChecked }
        assertEquals(after, rows.map { toggle(activity, it).isChecked })
    }

    @Test
    fun accountShowsTheUserInfoAndChangesTheLanguage() = runBlocking {
        val activity = settingsTab()
        open(activity, R.id.textAccount, R.id.settingsAccount)
        val user = GlobalContext.get().get<SessionManager>().userInfoFlow.value
        // endTime is in seconds, hence the factor 1000 for Date; for example 1700000000 becomes
        // 1700000000000 ms and is formatted day/month/year in the default locale.
        val end = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(user.accountSubscription!!.endTime!! * 1000))
        val info = activity.findViewById<TextView>(R.id.textInfo).text.toString()
        // The expected text is name, e-mail, a blank line, the app name with the plan, the status
        // and the end date, joined by newlines.
        assertEquals("${user.user!!.fullName}\nann@example.org\n\n${app.getString(R.string.app_name)}: Premium\nActive\n$end", info)
        // tapping the language shows the list, tapping again hides it
        val language = activity.findViewById<TextView>(R.id.tvCurrentLang)
        assertEquals("English", language.text.toString())
        val list = activity.findViewById<View>(R.id.llLang)
        language.performClick()
        assertEquals(View.VISIBLE, list.visibility)
        language.performClick()
        assertEquals(View.GONE, list.visibility)
        // A third tap opens the list again so the language rows can be clicked.
        language.performClick()
        // the language in use: nothing happens
        activity.findViewById<View>(R.id.layoutEnglish).performClick()
        standIn.idle()
        // No intent was recorded, so choosing the language already in use does not restart the
        // activity.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // Hebrew: stored, applied, and MainActivity started again in it
        activity.findViewById<View>(R.id.layoutHebrew).performClick()
        standIn.idle()
        standIn.runUntil("MainActivity was not started again") { activity.isFinishing }
        assertEquals("iw", standIn.store().getSelectedLanguage())
        assertEquals("iw", LocaleManager.currentLanguage.value)
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        // The flag is tested by mask because the intent may carry other flags as well.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Robolectric only records the intent, so the new activity is built from it by hand; its
        // Hebrew string shows the stored language is applied when it is created.
        val again = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertEquals("הגדרות", again.getString(R.string.settings_toolbar_title))
    }

    @Test
    fun aboutLinksOpenTheirPagesWithTheUserIdAndSendTheirEvents() {
        val activity = mainScreen()
        // Navigates the activity's top-level controller straight to the about screen from the
        // host.
        standIn.navHost(activity).navController.navigate(R.id.action_hostFragment_to_aboutFragment)
        standIn.idle()
        val userId = GlobalContext.get().get<SessionManager>().userId
        // A non-empty id makes the replace below change each link; with an empty one the check
        // could not tell.
        assertTrue(userId.isNotEmpty())
        val links = listOf(
            R.id.imageLinkedin to R.string.about_link_linkedin, R.id.imageFacebook to R.string.about_link_facebook,
            R.id.imageBlog to R.string.about_link_blog, R.id.imageTwitter to R.string.about_link_twitter,
            R.id.textContactUs to R.string.about_link_contact, R.id.textTermsOfUse to R.string.about_link_terms,
            R.id.textPrivacyPolicy to R.string.about_link_privacy,
        )
        // Each link string has {ruserid} replaced by the user id, in the same order as links.
        val urls = links.map { app.getString(it.second).replace("{ruserid}", userId) }
        for ((view, _) in links) {
            activity.findViewById<View>(view).performClick()
            standIn.idle()
            // nextStartedActivity removes the recorded intent, so each pass reads only the one its
            // own click started.
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(urls[links.indexOfFirst { it.first == view }], opened.dataString)
        }
        // each link's click event, with its element and page
        val clicks = events(9).map { it.getAsJsonObject("properties") }
            .filter { it.get("screenid")?.asString == "safer_web_about" && it.get("action")?.asString == "click" && it.has("screencomponentname") }
            .map { it.get("screencomponentname").asString to it.get("target_url").asString }
        val elements = listOf("linkedin_button", "facebook_button", "blog_button", "twitter_button", "contact_us_link", "terms_link", "privacy_link")
        // zip pairs each element name with its URL by position, the order the links were clicked.
        assertEquals(elements.zip(urls), clicks)
    }
}
