package com.evnevo.saferweb.ui.home

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import app.binding.DialogUnlockPremiumBinding
import com.evnevo.saferweb.R
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.databinding.DialogExpiredBinding
import com.evnevo.saferweb.repo.model.dto.userinfo.UserInfoResponseData
import com.evnevo.saferweb.ui.dialogs.expired.DialogExpired
import com.evnevo.saferweb.ui.dialogs.unlockpremium.DialogUnlockPremium
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.utils.DebouncedClickListener
import com.evnevo.saferweb.vpn.DNSFilterService
import com.evnevo.saferweb.vpn.VpnDependencies
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowVpnService
import org.xbill.DNS.DClass
import org.xbill.DNS.Message
import org.xbill.DNS.Name
import org.xbill.DNS.Rcode
import org.xbill.DNS.Record
import org.xbill.DNS.Type
import stubtun.ShadowVpnBuilder
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.nio.ByteBuffer
import java.time.Duration

/**
 * The status tab (HomeFragment in HostFragment, as the start-up opens it for a signed-in user) and the
 * subscription dialogs, against stubs/server; the VPN consent and the tun are Robolectric's and stubs/tun's.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowVpnBuilder::class])
class HomeScreenTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    @get:Rule val standIn = StandInApp(StandInApp.ALL, auth = true)

    @Before
    fun filterOffAndTapsAllowed() {
        DNSFilterService.isRunning = false
        DebouncedClickListener.lastClickTime = SystemClock.elapsedRealtime() - 1000
    }

    private fun find(manager: FragmentManager): HomeFragment? =
        manager.fragments.firstNotNullOfOrNull { it as? HomeFragment ?: find(it.childFragmentManager) }

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val home get() = find(activity.supportFragmentManager)!!

    /** Starts the app and waits for the status tab with the user's data. */
    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        standIn.runUntil("the status tab shows the user") { find(activity.supportFragmentManager)?.isResumed == true && toolbarTitle() == "User 1" }
        settle()
    }

    /** Lets the store's reads of a resume (the switch's state, the user info) reach the screen. */
    private fun settle() = repeat(10) {
        standIn.idle()
        Thread.sleep(20)
    }

    /** The app goes to the background and comes back: the status tab starts again. */
    private fun restart() {
        controller.pause().stop().restart().resume()
        standIn.idle()
    }

    private fun toolbarTitle() = activity.binding.textSignUpTitle.binding.textTitle.text.toString()

    /** A tap, a second after the one before (taps within 800 ms of a debounced one are dropped). */
    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.performClick()
        standIn.idle()
    }

    /** The address of the next browser page the app opens. */
    private fun openedLink(): String {
        var intent: Intent? = null
        standIn.runUntil("a link is opened") { intent = intent ?: shadowOf(app).nextStartedActivity; intent != null }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        return intent!!.dataString!!
    }

    /** The next DNS filter command the app sends (null if none). */
    private fun filterCommand(): String? {
        standIn.idle()
        return shadowOf(app).nextStartedService?.also {
            assertEquals(DNSFilterService::class.java.name, it.component!!.className)
        }?.action
    }

    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    private fun visible(view: View) = view.visibility == View.VISIBLE

    @Test
    fun theSwitchAsksConsentStoresProtectionStartsOrStopsTheFilterAndShowsTheStoredStateOnReturn() = runBlocking {
        standIn.signedIn(plan = "paid")
        start()
        val binding = home.binding
        assertFalse(binding.switchCompat.isChecked)
        assertTrue(visible(binding.textOff) && !visible(binding.textOn))

        // on: the system's consent first; once given, protection is stored on and the filter starts
        click(binding.switchCompat)
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
        assertEquals("com.evnevo.saferweb.start", filterCommand())
        assertTrue(standIn.store().isProtectionEnabled())
        assertTrue(visible(binding.textOn) && !visible(binding.textOff))

        // off: stored off, the filter stops, the labels follow
        click(binding.switchCompat)
        assertEquals("com.evnevo.saferweb.stop", filterCommand())
        assertFalse(standIn.store().isProtectionEnabled())
        assertTrue(visible(binding.textOff) && !visible(binding.textOn))

        // consent refused: the switch goes back off, and so does the stored flag
        click(binding.switchCompat)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        standIn.idle()
        assertFalse(binding.switchCompat.isChecked)
        assertFalse(standIn.store().isProtectionEnabled())
        assertEquals("com.evnevo.saferweb.stop", filterCommand())

        // back on the tab with protection stored on (and consent kept): the switch shows it, the filter runs
        standIn.store().setProtectionEnabled(true)
        ShadowVpnService.setPrepareResult(null)
        controller.pause().stop().destroy()
        start()
        standIn.runUntil("the switch shows the stored state") { home.binding.switchCompat.isChecked }
        assertTrue(visible(home.binding.textOn))
        assertEquals("com.evnevo.saferweb.start", filterCommand())
    }

    @Test
    fun withConsentGivenTheSwitchOnFiltersABlockedNameThroughTheTunnel() {
        standIn.signedIn(plan = "paid")
        ShadowVpnService.setPrepareResult(null)
        start()
        val blocked = GlobalContext.get().get<VpnDependencies>().blockDomainManager.blockedDomains
        standIn.runUntil("the block lists are loaded") { blocked.contains("ads.example.com") }

        click(home.binding.switchCompat)
        standIn.idle()
        val command = shadowOf(app).nextStartedService
        assertEquals("com.evnevo.saferweb.start", command.action)
        val service = Robolectric.buildService(DNSFilterService::class.java).create().withIntent(command).startCommand(0, 1)
        assertTrue(DNSFilterService.isRunning)

        val tun = ShadowVpnBuilder.peer()!!.apply { soTimeout = 20_000 }
        assertEquals(Rcode.NXDOMAIN, ask(tun, "ads.example.com").rcode)
        assertEquals(Rcode.NOERROR, ask(tun, "www.example.com").rcode)

        // off: the filter stops
        click(home.binding.switchCompat)
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        assertFalse(DNSFilterService.isRunning)
    }

    @Test
    fun statusIconsCountersBlockedCountAndToolbarFollowTheUsersSettingsAndTheSwitch() = runBlocking {
        // a plan without premium: the free settings, the upgrade tile with its counts
        standIn.signedIn(plan = "none")
        ShadowVpnService.setPrepareResult(null)
        start()
        val binding = home.binding
        val icons = listOf(binding.imageStatusFamily, binding.imageStatusPrivacy, binding.imageStatusSecurity)
        assertEquals(List(3) { R.drawable.ic_x }, icons.map(::icon))
        click(binding.switchCompat)
        assertEquals(List(3) { R.drawable.ic_v }, icons.map(::icon))
        assertTrue(visible(binding.constraintLayoutUpgrade) && !visible(binding.constraintLayoutSettings))
        assertEquals("2", binding.tvAvailableFiltersCount.text.toString())
        assertEquals("/14", binding.tvTotalFiltersCount.text.toString())
        assertEquals("Unlock 12 more filters", binding.tvUnlockMoreFilters.text.toString())

        // the toolbar: the user's name and the menu button
        assertEquals("User 1", toolbarTitle())
        assertTrue(visible(activity.binding.textSignUpTitle.binding.imageLeftMenu))

        // a minute later the tab shows what changed on the server: a blocked query, the privacy filter off
        assertEquals("0", binding.textBlockedAppsCount.text.toString())
        val token = standIn.store().getAuthToken()!!
        fun call(method: String, path: String, type: String, body: ByteArray) = OkHttpClient().newCall(
            Request.Builder().url(standIn.server.url() + path).header("Authorization", token)
                .method(method, body.toRequestBody(type.toMediaType())).build()
        ).execute().use { assertTrue(it.isSuccessful) }
        call("POST", "/dns-query/cred-1", "application/dns-message",
            Message.newQuery(Record.newRecord(Name.fromString("ads.example.com."), Type.A, DClass.IN)).toWire())
        call("PATCH", "/api/3/settings/cred-1", "application/json", """{"basic_ads_block":false}""".toByteArray())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        standIn.runUntil("the tab is refreshed") { binding.textBlockedAppsCount.text.toString() == "1" }
        assertEquals(listOf(R.drawable.ic_v, R.drawable.ic_x, R.drawable.ic_v), icons.map(::icon))

        // the premium filters stay locked: the unlock-premium dialog instead of the action
        var ran = false
        home.guardPremiumAction { ran = true }
        standIn.idle()
        assertFalse(ran)
        assertTrue(home.childFragmentManager.findFragmentByTag("DialogUnlockPremium") is DialogUnlockPremium)
    }

    @Test
    fun eachTileOpensItsOwnTab() {
        standIn.signedIn(plan = "paid")
        start()
        val host = home.parentFragment!!.parentFragment as HostFragment
        for ((tile, tab, graph) in listOf(
            Triple(R.id.constraintLayoutPrivacy, R.id.navigation_privacy, R.navigation.nav_privacy_graph),
            Triple(R.id.constraintLayoutFamily, R.id.navigation_family, R.navigation.nav_family_graph),
            Triple(R.id.constraintLayoutSecurity, R.id.navigation_security, R.navigation.nav_security_graph),
        )) {
            // from the status tab, as the tabs' back button (or the FAB) opens it
            click(host.binding.backButton)
            click(home.requireView().findViewById(tile))
            assertEquals(tab.toString(), host.selectedTab)
            assertEquals(graph, host.viewModel.graphId)
        }
    }

    @Test
    fun theTrialBannerShowsTheDaysLeftInItsColourAndCloses() = runBlocking {
        standIn.signedIn(plan = "trial")
        start()
        /** The trial's end moved (seconds from now), as the next user info says; the tab shown again. */
        suspend fun endsIn(seconds: Long) {
            val info = Gson().toJsonTree(standIn.store().getDataFlow().first()).asJsonObject
            info.getAsJsonObject("accountSubscription").addProperty("endTime", System.currentTimeMillis() / 1000 + seconds)
            standIn.store().saveUserInfo(Gson().fromJson(info, UserInfoResponseData::class.java))
            restart()
            settle()
            restart()
        }
        val banner = { home.binding.constraintTrial }
        fun text() = home.binding.textTrialDescription.text.toString()
        fun colour() = (banner().background as ColorDrawable).color

        // more than two days left: the days in the good colour; its close hides it, a tap opens the purchase link
        endsIn(5 * 86400 + 3600)
        assertTrue(visible(banner()))
        assertEquals("Your free trial ends in 5 days", text())
        assertEquals(app.getColor(R.color.trial_good), colour())
        click(home.binding.buttonCloseTrial)
        assertFalse(visible(banner()))
        restart()
        click(banner())
        assertTrue(openedLink().contains("utm_medium=status_trial_widget_upgrade"))

        // a day and a half left, then none: the warning colour, then the ended text without a close
        endsIn(36 * 3600)
        assertEquals("Your free trial ends in 1 days", text())
        assertEquals(app.getColor(R.color.trial_bad), colour())
        endsIn(-60)
        assertEquals("Your free trial has ended", text())
        assertEquals(app.getColor(R.color.trial_worst), colour())
        assertEquals(View.INVISIBLE, home.binding.buttonCloseTrial.visibility)
    }

    @Test
    fun anExpiredPlanGetsTheExpiredDialogAndTheUnlockBannerWhoseButtonsOpenThePurchaseLink() {
        standIn.signedIn(plan = "paid", expired = true)
        start()
        standIn.runUntil("the expired dialog is shown") { home.childFragmentManager.findFragmentByTag("DialogExpired") != null }
        val dialog = home.childFragmentManager.findFragmentByTag("DialogExpired") as DialogExpired
        val dialogBinding = DialogExpiredBinding.bind(dialog.requireView())
        assertEquals("Your subscription has expired", dialogBinding.txtHeading.text.toString())
        click(dialogBinding.btnSubscribe)
        val link = openedLink()
        // the store page of the setting, with the user's ids and the click's id
        assertTrue(link, link.startsWith(standIn.server.url() + "/store?ruserid=" + runBlocking { standIn.store().getReferralId() }))
        for (part in listOf("utm_source=sw_android_app", "utm_medium=expired_modal-upgrade", "dnrd=true", "ud_userid=u1", "ud_subscription_id=sub-1")) {
            assertTrue(link, link.contains(part))
        }
        // logged as the dialog's click (not as its impression), with the link
        var upgrade: JsonObject? = null
        standIn.runUntil("the upgrade is logged") {
            upgrade = standIn.events().map { it.getAsJsonObject("properties") }
                .firstOrNull { it.get("screenid")?.asString == "subscription_expired_modal" && it.get("screencomponentname")?.asString == "upgrade" }
            upgrade != null
        }
        assertEquals("click", upgrade!!.get("action").asString)
        assertEquals(link, upgrade!!.get("target_url").asString)
        click(dialogBinding.btnClose)
        assertNull(home.childFragmentManager.findFragmentByTag("DialogExpired"))

        val banner = home.binding.constraintPremiumBanner
        assertTrue(visible(banner))
        click(banner.binding.upgradeButton)
        assertTrue(openedLink().contains("utm_medium=home_notification_bar_upgrade"))
        click(banner.binding.dismissButton)
        assertFalse(visible(banner))
    }

    @Test
    fun theUpgradeTileAndTheUnlockPremiumDialogOpenThePurchaseLinkOrSignIn() {
        standIn.signedIn(plan = "none")
        start()
        click(home.binding.btnUpgrade)
        val link = openedLink()
        assertTrue(link, link.contains("utm_medium=home_statistics_tile_upgrade&utm_sid="))

        home.guardPremiumAction {}
        standIn.idle()
        val dialog = home.childFragmentManager.findFragmentByTag("DialogUnlockPremium") as DialogFragment
        val binding = DialogUnlockPremiumBinding.bind(dialog.requireView())
        click(binding.btnSubscribe)
        assertTrue(openedLink().contains("utm_medium=unlock_premium_dialog"))
        val signIn = (binding.txtLogin.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        signIn.onClick(binding.txtLogin)
        standIn.idle()
        assertEquals(R.id.signInFragment, standIn.destination(activity))
    }

    /** Sends an IPv4/UDP DNS query for [name] into the tunnel (10.0.2.15:40000 to 10.10.10.10:53); returns the answer. */
    private fun ask(tun: DatagramSocket, name: String): Message {
        val dns = Message.newQuery(Record.newRecord(Name.fromString("$name."), Type.A, DClass.IN)).toWire()
        val addresses = byteArrayOf(10, 0, 2, 15, 10, 10, 10, 10)
        val packet = ByteBuffer.allocate(28 + dns.size).put(0x45).put(0).putShort((28 + dns.size).toShort()).putInt(0x4000)
            .put(64).put(17).putShort(0).put(addresses).putShort(40000.toShort()).putShort(53).putShort((8 + dns.size).toShort())
            .putShort(0).put(dns).array()
        fun sum(bytes: ByteArray, from: Int, to: Int) = (from until to step 2).sumOf {
            (bytes[it].toInt() and 0xFF shl 8) + if (it + 1 < to) bytes[it + 1].toInt() and 0xFF else 0
        }
        fun put(at: Int, sum: Int) {
            var folded = sum
            while (folded > 0xFFFF) folded = (folded and 0xFFFF) + (folded ushr 16)
            ByteBuffer.wrap(packet).putShort(at, folded.inv().toShort())
        }
        put(10, sum(packet, 0, 20))
        put(26, sum(addresses + byteArrayOf(0, 17) + packet.copyOfRange(24, 26), 0, 12) + sum(packet, 20, packet.size))
        tun.send(DatagramPacket(packet, packet.size))
        val reply = DatagramPacket(ByteArray(4096), 4096).also { tun.receive(it) }
        return Message(reply.data.copyOfRange(28, reply.length))
    }
}
