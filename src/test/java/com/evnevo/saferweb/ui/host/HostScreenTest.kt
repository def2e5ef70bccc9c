/*
 * Checks the host screen a signed-in paid user reaches after start-up: bottom-bar tab switching,
 * the FAB tint per tab, the back button, each tab graph's navigation actions, the toolbar menu,
 * the three-page tutorial and the prompt shown when a setting is applied. Before each test, a user
 * is created on the stub server, signed in through the sign-in use case taken from Koin, and the
 * app is launched and driven until it reaches hostFragment. The helpers look up the host, its
 * tab's navigation host and the popup menu again on every call, because tests relaunch the
 * activity and the tab graphs are swapped. Most tests call endTutorial first, because the tutorial
 * is shown on a first start and keeps the FAB unclickable while it is up.
 */
package com.evnevo.saferweb.ui.host

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.evnevo.saferweb.R
import com.evnevo.saferweb.StandInApp
import com.evnevo.saferweb.domain.signin.SignInUseCase
import com.evnevo.saferweb.domain.signin.SignInUseCaseParams
import com.evnevo.saferweb.managers.SessionManager
import com.evnevo.saferweb.managers.SessionManagerImpl
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import java.time.Duration

/**
 * The host screen as the app reaches it: a signed-in user with a paid plan starts the app against
 * stubs/server and is routed to the host. The tabs are read from the host's child navigation host
 * (its graph and destination).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HostScreenTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    @get:Rule val standIn = StandInApp(auth = true)
    private lateinit var activity: MainActivity

    @Before
    fun startAsASignedInUser() = runBlocking {
        standIn.admin("/admin/users", """{"email":"host@example.org","password":"pw","plan":"paid"}""")
        GlobalContext.get().get<SignInUseCase>().invoke(SignInUseCaseParams("host@example.org", "pw", "phone-1"))
        standIn.store().acceptTermsAndPrivacyPolicy(true)
        activity = standIn.launch()
        standIn.runUntil { standIn.destination(activity) == R.id.hostFragment }
    }

    /**
     * Looked up on every call instead of kept in a field, because assigning a newly launched
     * activity brings a new HostFragment, and a kept one would be stale.
     */
    private fun host() = standIn.screen(activity) as HostFragment

    /** The navigation host of the tab the host shows. */
    private fun tab() = host().childFragmentManager.primaryNavigationFragment as NavHostFragment

    /**
     * The expected FAB filter; assertEquals can compare it only because PorterDuffColorFilter
     * equality goes by colour and mode, not identity.
     */
    private fun tint(color: Int) = PorterDuffColorFilter(app.getColor(color), PorterDuff.Mode.SRC_ATOP)

    /** Goes through the tutorial's three pages and finishes it. */
    private fun endTutorial() {
        // Each page has its own next control, so the pages are clicked in order 1, 2, 3; idle lets
        // the finishing work run before the test goes on.
        val binding = host().binding
        binding.walkThrough1.dialog.buttonNext.performClick()
        (binding.walkThrough2.content as app.binding.WalkThroughPageBinding).buttonNext.performClick()
        (binding.walkThrough3.content as View).performClick()
        standIn.idle()
    }

    @Test
    fun theBottomBarSwitchesTabGraphsTheFabIsTintedPerTabAndBackReturnsToStatus() {
        endTutorial()
        val binding = host().binding
        assertEquals(R.id.nav_main_graph, tab().navController.graph.id)
        assertEquals(R.id.homeFragment, tab().navController.currentDestination?.id)
        assertEquals(tint(R.color.fab_status_tab), binding.fab.colorFilter)
        // Each triple is a bottom-bar item, the graph it swaps into the tab's navigation host, and
        // that graph's start screen.
        val tabs = listOf(
            Triple(R.id.navigation_security, R.id.nav_security_graph, R.id.securityFragment),
            Triple(R.id.navigation_privacy, R.id.nav_privacy_graph, R.id.privacyFragment),
            Triple(R.id.navigation_family, R.id.nav_family_graph, R.id.familyFiltersFragment),
            Triple(R.id.navigation_settings, R.id.nav_settings_graph, R.id.settingsFragment),
        )
        // Back after each tab puts the main graph back and unchecks the item, so every iteration
        // starts again from the status tab.
        for ((item, graph, screen) in tabs) {
            binding.bottomNav.selectedItemId = item
            standIn.idle()
            assertEquals(graph, tab().navController.graph.id)
            assertEquals(screen, tab().navController.currentDestination?.id)
            assertEquals(tint(R.color.fab_other_tab), binding.fab.colorFilter)
            assertTrue(binding.bottomNav.menu.findItem(item).isChecked)
            // back on a tab (the tab screens click the host's backButton) shows the status tab again
            binding.backButton.performClick()
            standIn.idle()
            assertEquals(R.id.nav_main_graph, tab().navController.graph.id)
            assertEquals(tint(R.color.fab_status_tab), binding.fab.colorFilter)
            assertFalse(binding.bottomNav.menu.findItem(item).isChecked)
        }
        // the FAB opens the status tab too
        binding.bottomNav.selectedItemId = R.id.navigation_family
        standIn.idle()
        binding.fab.performClick()
        standIn.idle()
        assertEquals(R.id.homeFragment, tab().navController.currentDestination?.id)
        // The view model keeps the navigation resource id (R.navigation), not the graph's R.id
        // that the navController reports above.
        assertEquals(R.navigation.nav_main_graph, host().viewModel.navGraphId)
    }

    @Test
    fun theTabGraphsHoldTheActionsTheirScreensNavigateBy() {
        // Maps each bottom-bar item to the actions its graph declares, each paired with the
        // destination the action leads to.
        val actions = mapOf(
            R.id.navigation_privacy to listOf(R.id.action_privacyFragment_to_privacyListFragment to R.id.privacyListFragment),
            R.id.navigation_family to listOf(
                R.id.action_familyFiltersFragment_to_familyAppsListFragment to R.id.familyAppsListFragment,
                R.id.action_familyFiltersFragment_to_familyCategoryListFragment to R.id.familyCategoryListFragment,
            ),
            R.id.navigation_settings to listOf(
                R.id.action_settingsFragment_to_settingsGeneral to R.id.settingsGeneral,
                R.id.action_settingsFragment_to_settingsAccount to R.id.settingsAccount,
            ),
        )
        for ((item, moves) in actions) {
            for ((action, screen) in moves) {
                // The tab is selected again before every action because back, three lines later,
                // returns to the main graph; navigate would not find a tab's action in the main
                // graph.
                host().binding.bottomNav.selectedItemId = item
                standIn.idle()
                tab().navController.navigate(action)
                standIn.idle()
                assertEquals(screen, tab().navController.currentDestination?.id)
                host().binding.backButton.performClick()
                standIn.idle()
            }
        }
    }

    /** Opens the toolbar menu (the menu button the status tab puts in the toolbar) and returns its items. */
    private fun openMenu(): ListView {
        // The toolbar's menu button is shown only after the status tab puts it there, so the test
        // waits for isShown before clicking.
        val menuButton = activity.binding.textSignUpTitle.binding.imageLeftMenu
        standIn.runUntil { menuButton.isShown }
        menuButton.performClick()
        standIn.idle()
        val popup = shadowOf(app).latestPopupWindow
        // A depth-first search of the popup's views for its first ListView, which holds the menu
        // rows.
        fun find(view: View): ListView? = view as? ListView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(popup.contentView)!!
    }

    /**
     * Menu titles come from the adapter's items, each a MenuItem.
     */
    private fun ListView.titles() = (0 until adapter.count).map { (adapter.getItem(it) as android.view.MenuItem).title.toString() }

    private fun ListView.click(title: String) {
        val position = titles().indexOf(title)
        // Clicks the row through the adapter's own view and id, as a tap on that row would.
        performItemClick(adapter.getView(position, null, this), position, adapter.getItemId(position))
        standIn.idle()
    }

    @Test
    fun theToolbarMenuOpensAboutTheFaqSignsOutAndOffersABasicUserSignIn() {
        endTutorial()
        // signed in: sign out is offered, sign in is not
        assertEquals(listOf("About", "Sign out", "FAQ"), openMenu().titles())
        openMenu().click("About")
        assertEquals(R.id.aboutFragment, standIn.destination(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        standIn.idle()
        assertEquals(R.id.hostFragment, standIn.destination(activity))

        openMenu().click("FAQ")
        // The user id is read from the session manager to build the FAQ address the menu is
        // expected to open.
        val userId = (GlobalContext.get().get<SessionManager>() as SessionManagerImpl).userId
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://support.example/faq?ruserid=$userId", opened.dataString)

        openMenu().click("Sign out")
        // Sign-out is asynchronous; it is done once the stored user data flow emits null.
        standIn.runUntil { runBlocking { standIn.store().getDataFlow().first() } == null }
        assertEquals(R.id.subscriptionBaseWelcomeFragment, standIn.destination(activity))
        assertEquals(null, (GlobalContext.get().get<SessionManager>() as SessionManagerImpl).userInfoState.value)

        // the next start goes on as a basic user (an account without an e-mail): the host offers sign in
        activity = standIn.launch()
        standIn.runUntil { standIn.destination(activity) == R.id.subscriptionBaseWelcomeFragment }
        // Continuing as a basic user gives an account without an e-mail, for which the host's menu
        // state sets login once loaded.
        standIn.screen(activity)!!.requireView().findViewById<View>(R.id.btnContinueBasic).performClick()
        standIn.runUntil { standIn.destination(activity) == R.id.hostFragment }
        standIn.runUntil { host().viewModel.getMenuUiState().login }
        assertEquals(listOf("About", "Sign in", "FAQ"), openMenu().titles())
        openMenu().click("Sign in")
        assertEquals(R.id.signInFragment, standIn.destination(activity))
    }

    @Test
    fun theTutorialShowsThreePagesOnceAndBlocksTheFabMeanwhile() {
        // No endTutorial here: this test checks the tutorial as a first start shows it, with the
        // FAB unclickable.
        val binding = host().binding
        assertEquals(View.VISIBLE, binding.walkThrough1.constraintTop.visibility)
        assertEquals("1/3", binding.walkThrough1.dialog.pageNumber.text.toString())
        assertFalse(binding.fab.isClickable)
        binding.walkThrough1.dialog.buttonNext.performClick()
        assertEquals(View.GONE, binding.walkThrough1.constraintTop.visibility)
        assertEquals(View.VISIBLE, binding.walkThrough2.constraintTop.visibility)
        // a tab switch meanwhile keeps the FAB blocked
        binding.bottomNav.selectedItemId = R.id.navigation_privacy
        standIn.idle()
        assertFalse(binding.fab.isClickable)
        (binding.walkThrough2.content as app.binding.WalkThroughPageBinding).buttonNext.performClick()
        assertEquals(View.GONE, binding.walkThrough2.constraintTop.visibility)
        assertEquals(View.VISIBLE, binding.walkThrough3.constraintTop.visibility)
        // the quick scan ends it as the finish button does
        binding.walkThrough3.extra.performClick()
        standIn.idle()
        assertEquals(View.GONE, binding.walkThrough3.constraintTop.visibility)
        assertTrue(binding.fab.isClickable)
        assertTrue(host().viewModel.isQuickScanRunning)
        // The store records that the tutorial was shown asynchronously, so the relaunch below
        // waits for the flag first.
        standIn.runUntil { runBlocking { standIn.store().getWalkThroughIsShown() } }

        // stored: the next start shows no tutorial
        activity = standIn.launch()
        standIn.runUntil { standIn.destination(activity) == R.id.hostFragment }
        standIn.idle()
        assertEquals(View.GONE, host().binding.walkThrough1.constraintTop.visibility)
        assertTrue(host().binding.fab.isClickable)
    }

    @Test
    fun aSettingAppliedOnTheServerSlidesInThePrompt() {
        endTutorial()
        val binding = host().binding
        // updateConfig sends the setting to the server; apply waits until either the prompt
        // appears or the update reports Success, so a case where no prompt comes still ends.
        val filters = activity.getViewModel<PrivacyFiltersViewModel>()
        fun apply(config: UserConfig) {
            filters.updateConfig(config)
            standIn.runUntil("the setting is not applied") { binding.layoutNotification.visibility == View.VISIBLE || filters.configUpdates.value.toString() == "Success" }
            standIn.idle()
        }
        assertEquals(View.INVISIBLE, binding.layoutNotification.visibility)
        apply(UserConfig(enableSafeSearch = true))
        assertEquals(View.VISIBLE, binding.layoutNotification.visibility)
        assertEquals(View.VISIBLE, binding.checkBoxDontShow.visibility)
        // The progress bar fills over about five seconds, so just after showing it is still low;
        // idling 5100 ms covers those five seconds with a small margin.
        assertTrue(binding.progress.progress < 80)
        // five seconds later the bar is full and the prompt has slid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5_100))
        assertEquals(100, binding.progress.progress)
        assertEquals(View.INVISIBLE, binding.layoutNotification.visibility)

        // the close button hides it
        apply(UserConfig(enableSafeSearch = false))
        assertEquals(View.VISIBLE, binding.layoutNotification.visibility)
        // The close button's name is used as it stands.
        binding.buttonCloseNotifcation.performClick()
        assertEquals(View.INVISIBLE, binding.layoutNotification.visibility)

        // (closing opts out too; the store's writes run on the main thread, so the test waits for them)
        standIn.runUntil { runBlocking { standIn.store().isNotificationsDisabled() } }
        // "don't show again" is stored, and then no prompt comes
        host().viewModel.disableNotifications(false)
        standIn.runUntil { !runBlocking { standIn.store().isNotificationsDisabled() } }
        apply(UserConfig(enableSafeSearch = true))
        binding.checkBoxDontShow.performClick()
        standIn.runUntil { runBlocking { standIn.store().isNotificationsDisabled() } }
        // Lets the previous prompt finish and slide out, so the next check cannot see the old
        // prompt still on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        apply(UserConfig(enableSafeSearch = false))
        assertEquals(View.INVISIBLE, binding.layoutNotification.visibility)

        // with the system's notifications off: the error text, which cannot be opted out of
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        apply(UserConfig(enableSafeSearch = true))
        assertEquals(View.VISIBLE, binding.layoutNotification.visibility)
        assertEquals(View.GONE, binding.checkBoxDontShow.visibility)
        assertEquals(app.getString(R.string.settings_update_notification_error_description), binding.textNotificationDescription.text.toString())
    }
}
