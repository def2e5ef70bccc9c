/*
 * Drives the privacy, security and family tabs of MainActivity on Robolectric against the
 * StandInApp rule's server and reads back what the server stored. signedIn seeds a user of a plan,
 * optionally PATCHes settings, launches the activity and waits for the host and the filters' first
 * load; tab and opened then select a screen and wait for it. Each change goes through tap,
 * tapLink, a dialog button or a list row. saved then waits on the PrivacyFiltersViewModel's
 * configUpdates before stored() GETs the settings and events() lists the reported UI events.
 * token, credential and activity are set only by signedIn, so the helpers need it to have run
 * first.
 */
package com.evnevo.saferweb.ui.filters

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.R
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.ui.custom.CustomFilter
import com.evnevo.saferweb.ui.familyfilters.FamilyAppsListFragment
import com.evnevo.saferweb.ui.familyfilters.FamilyCategoryListFragment
import com.evnevo.saferweb.ui.familyfilters.FamilyFragment
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.privacyfilters.DefaultFilterState
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFragment
import com.evnevo.saferweb.ui.privacyfilters.PrivacyListFragment
import com.evnevo.saferweb.ui.privacyfilters.SuccessFilterState
import com.evnevo.saferweb.ui.securityfilters.SecurityFragment
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import java.net.Proxy
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The privacy, security and family tabs (issue 10) as a signed-in user reaches them in the host,
 * against stubs/server: what the screens show of the user's settings, what their switches, lists and
 * links store on the server, the premium gate, the reset with its confirmation, and back.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class FilterScreensTest {
    /**
     * Used only to read string resources for the success message check.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    @get:Rule val standIn = StandInApp(auth = true)
    /**
     * lateinit: reading token or credential before signedIn throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var token: String
    private lateinit var credential: String
    private lateinit var activity: MainActivity

    /**
     * Any method other than PATCH sends a GET, the OkHttp builder's default, and the token goes
     * into Authorization exactly as the store holds it. NO_PROXY keeps system proxy settings out
     * of these direct calls, and use closes the response once its body is read.
     */
    private fun call(method: String, path: String, json: String? = null): String {
        val builder = Request.Builder().url(standIn.server.url() + path).header("Authorization", token)
        if (method == "PATCH") builder.patch(json!!.toRequestBody())
        return OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build().newCall(builder.build()).execute().use { it.body!!.string() }
    }

    /** The filter settings the stand-in keeps for the signed-in user. */
    private fun stored(): JsonObject = JsonParser.parseString(call("GET", "/api/3/settings/$credential")).asJsonObject

    /** A user of this plan (with these settings on the server), signed in with the terms accepted: the host's status tab. */
    private fun signedIn(plan: String, settings: String? = null) {
        credential = standIn.signedIn(""""email":"$plan@example.org","password":"pw"""", plan).get("credentialId").asString
        token = runBlocking { standIn.store().getAuthToken()!! }
        // Settings are patched before launch, so the screens' first load already reads them.
        settings?.let { call("PATCH", "/api/3/settings/$credential", it) }
        activity = standIn.launch()
        standIn.runUntil("the host is shown") { host() != null }
        // the filters' first load (the host starts it), so that a tab's own load is the one a tab waits for
        standIn.runUntil("the settings are loaded") { viewModel().protectionUpdates.value == SuccessFilterState.INSTANCE }
    }

    private fun host() = standIn.screen(activity) as? HostFragment

    private fun viewModel() = activity.getViewModel<PrivacyFiltersViewModel>()

    /** The screen shown in the host's tab. */
    private fun screen(): Fragment? = (host()!!.childFragmentManager.findFragmentById(R.id.fragmentContainerView) as? NavHostFragment)
        ?.childFragmentManager?.fragments?.lastOrNull()

    /** Opens a tab from the bottom bar; its screen shows the server's settings. */
    private inline fun <reified T : Fragment> tab(item: Int): T {
        // Setting selectedItemId selects the item as a tap on the bar would, so the host's own
        // selection handling runs.
        host()!!.binding.bottomNav.selectedItemId = item
        return opened<T>()
    }

    private inline fun <reified T : Fragment> opened(): T {
        // The screen must be of type T and resumed, not just added; the unchecked cast below holds
        // because this wait passed.
        standIn.runUntil("the screen is shown") { screen() is T && screen()!!.isResumed }
        standIn.runUntil("the settings are loaded") { viewModel().protectionUpdates.value == SuccessFilterState.INSTANCE }
        idle()
        return screen() as T
    }

    /**
     * Five rounds of standIn.idle with 20 ms sleeps give work on other threads about 100 ms of
     * real time to post back to the main looper, and the next idle runs each post.
     */
    private fun idle() = repeat(5) { standIn.idle(); Thread.sleep(20) }

    /** Waits until the change just made has been stored or refused, and the screen has taken the result. */
    private fun saved() {
        // Any state other than DefaultFilterState ends the wait, so a refusal ends it as a success
        // does; if configUpdates is already in another state, it returns at once.
        standIn.runUntil("the change is answered") { viewModel().configUpdates.value != DefaultFilterState.INSTANCE }
        idle()
    }

    /** Taps a filter's switch as a user does. */
    private fun tap(filter: CustomFilter) {
        // Clicks the inner SwitchCompat, the view whose click CustomSwitch handles, then runs the
        // tasks queued on the main looper once.
        filter.binding.toggle.binding.switchCompat.performClick()
        standIn.idle()
    }

    /** Taps the linked words of a screen's "recommended settings" text. */
    private fun tapLink(text: TextView) {
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).single().onClick(text)
        standIn.idle()
    }

    /**
     * Takes the latest dialog Robolectric saw shown; the cast fails if that is not an AlertDialog.
     */
    private fun resetDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** The rows of a manage list, laid out. */
    private fun rows(list: RecyclerView): List<SwitchMaterial> {
        // An exact size of 1080 by 10000 px lays out all rows at once.
        // findViewHolderForAdapterPosition is null for rows not laid out, so with 33 apps each row
        // must stay under about 303 px (10000 / 33), or the !! throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 10000)
        // findViewById's type is inferred from the return type, so each row's R.id.toggle is taken
        // as a SwitchMaterial.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById(R.id.toggle) }
    }

    /** Each UI event the reporter has stored so far, as "event action element". */
    private fun events(): List<String> = standIn.events()
        .map { it.get("event").asString + " " + it.getAsJsonObject("properties").let { p -> p.get("action")?.asString + " " + p.get("screencomponentname")?.asString } }

    @Test
    fun privacyShowsTheUsersFiltersAndStoresEachToggle() {
        // With block_affiliate_and_tracking_links patched to false, the four filters read true,
        // true, false, true in the order listed, and the tracker summary counts 0 of 8 vendors
        // blocked.
        signedIn("paid", """{"block_affiliate_and_tracking_links":false}""")
        val privacy = tab<PrivacyFragment>(R.id.navigation_privacy)
        val filters = privacy.binding.run { listOf(blockAds, blockAdvanceAds, blockAffiliate, blockTrackers) }
        assertEquals(listOf(true, true, false, true), filters.map { it.isChecked() })
        assertTrue(privacy.binding.manageLayout.binding.textDescription.text.contains("0 out of 8"))

        val affiliate = privacy.binding.blockAffiliate
        tap(affiliate)
        // the spinner turns while the change is saved
        assertEquals(View.VISIBLE, affiliate.binding.toggle.progressIndicator.visibility)
        saved()
        assertTrue(stored().get("block_affiliate_and_tracking_links").asBoolean)
        assertTrue("ui_action toggle_off block_affiliate_and_tracking" in events())
        // a second change: the switch stays as tapped while it is saved (no flick back to the old value)
        val shown = mutableListOf<Boolean>()
        affiliate.binding.toggle.binding.switchCompat.setOnCheckedChangeListener { _, checked -> shown += checked }
        // Advancing one second lets CustomSwitch's post-click block lapse, so the second tap is
        // accepted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        tap(affiliate)
        saved()
        assertFalse(stored().get("block_affiliate_and_tracking_links").asBoolean)
        // The listener was attached after the first save, so only the second tap is recorded: one
        // change, to false, with no flick back to true.
        assertEquals(listOf(false), shown)
    }

    @Test
    fun aRefusedChangePutsTheOldValueBack() {
        signedIn("paid")
        val privacy = tab<PrivacyFragment>(R.id.navigation_privacy)
        val shown = mutableListOf<Boolean>()
        privacy.binding.blockAds.binding.toggle.binding.switchCompat.setOnCheckedChangeListener { _, checked -> shown += checked }
        // With the server stopped the PATCH fails, so the change is refused.
        standIn.server.stop()
        tap(privacy.binding.blockAds)
        saved()
        // switched off by the tap, and on again when the server refused
        assertEquals(listOf(false, true), shown)
    }

    @Test
    fun premiumFiltersListsAndResetsAskAnUnpaidUserToUnlock() {
        // Plan "none" is the unpaid case: the premium label shows on every privacy filter except
        // blockAds.
        signedIn("none")
        val privacy = tab<PrivacyFragment>(R.id.navigation_privacy)
        // Finds the unlock dialog by tag in the fragment's child manager and dismisses it at once,
        // so the next check starts without one. It returns whether the dialog was there.
        fun unlockShown(fragment: Fragment) = fragment.childFragmentManager.findFragmentByTag("DialogUnlockPremium").also {
            (it as? androidx.fragment.app.DialogFragment)?.dismissNow()
        } != null
        assertEquals(listOf(false, true, true, true), privacy.binding.run { listOf(blockAds, blockAdvanceAds, blockAffiliate, blockTrackers) }.map { it.premiumLabelVisible })
        tap(privacy.binding.blockAdvanceAds)
        idle()
        assertTrue(unlockShown(privacy))
        assertFalse(privacy.binding.blockAdvanceAds.isChecked())
        assertFalse(stored().get("block_ads_and_trackers").asBoolean)
        // the basic filter is not gated
        tap(privacy.binding.blockAds)
        saved()
        assertFalse(unlockShown(privacy))
        assertFalse(stored().get("basic_ads_block").asBoolean)
        // the tracker list is premium
        privacy.binding.manageLayout.binding.buttonManage.performClick()
        idle()
        assertTrue(unlockShown(privacy))
        assertTrue(screen() is PrivacyFragment)
        // so is the security tab's reset
        val security = tab<SecurityFragment>(R.id.navigation_security)
        tapLink(security.binding.textDefaultSettings)
        assertTrue(unlockShown(security))
    }

    @Test
    fun theTrackerListStoresEachVendorAndTheSummaryFollows() {
        // a server that holds no list: the first tracker starts one
        signedIn("paid", """{"block_native_trackers":null}""")
        val privacy = tab<PrivacyFragment>(R.id.navigation_privacy)
        privacy.binding.manageLayout.binding.buttonManage.performClick()
        val list = opened<PrivacyListFragment>()
        val switches = rows(list.requireView().findViewById(R.id.list))
        // Eight vendor rows; each tap below adds or removes one vendor id in the server's list.
        assertEquals(8, switches.size)
        fun blocked() = stored().get("block_native_trackers").asJsonArray.map { it.asJsonObject.get("id").asString }
        switches[2].performClick()
        saved()
        assertEquals(listOf("samsung"), blocked())
        switches[1].performClick()
        saved()
        // Vendors are appended in tap order: row 2's id first, then row 1's.
        assertEquals(listOf("samsung", "apple"), blocked())
        // switched off again: the vendor leaves the list
        rows(list.requireView().findViewById(R.id.list))[2].performClick()
        saved()
        assertEquals(listOf("apple"), blocked())
        assertTrue("ui_action toggle_on block_samsung" in events())

        activity.onBackPressedDispatcher.onBackPressed()
        val back = opened<PrivacyFragment>()
        // One vendor is left blocked, so the privacy summary reads 1 of 8.
        assertTrue(back.binding.manageLayout.binding.textDescription.text.contains("1 out of 8"))
    }

    @Test
    fun recommendedSettingsAskToConfirmThenResetTheDefaults() {
        signedIn("paid", """{"block_affiliate_and_tracking_links":false}""")
        val privacy = tab<PrivacyFragment>(R.id.navigation_privacy)
        tapLink(privacy.binding.textDefaultSettings)
        // The negative button closes the dialog without a reset, so the patched false stays on the
        // server.
        resetDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(stored().get("block_affiliate_and_tracking_links").asBoolean)
        tapLink(privacy.binding.textDefaultSettings)
        resetDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        saved()
        assertTrue(stored().get("block_affiliate_and_tracking_links").asBoolean)
        assertTrue(privacy.binding.blockAffiliate.isChecked())
        assertTrue("ui_action click set_recommended_settings" in events())
    }

    @Test
    fun backOnEachFilterTabReturnsToTheStatusTab() {
        signedIn("paid")
        for (item in listOf(R.id.navigation_privacy, R.id.navigation_security, R.id.navigation_family)) {
            host()!!.binding.bottomNav.selectedItemId = item
            // Accepts any of the three filter screens, whichever the selected item opens.
            standIn.runUntil("the tab is shown") { screen().let { it is PrivacyFragment || it is SecurityFragment || it is FamilyFragment } }
            idle()
            activity.onBackPressedDispatcher.onBackPressed()
            idle()
            // Back from a filter tab selects HOME and puts the main nav graph back in the host's
            // view model.
            assertEquals("HOME", host()!!.selectedTab)
            assertEquals(R.navigation.nav_main_graph, host()!!.viewModel.navGraphId)
        }
    }

    @Test
    fun securityStoresItsTogglesAndResets() {
        // Both patched keys show as false in the first and third switches; the reset later turns
        // smart_threat_intelligence_feeds back on.
        signedIn("paid", """{"cryptojacking_protection":false,"smart_threat_intelligence_feeds":false}""")
        val security = tab<SecurityFragment>(R.id.navigation_security)
        val filters = security.binding.run { listOf(smartIntelligence, googleSafeBrowsing, cryptojackingProtection, analysisProtection) }
        assertEquals(listOf(false, true, false, true), filters.map { it.isChecked() })
        tap(security.binding.cryptojackingProtection)
        saved()
        assertTrue(stored().get("cryptojacking_protection").asBoolean)
        assertTrue("ui_action toggle_off cryptojacking" in events())
        tapLink(security.binding.textDefaultSettings)
        resetDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        saved()
        assertTrue(stored().get("smart_threat_intelligence_feeds").asBoolean)
        assertTrue(security.binding.smartIntelligence.isChecked())
    }

    @Test
    fun familyStoresItsTogglesAndResets() {
        signedIn("paid")
        val family = tab<FamilyFragment>(R.id.navigation_family)
        val filters = family.binding.run { listOf(blockChildAbuse, enableYoutubeRestrictedMode, enableSafeSearch) }
        // The defaults for a fresh paid user are child abuse blocking on and the restricted mode
        // and safe search switches off, with 0 of 33 apps blocked.
        assertEquals(listOf(true, false, false), filters.map { it.isChecked() })
        assertTrue(family.binding.manageAppsLayout.binding.textDescription.text.contains("0 out of 33"))
        tap(family.binding.enableSafeSearch)
        saved()
        assertTrue(stored().get("enable_safe_search").asBoolean)
        // the toggle's state is the event's action, as on the other tabs
        assertTrue("ui_action toggle_off enable_safesearch" in events())
        tapLink(family.binding.textDefaultSettings)
        resetDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        saved()
        // The reset puts safe search back to its default of off.
        assertFalse(stored().get("enable_safe_search").asBoolean)
        assertFalse(family.binding.enableSafeSearch.isChecked())
    }

    @Test
    fun theAppsListStoresBlockedAppsAndScrolls() {
        signedIn("paid")
        val family = tab<FamilyFragment>(R.id.navigation_family)
        family.binding.manageAppsLayout.binding.buttonManage.performClick()
        val apps = opened<FamilyAppsListFragment>()
        val list = apps.requireView().findViewById<RecyclerView>(R.id.list)
        // it scrolls: setting the adapter lifts the suppressed layout
        assertFalse(list.isLayoutSuppressed)
        val switches = rows(list)
        assertEquals(33, switches.size)
        switches[0].performClick()
        saved()
        // The stored array is compared as text, so the field order the server sends, id before
        // active here, is part of the check.
        assertEquals("""[{"id":"tiktok","active":true}]""", stored().get("blocked_apps").toString())
    }

    @Test
    fun theCategoriesListStoresBlockedCategoriesAndReportsOnlyASave() {
        signedIn("paid")
        val family = tab<FamilyFragment>(R.id.navigation_family)
        tap(family.binding.enableSafeSearch)
        saved()
        family.binding.manageContentLayout.binding.buttonManage.performClick()
        val categories = opened<FamilyCategoryListFragment>()
        val success = app.getString(R.string.toast_title_success)
        // opening the list after an earlier save shows no success message
        assertFalse(success in standIn.texts(activity.window.decorView))
        rows(categories.requireView().findViewById(R.id.list))[0].performClick()
        saved()
        // Here active comes before id; the text comparison follows each list's own field order.
        assertEquals("""[{"active":true,"id":"gambling"}]""", stored().get("blocked_categories").toString())
        // The success text appears only after a category save made on this screen.
        assertTrue(success in standIn.texts(activity.window.decorView))
    }
}
