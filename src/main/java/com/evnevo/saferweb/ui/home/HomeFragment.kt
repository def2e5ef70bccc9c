/*
 * Drives the protection status screen, built from two view models. The activity-scoped
 * PrivacyFiltersViewModel supplies the user config, account info, subscription URLs and refresh,
 * and the fragment-scoped HomeViewModel builds the tile, banner and modal state. onViewCreated
 * wires the tiles, upgrade button, back handling, the switch's shared check listener and two
 * HomeStateCollector flows. onResume refreshes the filters and re-syncs the switch from stored
 * preferences, which fires that listener. onStart rebuilds the trial widget, premium banner and
 * expired dialog on every start, and each upgrade path logs a UiEvent with a fresh click id before
 * opening the subscription URL.
 */
package com.evnevo.saferweb.ui.home

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.listeners.CheckChangeDispatcher
import com.evnevo.saferweb.databinding.FragmentHomeBinding
import com.evnevo.saferweb.R
import com.evnevo.saferweb.repo.local.DataPreferenceStorage
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.DefaultToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.dialogs.SubscriptionDialogViewModel
import com.evnevo.saferweb.ui.dialogs.expired.DialogExpired
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.observeOnLifecycle
import com.evnevo.saferweb.utils.openUrl
import com.evnevo.saferweb.utils.setSingleOnClickListener
import com.evnevo.saferweb.utils.viewBinding
import com.evnevo.saferweb.utils.onTimerTick
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Serves as this screen's screenName and is passed as the screen argument to openSubscription from
 * the premium banner buttons.
 */
private const val STATUS_SCREEN_ID = "safer_web_status"

class HomeFragment : BaseFragment(R.layout.fragment_home) {

    override fun getToolbarConfig(): ToolbarState = DefaultToolbar.INSTANCE

    override val screenName: String
        get() = STATUS_SCREEN_ID

    val binding by viewBinding(FragmentHomeBinding::bind)
    /**
     * Koin's activityViewModel gives the instance owned by the hosting activity, so any fragment
     * of that activity that asks for it shares its userConfig and userInfo.
     */
    private val filtersViewModel by activityViewModel<PrivacyFiltersViewModel>()
    private val stateViewModel by viewModel<HomeViewModel>()
    /**
     * The androidx viewModels delegate scopes this one to the fragment, unlike the Koin-provided
     * filters model above.
     */
    private val dialogViewModel by viewModels<SubscriptionDialogViewModel>()

    /** The home view model under the name CheckChangeDispatcher reads. */
    val viewModel: HomeViewModel get() = stateViewModel

    override fun onResume() {
        super.onResume()
        filtersViewModel.refresh()
        // The scope is created here and not tied to the fragment lifecycle, and Dispatchers.Main
        // posts the block, so the switch is set after onResume returns and after the updateUI call
        // below has already run.
        CoroutineScope(Dispatchers.Main).launch {
            // The listener from onViewCreated is already attached here, so if the stored value
            // differs from the switch, this assignment also runs its listener (labels, store, VPN) with that
            // value.
            binding.switchCompat.isChecked =
                (filtersViewModel.localRepository as DataPreferenceStorage).isProtectionEnabled()
        }
        updateUI()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, filtersViewModel)

        onTimerTick(filtersViewModel, ::updateUI)

