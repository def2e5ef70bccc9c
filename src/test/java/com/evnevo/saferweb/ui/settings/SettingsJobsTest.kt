package com.evnevo.saferweb.ui.settings

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.R
import com.evnevo.saferweb.analytics.PacTracker
import com.evnevo.saferweb.analytics.Tracker
import com.evnevo.saferweb.managers.LocaleManager
import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.local.StoreMarker
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.repo.network.ServiceGenerator
import com.evnevo.saferweb.repo.remote.ConfigurationRepository
import com.evnevo.saferweb.ui.custom.CustomSwitch
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.ui.privacyfilters.SuccessFilterState
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import datareporter.FailedState
import datareporter.ReporterManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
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
    private lateinit var server: StubServer
    private val settings = listOf("saferweb.udUrl", "saferweb.dnsUrl", "saferweb.analyticsEndpoint", "saferweb.analyticsKey")

    @Before
    fun pointTheAppAtTheStandIn() {
        ReporterManager.instance = null
        FailedState.instance = null
        server = StubServer.start(0)
        listOf(server.url(), server.url(), server.url() + "/analytics", "test-key")
            .forEachIndexed { i, value -> System.setProperty(settings[i], value) }
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    @After
    fun stop() {
        FailedState.instance?.close()
        server.stop()
        settings.forEach { System.clearProperty(it) }
    }

    private fun store() = GlobalContext.get().get<StoreMarker>() as DataPreferenceStorage

    private fun admin(path: String, json: String): JsonObject {
        val connection = URL(server.url() + path).openConnection(Proxy.NO_PROXY) as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        return JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject
    }

    private fun runUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what, done())
    }

    private fun navController(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    /** A paid account with an e-mail, signed in, terms accepted: the app starts on the main screen. */
    private fun mainScreen(): MainActivity = runBlocking {
        admin("/admin/users", """{"email":"ann@example.org","password":"pw","plan":"paid"}""")
        store().saveAuthToken(admin("/admin/tokens", """{"email":"ann@example.org","ttlSeconds":3600}""").get("token").asString)
        store().saveUserInfo(Gson().fromJson("""{"account":{"id":"a1"},"user":{"id":"u1"}}""", UserInfoResponseData::class.java))
        store().acceptTermsAndPrivacyPolicy(true)
        // OkHttp's auth interceptor is made once per process (ServiceGenerator): this test's store and repository
        ServiceGenerator.authInterceptorLazy.value.apply { preferenceStorage = store(); authDataRepository = GlobalContext.get().get() }
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // a screen class of another issue not in the build yet is shown as an empty fragment
        controller.get().supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment = try {
                super.instantiate(classLoader, className)
            } catch (e: Fragment.InstantiationException) {
                Fragment()
            }
        }
        val activity = controller.setup().get()
        runUntil("the main screen did not open: " + navController(activity).currentDestination) { navController(activity).currentDestination?.id == R.id.hostFragment }
        activity
    }

    /** The events that reached the analytics reporter's store, once there are count. */
    private fun events(count: Int): List<JsonObject> {
        val saver = (GlobalContext.get().get<Tracker>() as PacTracker).stream.saver
        fun stored() = FailedState.get(app).oldest("stream_name", 100)
            .map { JsonParser.parseString(it.json).asJsonObject.getAsJsonObject("data") }
        runUntil("fewer than $count events") { saver.executor.submit {}.get(); stored().size >= count }
        return stored()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun host(activity: MainActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as HostFragment

    /** The navigation controller of the tab that the main screen shows. */
    private fun tab(activity: MainActivity) =
        (host(activity).childFragmentManager.primaryNavigationFragment as NavHostFragment).navController

    /** The main screen with its settings tab open, its filter settings read from the server. */
    private fun settingsTab(): MainActivity {
        val activity = mainScreen()
        host(activity).binding.bottomNav.selectedItemId = R.id.navigation_settings
        idle()
        val filters = activity.getViewModel<PrivacyFiltersViewModel>()
        runUntil("the filter settings were not read") { filters.protectionUpdates.value == SuccessFilterState.INSTANCE }
        assertEquals(R.id.settingsFragment, tab(activity).currentDestination?.id)
        return activity
    }

    private fun open(activity: MainActivity, row: Int, destination: Int) {
        activity.findViewById<View>(row).performClick()
        idle()
        assertEquals(destination, tab(activity).currentDestination?.id)
    }

    @Test
    fun theSettingsMenuOpensGeneralAndAccountAndBackReturnsToTheStatusTab() {
        val activity = settingsTab()
        open(activity, R.id.textGeneral, R.id.settingsGeneral)
        tab(activity).navigateUp()
        idle()
        open(activity, R.id.textAccount, R.id.settingsAccount)
        tab(activity).navigateUp()
        idle()
        // back on the settings menu: the status tab
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.nav_main_graph, tab(activity).graph.id)
        assertTrue(events(1).any { it.getAsJsonObject("properties").get("screencomponentname")?.asString == "safer_web_connected_devices" })
    }

    private fun toggle(activity: MainActivity, row: Int): CustomSwitch =
        activity.findViewById<View>(row).findViewById(R.id.switchCompat)

    @Test
    fun generalKeepsNotificationsOnThePhoneAndTheOtherSwitchesOnTheServer() = runBlocking {
        val activity = settingsTab()
        val filters = activity.getViewModel<PrivacyFiltersViewModel>()
        open(activity, R.id.textGeneral, R.id.settingsGeneral)
        // notifications: on until opted out; the opt-out is stored on the phone. The others show the server's.
        val repository = GlobalContext.get().get<ConfigurationRepository>()
        fun UserConfig.switches() = listOf(enableBlockPage == true, enableEcs == true, enableCacheBoost == true)
        val before = repository.getConfiguration().switches()
        val rows = listOf(R.id.blockPage, R.id.ednsCabinet, R.id.cacheBoost)
        assertEquals(listOf(true) + before, (listOf(R.id.notifications) + rows).map { toggle(activity, it).isChecked })
        toggle(activity, R.id.notifications).binding.switchCompat.performClick()
        rows.forEach { row ->
            toggle(activity, row).binding.switchCompat.performClick()
            idle()
            runUntil("the setting was not applied") { filters.configUpdates.value == SuccessFilterState.INSTANCE }
        }
        runUntil("the opt-out was not stored") { runBlocking { store().isNotificationsDisabled() } }
        val after = before.map { !it }
        assertEquals(after, repository.getConfiguration().switches())
        // opened again, each switch shows the stored state
        tab(activity).navigateUp()
        idle()
        open(activity, R.id.textGeneral, R.id.settingsGeneral)
        runUntil("the opt-out was not shown") { !toggle(activity, R.id.notifications).isChecked }
        assertEquals(after, rows.map { toggle(activity, it).isChecked })
    }

    @Test
    fun accountShowsTheUserInfoAndChangesTheLanguage() = runBlocking {
        val activity = settingsTab()
        open(activity, R.id.textAccount, R.id.settingsAccount)
        val user = GlobalContext.get().get<SessionManager>().userInfoFlow.value
        val end = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(user.accountSubscription!!.endTime!! * 1000))
        val info = activity.findViewById<TextView>(R.id.textInfo).text.toString()
        assertEquals("${user.user!!.fullName}\nann@example.org\n\n${app.getString(R.string.app_name)}: Premium\nActive\n$end", info)
        // tapping the language shows the list, tapping again hides it
        val language = activity.findViewById<TextView>(R.id.tvCurrentLang)
        assertEquals("English", language.text.toString())
        val list = activity.findViewById<View>(R.id.llLang)
        language.performClick()
        assertEquals(View.VISIBLE, list.visibility)
        language.performClick()
        assertEquals(View.GONE, list.visibility)
        language.performClick()
        // the language in use: nothing happens
        activity.findViewById<View>(R.id.layoutEnglish).performClick()
        idle()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        // Hebrew: stored, applied, and MainActivity started again in it
        activity.findViewById<View>(R.id.layoutHebrew).performClick()
        idle()
        runUntil("MainActivity was not started again") { activity.isFinishing }
        assertEquals("iw", store().getSelectedLanguage())
        assertEquals("iw", LocaleManager.currentLanguage.value)
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val again = Robolectric.buildActivity(MainActivity::class.java, restart).setup().get()
        assertEquals("הגדרות", again.getString(R.string.settings_toolbar_title))
    }

    @Test
    fun aboutLinksOpenTheirPagesWithTheUserIdAndSendTheirEvents() {
        val activity = mainScreen()
        navController(activity).navigate(R.id.action_hostFragment_to_aboutFragment)
        shadowOf(Looper.getMainLooper()).idle()
        val userId = GlobalContext.get().get<SessionManager>().userId
        assertTrue(userId.isNotEmpty())
        val links = listOf(
            R.id.imageLinkedin to R.string.about_link_linkedin, R.id.imageFacebook to R.string.about_link_facebook,
            R.id.imageBlog to R.string.about_link_blog, R.id.imageTwitter to R.string.about_link_twitter,
            R.id.textContactUs to R.string.about_link_contact, R.id.textTermsOfUse to R.string.about_link_terms,
            R.id.textPrivacyPolicy to R.string.about_link_privacy,
        )
        val urls = links.map { app.getString(it.second).replace("{ruserid}", userId) }
        for ((view, _) in links) {
            activity.findViewById<View>(view).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(urls[links.indexOfFirst { it.first == view }], opened.dataString)
        }
        // each link's click event, with its element and page
        val clicks = events(9).map { it.getAsJsonObject("properties") }
            .filter { it.get("screenid")?.asString == "safer_web_about" && it.get("action")?.asString == "click" && it.has("screencomponentname") }
            .map { it.get("screencomponentname").asString to it.get("target_url").asString }
        val elements = listOf("linkedin_button", "facebook_button", "blog_button", "twitter_button", "contact_us_link", "terms_link", "privacy_link")
        assertEquals(elements.zip(urls), clicks)
    }
}
