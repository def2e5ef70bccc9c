/*
 * Runs the app's main screen: a bottom bar whose tabs each swap a new NavHostFragment for their
 * own navigation graph into a child container, plus a FAB, a toolbar popup menu, a three-page
 * walk-through overlay and a timed "settings applied" prompt. onViewCreated builds the first nav
 * host from the view model's navGraphId, then wires the bar, FAB and back button around one shared
 * Ref that holds whichever nav host is shown. A tab change records the chosen graph in the view
 * model, recolors the FAB and clears walkThroughPending and navGraphLoaded. User actions are
 * reported through the logEvent extensions, which pack their arguments into a UiEvent sent through
 * the view model.
 */
package com.evnevo.saferweb.ui.host

import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentHostBinding
import app.binding.WalkThroughPageBinding
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.ClickActionListener
import com.evnevo.saferweb.ui.custom.CustomToolbar
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.ui.privacyfilters.SuccessFilterState
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.observeOnLifecycle
import com.evnevo.saferweb.utils.openUrl
import com.evnevo.saferweb.utils.refreshMenuEnabledState
import com.evnevo.saferweb.utils.replaceUserIdPlaceholder
import navigation.navigate
import navigation.observeNavigation
import com.evnevo.saferweb.utils.viewBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The fragment is also the popup's item listener, so showMainToolbarMenu registers itself and menu
 * picks arrive in onMenuItemClick.
 */
class HostFragment: BaseFragment(R.layout.fragment_host), PopupMenu.OnMenuItemClickListener {
    companion object {
        /**
         * The defaults describe a plain click; callers override action for impressions, as
         * updateUI and updateNotificationPrompt do with "modal_impression" and "impression".
         */
        fun HostFragment.logEvent(
            type: String? = "ui_action",
            action: String? = "click",
            screenName: String,
            elementLabel: String = "",
            data: String = ""
        ) {
            // A null type or action passed explicitly reaches UiEvent as null; the defaults apply
            // only when an argument is omitted.
            viewModel.sendEvent(UiEvent(
                type = type,
                action = action,
                screen_name = screenName,
                element_label = elementLabel,
                data = data)
            )
        }

        /** The bottom bar's form: the screen as the category and the element as the action. */
        fun HostFragment.logEvent(category: String, action: String) = logEvent(screenName = category, elementLabel = action)
    }

    /**
     * The function reference is taken once, so getToolbarAction and menuClickAction return the
     * same lambda.
     */
    private val onMenuClick: (() -> Unit) = ::showMainToolbarMenu
    override fun getToolbarAction(): (() -> Unit)? { return onMenuClick }
    /** The toolbar menu button's action, for the tab screens that set the toolbar. */
    val menuClickAction get() = onMenuClick

    val binding: FragmentHostBinding by viewBinding(FragmentHostBinding::bind)
    val viewModel: HostViewModel by viewModel()
    /**
     * Scoped to the activity, so this fragment shares the instance with the privacy filter screens
     * and sees their configUpdates.
     */
    private val filtersViewModel: PrivacyFiltersViewModel by activityViewModel()