        // Back from this screen closes the activity instead of popping a back stack, and the
        // callback is removed with the view lifecycle.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            requireActivity().finish()
        }

        // INVISIBLE rather than GONE keeps the hidden label's space, so swapping labels does not
        // move the layout; this first pass uses the switch state before any listener is attached.
        binding.textOff.visibility = if (binding.switchCompat.isChecked) View.INVISIBLE else View.VISIBLE
        binding.textOn.visibility = if (binding.switchCompat.isChecked) View.VISIBLE else View.INVISIBLE

        // Indices follow the bottom bar order described on navigateToTab: 1 is privacy, 3 family,
        // 0 security.
        binding.constraintLayoutPrivacy.setOnClickListener {
            navigateToTab(1)
        }

        binding.constraintLayoutFamily.setOnClickListener {
            navigateToTab(3)
        }

        binding.constraintLayoutSecurity.setOnClickListener {
            navigateToTab(0)
        }

        binding.btnUpgrade.setOnClickListener {
            lifecycleScope.launch {
                // One random id is sent both into the subscription URL request and into the logged
                // event, so the opened link and the event can be matched.
                val clickId = UUID.randomUUID().toString()
                val url = filtersViewModel.getSubscriptionUrl("home_statistics_tile_upgrade", clickId)
                filtersViewModel.sendEvent(
                    UiEvent(
                        "ui_action",
                        "click",
                        "status_tab",
                        "upgrade_filters_tile",
                        url,
                        clickId = clickId,
                    )
                )
                openUrl(url)
            }
        }

        // The icons are drawn once here, before the listener below exists; later switch changes
        // redraw them through updateConnectionState.
        updateStatusIcons()

        // The home kind of the shared check listener: labels, stored flag, icons, event, VPN start/stop.
        binding.switchCompat.setOnCheckedChangeListener(CheckChangeDispatcher(this, 1))

        // Both collectors receive this fragment plus a number, 0 for the activity's events and 1
        // for protocol updates, and each collects only while observeOnLifecycle keeps the block
        // running.
        observeOnLifecycle {
            val mainActivity = requireActivity() as MainActivity
            mainActivity.activityEvents.collect(HomeStateCollector(this@HomeFragment, 0))
        }

        observeOnLifecycle {
            filtersViewModel.protocolUpdates.collect(HomeStateCollector(this@HomeFragment, 1))
        }
    }

    /** The switch changed: the status icons (and what they redraw) follow it. */
    fun updateConnectionState() = updateStatusIcons()

    /**
     * Each icon is ic_v only if userConfig is non-null, its section has at least one feature on,
     * and the switch is checked; otherwise it is ic_x. A null config makes let return null, and
     * null == true is false, so all three show ic_x.
     */
    fun updateStatusIcons() {
        binding.imageStatusFamily.setImageDrawable(
            if (filtersViewModel.userConfig?.let { config ->
                    !(config.blockSexualAbuseMaterials != true &&
                            config.enableSafeSearch != true &&
                            config.enableYoutubeRestrictedMode != true &&
                            config.blockedApps?.any { app -> app.active == true } != true &&
                            config.blockedCategories?.any { category -> category.active == true } != true)
                } == true && binding.switchCompat.isChecked
            ) ContextCompat.getDrawable(requireContext(), R.drawable.ic_v)
            else ContextCompat.getDrawable(requireContext(), R.drawable.ic_x)
        )

        binding.imageStatusPrivacy.setImageDrawable(
            if (filtersViewModel.userConfig?.let { config ->
                    !(config.blockAdsAndTrackers != true &&
                            config.blockAdvanceAdsAndTrackers != true &&
                            config.blockAffiliateAndTrackingLinks != true &&
                            config.blockDisguisedThirdPartyTrackers != true &&
                            (config.blockNativeTrackers?.size ?: 0) == 0)
                } == true && binding.switchCompat.isChecked
            ) ContextCompat.getDrawable(requireContext(), R.drawable.ic_v)
            else ContextCompat.getDrawable(requireContext(), R.drawable.ic_x)
        )

        binding.imageStatusSecurity.setImageDrawable(
            if (filtersViewModel.userConfig?.let { config ->
                    (config.smartThreatIntelligenceFeeds == true ||
                            config.googleSafeBrowsing == true ||
                            config.cryptojackingProtection == true ||
                            config.behavioralAnalysis == true)
                } == true && binding.switchCompat.isChecked
            ) ContextCompat.getDrawable(requireContext(), R.drawable.ic_v)
            else ContextCompat.getDrawable(requireContext(), R.drawable.ic_x)
        )

        // buildUiState is evaluated afresh on each call here and in onStart, so the tile
        // visibility and counts follow HomeViewModel's current data.
        val state = stateViewModel.buildUiState()
        binding.constraintLayoutSettings.isVisible = state.isSettingsVisible
        binding.constraintLayoutUpgrade.isVisible = state.isUpgradeVisible
        binding.tvAvailableFiltersCount.text = state.activeFilterCount
        binding.tvTotalFiltersCount.text = state.totalFilterCount
        binding.tvUnlockMoreFilters.text =
            getString(R.string.home_unlock_more_filters, state.unlockedFilterCount)

        updateUI()
    }

    override fun onStart() {
        super.onStart()
        val uiState = stateViewModel.buildUiState()
        binding.constraintPremiumBanner.isVisible = uiState.showUnlockPremiumBanner

        val userInfo = filtersViewModel.userInfo
        // The trial widget is configured only when account info exists, the state asks for the
        // trial banner, and dataLoaded is false; otherwise it keeps whatever visibility it already
        // has.
        if (userInfo != null &&
            uiState.showTrialBanner && !filtersViewModel.dataLoaded
        ) {
            // Dismissing only hides the view. Nothing is stored, so the next onStart makes it
            // visible again while the same conditions hold.
            binding.buttonCloseTrial.setOnClickListener {
                filtersViewModel.sendEvent(
                    UiEvent(
                        screenName = "status_trial_widget",
                        eventLabel = "dismiss_trial_container"
                    )
                )
                binding.constraintTrial.visibility = View.GONE
            }
            binding.constraintTrial.visibility = View.VISIBLE
            val endTime = userInfo.accountSubscription?.endTime ?: 0L
            // endTime is compared in seconds, so the millisecond clock is divided by 1000.
            // subDuration is the number of seconds left; a past end time, or a missing one read as
            // 0, gives zero or less: the expired branch below.
            val subDuration = endTime - Calendar.getInstance().timeInMillis / 1000
            // Exactly 172800 s still falls in this two-day range, and 3600 s shows "0" days.
            if (subDuration in 1..86400L * 2) {
                binding.constraintTrial.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.trial_bad
                    )
                )
                val timeText = (subDuration / 86400).toString()
                binding.textTrialDescription.text = String.format(
                    getString(R.string.home_trial_text),
                    timeText
                )
                filtersViewModel.sendEvent(
                    UiEvent(
                        screenName = "status_trial_widget",
                        eventLabel = "trial_expires_in_${timeText}_days"
                    )
                )
            } else if (subDuration > 86400 * 2) {
                binding.constraintTrial.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.trial_good
                    )
                )
                val timeText = (subDuration / 86400).toString()
                binding.textTrialDescription.text = String.format(
                    getString(R.string.home_trial_text),
                    timeText
                )
                filtersViewModel.sendEvent(
                    UiEvent(
                        screenName = "status_trial_widget",
                        eventLabel = "trial_expires_in_${timeText}_days"
                    )
                )
            } else if (subDuration <= 0L) {
                binding.constraintTrial.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.trial_worst
                    )
                )
                binding.textTrialDescription.text =
                    getString(R.string.home_trial_text_expired)
                binding.buttonCloseTrial.isInvisible = true
            }

            // Here the coroutine runs in the view lifecycle's scope, so it is cancelled if the
            // view is destroyed while the subscription URL is still being fetched.
            binding.constraintTrial.setSingleOnClickListener {
                viewLifecycleOwner.lifecycleScope.launch {
                    val clickId = UUID.randomUUID().toString()
                    val url = filtersViewModel.getSubscriptionUrl("status_trial_widget_upgrade", clickId)
                    filtersViewModel.sendEvent(
                        UiEvent(
                            "ui_action",
                            "click",
                            "status_trial_widget",
                            "upgrade",
                            url,
                            clickId = clickId,
                        )
                    )
                    openUrl(url)
                }
            }
        }

        // An impression is logged on every start that leaves the banner visible, with an empty
        // event label.
        if (binding.constraintPremiumBanner.isVisible) {
            trackEvent(
                action = "widget_impression",
                screenName = uiState.bannerEventInformation?.screenId.orEmpty(),
                eventLabel = ""
            )
        }

        // openSubscription hands its own URL and click id back through the lambda, and the event
        // logs those values with the label "upgrade".
        binding.constraintPremiumBanner.binding.upgradeButton.setOnClickListener {
            dialogViewModel.openSubscription(
                this,
                BANNER_DIALOG_FRAGMENT_TAG,
                LOG_COMPONENT_ID,
                STATUS_SCREEN_ID
            ) { picArtUrl, clickId ->
                trackEvent(
                    screenName = uiState.bannerEventInformation?.screenId.orEmpty(),
                    eventLabel = "upgrade",
                    picArtUrl = picArtUrl,
                    clickId = clickId
                )
            }
        }

        // Makes the same openSubscription call and logs the same "upgrade" event as the upgrade
        // button.
        binding.constraintPremiumBanner.binding.closeButton.setOnClickListener {
            dialogViewModel.openSubscription(
                this,
                BANNER_DIALOG_FRAGMENT_TAG,
                LOG_COMPONENT_ID,
                STATUS_SCREEN_ID
            ) { picArtUrl, clickId ->
                trackEvent(
                    screenName = uiState.bannerEventInformation?.screenId.orEmpty(),
                    eventLabel = "upgrade",
                    picArtUrl = picArtUrl,
                    clickId = clickId,
                )
            }
        }

        // Hiding the banner lasts only until the next onStart, which sets its visibility again
        // from showUnlockPremiumBanner.
        binding.constraintPremiumBanner.binding.dismissButton.setOnClickListener {
            trackEvent(
                screenName = uiState.bannerEventInformation?.screenId.orEmpty(),
                eventLabel = "x_button"
            )
            binding.constraintPremiumBanner.isVisible = false
        }

        if (uiState.showModal) {
            // A label of -1 means no heading, and then no dialog is shown; any other value is read
            // as a string resource id.
            val expiredMsg =
                if (uiState.label == -1) null else requireContext().getString(uiState.label)
            if (expiredMsg != null) {
                val dialog = DialogExpired()
                // Missing dialogEventInformation gives empty strings for utm_medium and screen_id
                // instead of leaving the arguments out.
                dialog.arguments = Bundle().apply {
                    putString("heading", expiredMsg)
                    putString("utm_medium", uiState.dialogEventInformation?.utmMedium.orEmpty())
                    putString("screen_id", uiState.dialogEventInformation?.screenId.orEmpty())
                }
                dialog.show(childFragmentManager, "DialogExpired")
            }
        }
    }

    /** Opens the host's tab at this position of its bottom bar (bottom_nav_host: security, privacy, status, family, settings), as a tap on it does. */
    private fun navigateToTab(index: Int) {
        // Requires that this fragment sits two levels below a HostFragment: a null or different
        // grandparent makes the cast throw. An index beyond the menu size makes getItem throw.
        val bottomNav = (parentFragment?.parentFragment as HostFragment).binding.bottomNav
        bottomNav.selectedItemId = bottomNav.menu.getItem(index).itemId
    }

    private fun updateUI() {
        // The view named for blocked apps shows lastUpdated in its string form.
        binding.textBlockedAppsCount.text = filtersViewModel.lastUpdated.toString()
        // The toolbar title changes only when a full name is present, so without one it keeps its
        // previous title.
        filtersViewModel.userInfo?.user?.fullName?.let { fullName ->
            (requireActivity() as MainActivity).updateToolbar(
                DefaultToolbar.INSTANCE,
                menuClickAction = (parentFragment?.parentFragment as HostFragment).menuClickAction,
                titleText = fullName
            )
        }
    }

    /**
     * Defaults to a click on the trial widget screen. Unlike the inline events elsewhere, these go
     * through stateViewModel, not filtersViewModel.
     */
    private fun trackEvent(
        action: String = "click",
        screenName: String = "status_trial_widget",
        eventLabel: String,
        picArtUrl: String = "",
        clickId: String = "",
    ) {
        stateViewModel.sendEvent(
            UiEvent(
                "ui_action",
                action,
                screenName,
                eventLabel,
                picArtUrl,
                clickId = clickId,
            )
        )
    }

    /**
     * Both constants hold the same value and are passed to openSubscription as the dialog tag and
     * the log component id.
     */
    companion object {

        private const val BANNER_DIALOG_FRAGMENT_TAG = "home_notification_bar_upgrade"
        private const val LOG_COMPONENT_ID = "home_notification_bar_upgrade"
    }
}