    var walkThroughPending = true
    /**
     * Compared with item.itemId.toString(), which is always digits, so the starting "HOME" never
     * matches and the first tab tap always counts as a change.
     */
    var selectedTab = "HOME"
    /** Whether the status tab's graph is the one shown; the status tab loads it only when not. */
    var navGraphLoaded = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)

        // setPrimaryNavigationFragment makes this nav host the child manager's primary one, so
        // system back goes through its graph.
        val fragment = NavHostFragment.create(viewModel.navGraphId)
        childFragmentManager.commit {
            replace(binding.fragmentContainerView.id, fragment)
            setPrimaryNavigationFragment(fragment)
        }

        // bottom navigation
        // remove default background and icon tint
        binding.bottomNav.background = null
        // With a null tint list the icons keep their drawables' own colors.
        binding.bottomNav.itemIconTintList = null

        // set tint to fab
        val fabTint = viewModel.getFabColor()
        // color holds a color resource id; ContextCompat resolves it against this fragment's
        // context.
        binding.fab.setColorFilter(ContextCompat.getColor(requireContext(), fabTint.color))

        // True only when the start graph is the main graph; any tab change sets it back to false.
        navGraphLoaded = viewModel.navGraphId == R.navigation.nav_main_graph
        // The shown tab's nav host, shared by the bottom bar and the status tab (ClickActionListener case 2).
        val navHostFragment = Ref.ObjectRef<Any?>()
        // ObjectRef is a mutable box: the item listener overwrites element, and
        // ClickActionListener, given the same box, reads whichever nav host is current at click
        // time rather than this first one.
        navHostFragment.element = fragment
        val hostFragment = this
        // The FAB sits over the bar's status slot: it opens the status tab, as the tabs' back does.
        binding.fab.setOnClickListener {
            logEvent(screenName = "quick_scan", elementLabel = "quick_scan")
            // The FAB reuses backButton's listener, so the FAB and the tabs' back run one path;
            // during the walk-through the FAB is made unclickable.
            binding.backButton.performClick()
        }
        binding.bottomNav.setOnItemSelectedListener { item ->
            if (item.itemId.toString() != hostFragment.selectedTab) {
                hostFragment.selectedTab = item.itemId.toString()
                when (item.itemId) {
                    R.id.navigation_security -> {
                        hostFragment.logEvent(
                            category = "safer_web_navigation_bar",
                            action = "security_tab_button"
                        )
                        hostFragment.viewModel.graphId = R.navigation.nav_security_graph
                        // Each change builds a new NavHostFragment, so a tab's back stack is not
                        // kept when leaving and coming back.
                        navHostFragment.element = NavHostFragment.create(hostFragment.viewModel.graphId)
                    }

                    R.id.navigation_privacy -> {
                        hostFragment.logEvent(
                            category = "safer_web_navigation_bar",
                            action = "privacy_tab_button"
                        )
                        hostFragment.viewModel.graphId = R.navigation.nav_privacy_graph
                        // Privacy and family pass their graph constant directly; it is the same
                        // value just stored in graphId.
                        navHostFragment.element = NavHostFragment.create(R.navigation.nav_privacy_graph)
                    }

                    R.id.navigation_family -> {
                        hostFragment.logEvent(
                            category = "safer_web_navigation_bar",
                            action = "family_tab_button"
                        )
                        hostFragment.viewModel.graphId = R.navigation.nav_family_graph
                        navHostFragment.element = NavHostFragment.create(R.navigation.nav_family_graph)
                    }
                    R.id.navigation_settings -> {
                        hostFragment.logEvent(
                            category = "safer_web_navigation_bar",
                            action = "settings_tab_button"
                        )
                        hostFragment.viewModel.graphId = R.navigation.nav_settings_graph
                        navHostFragment.element = NavHostFragment.create(hostFragment.viewModel.graphId)
                    }
                }

                // An id outside the four cases leaves graphId and the Ref as they were, so the FAB
                // color and shown host stay those of the previous tab.
                hostFragment.binding.fab.setColorFilter(
                    ContextCompat.getColor(hostFragment.requireContext(), hostFragment.viewModel.fabColor().color))

                // The cast holds because every assignment to the Ref stores a NavHostFragment.
                hostFragment.showNavFragment(navHostFragment.element as NavHostFragment)

                hostFragment.walkThroughPending = false
                hostFragment.navGraphLoaded = false

            }
            // Runs on every selection, including a reselect of the current tab.
            refreshMenuEnabledState(binding.bottomNav)
            // Returning true lets the bar mark the item as selected.
            return@setOnItemSelectedListener true
        }
        // Back on a tab (the tab screens click backButton): the status tab.
        binding.backButton.setOnClickListener(ClickActionListener(2, this, navHostFragment))
        updateUI()
        // updateUI runs once now and is also handed to observeNavigation as its callback.
        observeNavigation(viewModel, ::updateUI)
        // A filter setting applied on the server (any tab): the "settings applied" prompt. The value
        // a new collector gets first is an earlier request's, so it is skipped.
        viewLifecycleOwner.observeOnLifecycle {
            filtersViewModel.configUpdates.drop(1).collect {
                // Only SuccessFilterState.INSTANCE opens the prompt; the system notification
                // setting is read at each success, so turning notifications on between updates
                // changes which form shows.
                if (it == SuccessFilterState.INSTANCE) updateNotificationPrompt(NotificationManagerCompat.from(requireContext()).areNotificationsEnabled())
            }
        }
    }

    /**
     * replace removes the previous tab's nav host together with its back stack, and making the new
     * one primary sends system back through its graph.
     */
    fun showNavFragment(tabNav: NavHostFragment) {
        childFragmentManager.commit {
            setCustomAnimations(
                R.anim.nav_default_enter_anim,
                R.anim.nav_default_exit_anim,
                R.anim.nav_default_pop_enter_anim,
                R.anim.nav_default_pop_exit_anim
            )
            replace(binding.fragmentContainerView.id, tabNav)
            setPrimaryNavigationFragment(tabNav)
        }
    }

    fun attachNavHost(navHost: NavHostFragment) = showNavFragment(navHost)

    /** logEvent in the positional form of ClickActionListener; null takes logEvent's default. */
    fun sendUiEvent(action: String?, screenName: String, elementLabel: String, data: String?) =
        logEvent(action = action ?: "click", screenName = screenName, elementLabel = elementLabel, data = data ?: "")

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Each case either yields directions for navigate below or returns true itself; a null
        // item or unknown id just reports the click as handled.
        val directions = when (item?.itemId) {
            R.id.action_about -> {
                logEvent(screenName = "safer_web_top_bar", elementLabel = "about_button")
                ActionOnlyNavDirections(R.id.action_hostFragment_to_aboutFragment)
            }
            R.id.action_sign_in -> {
                logEvent(screenName = "top_bar", elementLabel = "sign_in")
                ActionOnlyNavDirections(R.id.action_hostFragment_to_signInFragment)
            }
            R.id.action_sign_out -> {
                logEvent(screenName = "sign_out_button", elementLabel = "sign_out")
                // The activity's session is cleared before the view model signs the user out, and
                // the screen then moves to the subscription welcome screen.
                val main = requireActivity() as MainActivity
                main.clearSession()
                viewModel.signOutUser()
                ActionOnlyNavDirections(R.id.action_hostFragment_to_subscriptionBaseWelcomeFragment)
            }
            R.id.action_faq -> {
                // The placeholder is filled before logging, so the event's data holds the same URL
                // that is opened.
                val url = replaceUserIdPlaceholder(getString(R.string.menu_faq_link))
                logEvent(screenName = "safer_web_top_bar", elementLabel = "faq_button", data = url)
                openUrl(url)
                return true
            }
            else -> return true
        }
        navigate(directions)
        return true
    }

    fun updateNotificationPrompt(isNotificationsEnabled: Boolean) {
        // With notifications off the prompt always shows, with an error text and no "don't show"
        // box, whatever opt-out is stored.
        if (!isNotificationsEnabled) {
            binding.layoutNotification.visibility = View.VISIBLE
            binding.checkBoxDontShow.visibility = View.GONE
            binding.textNotificationDescription.text =
                getString(R.string.settings_update_notification_error_description)
        } else {
            // check if NOT ever disabled, than set visibility to VISIBLE.
            val isNotificationsDisabled = runBlocking {
                (viewModel.localRepository as DataPreferenceStorage).isNotificationsDisabled()
            }
            // A stored opt-out hides the prompt and returns before the close button, color and
            // timer are set up.
            if (isNotificationsDisabled) {
                binding.layoutNotification.visibility = View.INVISIBLE
                return
            }
            binding.layoutNotification.visibility = View.VISIBLE
            binding.checkBoxDontShow.isChecked = false
            // Checking the box calls disableNotifications(true), unchecking calls it with false.
            binding.checkBoxDontShow.setOnCheckedChangeListener { _, isChecked ->
                viewModel.disableNotifications(isChecked)
            }
            // The impression is logged only for the notifications-on form.
            logEvent(action = "impression", screenName = "settings_applied_notification")
        }
        // Closing calls disableNotifications(true) and hides the prompt at once, before the timer
        // runs out.
        binding.buttonCloseNotifcation.setOnClickListener {
            viewModel.disableNotifications(true)
            binding.layoutNotification.visibility = View.INVISIBLE
        }

        // Progress bar starts green
        binding.progress.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.green_progress))
        val slideTopIn = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_top_in)
        binding.layoutNotification.startAnimation(slideTopIn)

        // Reset on each call because the loop below only adds to it.
        binding.progress.progress = 0
        observeOnLifecycle {
            val millisInFuture = 5000L
            val countDownInterval = 50L
            // 5000 / 50 = 100 ticks of one step each, so the bar runs from 0 to 100 over about
            // five seconds.
            val tickCount = (millisInFuture / countDownInterval).toInt()
            for (i in 1..tickCount) {
                delay(countDownInterval)
                binding.progress.progress += 1
                // When progress < 20 % apply yellow color
                if (binding.progress.progress > 80) {
                    val ctx = requireContext()
                    binding.progress.setBackgroundColor(
                        ContextCompat.getColor(
                            ctx,
                            R.color.yellow_progress
                        )
                    )
                }
            }
            // The slide-out is skipped when the prompt is already hidden, for example by the close
            // button.
            if (binding.layoutNotification.visibility == View.VISIBLE) {
                val slideTopOut =
                    AnimationUtils.loadAnimation(requireContext(), R.anim.slide_top_out)
                binding.layoutNotification.startAnimation(slideTopOut)
                // INVISIBLE rather than GONE keeps the prompt's space in the layout.
                binding.layoutNotification.visibility = View.INVISIBLE
            }
        }
    }

    fun updateUI() {
        // The tour starts on page 1 only while the view model reports it unshown; the FAB stays
        // unclickable until endWalkThrough.
        if (!viewModel.walkThroughShown) {
            binding.fab.isClickable = false
            binding.walkThrough1.constraintTop.visibility = View.VISIBLE
            binding.walkThrough1.dialog.pageNumber.text =
                getString(R.string.walk_through_page_number).format("1")
            logEvent(action = "modal_impression", screenName = "safer_web_tutorial_page_1")
            // The pages chain: page 1's next opens page 2, page 2's next opens page 3, and each of
            // page 3's two buttons ends the tour, one also flagging a quick scan.
            binding.walkThrough1.dialog.buttonNext.setOnClickListener { showSecondScreen() }
            (binding.walkThrough2.content as WalkThroughPageBinding).buttonNext.setOnClickListener { showThirdScreen() }
            (binding.walkThrough3.extra as Button).setOnClickListener { showQuickScanScreen() }
            (binding.walkThrough3.content as Button).setOnClickListener { endWalkThrough() }
        }
        // Runs whether or not the walk-through is shown.
        refreshMenuEnabledState(binding.bottomNav)
    }

    private fun showSecondScreen() {
        logEvent(action = "modal_impression", screenName = "safer_web_tutorial_page_2")
        // The current page is hidden before the next is shown, so only one page is visible at a
        // time.
        binding.walkThrough1.constraintTop.visibility = View.GONE
        binding.walkThrough2.constraintTop.visibility = View.VISIBLE
    }

    private fun showThirdScreen() {
        logEvent(action = "modal_impression", screenName = "safer_web_tutorial_page_3")
        binding.walkThrough2.constraintTop.visibility = View.GONE
        binding.walkThrough3.constraintTop.visibility = View.VISIBLE
    }

    private fun showQuickScanScreen() {
        endWalkThrough()
        // The tour ends first, so this choice logs the same "thats_it" event as the other page-3
        // button before setting the view model flag.
        viewModel.isQuickScanRunning = true
    }

    private fun endWalkThrough() {
        logEvent(screenName = "safer_web_tutorial_page_3", elementLabel = "thats_it")
        binding.fab.isClickable = true
        binding.walkThrough3.constraintTop.visibility = View.GONE
        // Storing this in the view model makes later updateUI calls skip the tour.
        viewModel.walkThroughShown = true
    }

    /**
     * Custom Popup Menu to include side margins for text.
     */
    private fun showMainToolbarMenu() {
        logEvent(screenName = "safer_web_top_bar", elementLabel = "hamburger_menu_button")
        // The wrapper applies the PopupMenuOverlapAnchor style to the popup.
        val themedContext = ContextThemeWrapper(context, R.style.PopupMenuOverlapAnchor)
        val mainActivity = activity as MainActivity
        // The casts require MainActivity as host; the popup is anchored to the menu icon inside
        // its toolbar.
        val anchor = mainActivity.binding.textSignUpTitle as CustomToolbar
        val popup = PopupMenu(themedContext, anchor.binding.imageMenu)
        popup.menuInflater.inflate(R.menu.app_menu, popup.menu)

        // set visibility of menu items
        val menu = popup.menu
        val state = viewModel.getMenuUiState()
        // Sign-in and sign-out visibility come from the view model's menu state.
        menu.findItem(R.id.action_sign_in).isVisible = state.login
        menu.findItem(R.id.action_sign_out).isVisible = state.logout

        if (popup.menu is MenuBuilder) {
            val menuBuilder = popup.menu as MenuBuilder
            // Popup menus hide item icons unless setOptionalIconsVisible is turned on through
            // AppCompat's MenuBuilder.
            menuBuilder.setOptionalIconsVisible(true)
            for (item in menuBuilder.visibleItems) {
                item.icon?.let {
                    // 12 is in raw pixels, as InsetDrawable's int constructor takes, added on the
                    // left and right of each icon.
                    val insetPadding = 12
                    item.icon = InsetDrawable(it, insetPadding, 0, insetPadding, 0)
                }
            }
        }
        // Picks are routed to onMenuItemClick on this fragment.
        popup.setOnMenuItemClickListener(this)
        popup.show()
    }
}
