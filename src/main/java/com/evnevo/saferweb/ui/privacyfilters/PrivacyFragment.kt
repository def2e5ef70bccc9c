/*
 * Shows the privacy filter screen: four filter switches, a native-tracker manage row and a
 * recommended-settings link, all backed by an activity-scoped PrivacyFiltersViewModel. Each
 * control gets its own PrivacyClickListener built with this fragment and a distinct index, and the
 * action classes reach binding and viewModel through the fragment. On every resume it starts a
 * collector on configUpdates, refreshes the ViewModel and redraws; updateFilters rebuilds the
 * tracker count and switch states from the ViewModel's current fields, never from the emitted
 * value. Back presses, from the system or the toolbar, go through onBackClicked to the host's back
 * button.
 */
package com.evnevo.saferweb.ui.privacyfilters

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentPrivacyBinding
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.boldText
import com.evnevo.saferweb.utils.formatWithSpans
import com.evnevo.saferweb.utils.linkify
import com.evnevo.saferweb.ui.privacyfilters.DefaultFilterState.INSTANCE as DefaultFilterState
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import extensions.countEnabled
import navigation.observeNavigation as observeConfigUpdates
import com.evnevo.saferweb.utils.viewBinding as viewBindingFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class PrivacyFragment :
    BaseFragment(R.layout.fragment_privacy) {

    /**
     * Sent as screenName in every UiEvent from this screen, including those built by the action
     * classes.
     */
    override val screenName = "safer_web_privacy"
    val binding        by viewBindingFragment(FragmentPrivacyBinding::bind)
    /**
     * Scoped to the activity, so other fragments of the same activity get this same instance and
     * its config.
     */
    val viewModel      by activityViewModel<PrivacyFiltersViewModel>()


    /**
     * Holds the onResume collector so the next resume can cancel it before starting another.
     */
    private var configCollector: Job? = null

    override fun onResume() {
        super.onResume()

        // The marker is set before the collector starts, so a current value delivered on start is
        // the marker and is skipped; other values only trigger updateFilters, which ignores what
        // was emitted.
        viewModel.configUpdates.value = DefaultFilterState

        /**
         * What it does:
         *  - Observes the configUpdates flow inside the viewLifecycleOwner.
         *  - Every time the VM re-emits, the UI is refreshed automatically.
         *
         * When it stops:
         *  - Automatically cancelled when the fragment’s view is destroyed.
         */
        // The collector of an earlier resume stops before this one starts.
        configCollector?.cancel()
        configCollector = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.configUpdates.collect {
                // DefaultFilterState only opens a save: the switch keeps the state just tapped.
                if (it == DefaultFilterState) return@collect
                updateFilters()
            }
        }

        // updateFilters also runs directly, so the screen is drawn from current ViewModel state
        // even if no new value is emitted.
        viewModel.refresh()
        updateFilters()
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)
        /* back button callback */
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner) {
                // The callback is tied to viewLifecycleOwner, so it is removed with the view and
                // system back goes to onBackClicked only while the view exists.
                onBackClicked()
            }

        /* link that applies the recommended settings */
        linkify(
            binding.textDefaultSettings,
            Pair(
                getString(R.string.security_recommended_settings_link),
                PrivacyClickListener(this, 0)
            )
        )

        // Index 1 goes to the manage button, indices 2 to 5 to the four switches below, and 0 to
        // the recommended-settings link.
        binding.manageLayout.setOnManageButtonClickListener(
            PrivacyClickListener(this, 1)
        )
        /*---setting click listener  for each filter item---*/
        binding.blockAds.setOnClickListener {
            PrivacyClickListener(this, 2).onClick(it)
        }

        binding.blockAdvanceAds.setOnClickListener {
            PrivacyClickListener(this, 3).onClick(it)
        }
        binding.blockAffiliate.setOnClickListener {
            PrivacyClickListener(this, 4).onClick(it)
        }
        binding.blockTrackers.setOnClickListener {
            PrivacyClickListener(this, 5).onClick(it)
        }

        /*---setting text for  each filter item ---*/

        binding.blockAds.setTitle(getString(R.string.privacy_block_ads_title))
        binding.blockAds.setDescription(getString(R.string.privacy_block_ads_description))
        binding.blockAdvanceAds.setTitle(getString(R.string.privacy_block_advance_ads_title))
        binding.blockAdvanceAds.setDescription(getString(R.string.privacy_block_advance_ads_description))
        // Set once here on three switches but not blockAds; updateFilters never touches it, so it
        // is not refreshed on resume.
        binding.blockAdvanceAds.premiumLabelVisible = viewModel.isProtectionEnabled()
        binding.blockAffiliate.setTitle(getString(R.string.privacy_block_affiliate_title))
        binding.blockAffiliate.setDescription(getString(R.string.privacy_block_affiliate_description))
        binding.blockAffiliate.premiumLabelVisible = viewModel.isProtectionEnabled()
        binding.blockTrackers.setTitle(getString(R.string.privacy_block_trackers_title))
        binding.blockTrackers.setDescription(getString(R.string.privacy_block_trackers_description))
        binding.blockTrackers.premiumLabelVisible = viewModel.isProtectionEnabled()


        // This lambda also calls updateFilters, as does the onResume collector, so the screen can
        // redraw from both paths; the log line marks each call from here.
        observeConfigUpdates(viewModel) {
            Log.d("MULTIPLE_CALLS", "onViewCreated: ${javaClass.simpleName}")
            updateFilters()
        }




    }


    /**
     * The title argument is ignored; the toolbar title comes from a string resource, and its back
     * action is onBackClicked.
     */
    override fun setupToolbar(title: String) {
        (requireActivity() as MainActivity).showToolbar(
            TitledToolbar(requireActivity().getString(R.string.privacy_toolbar_title)),
            ::onBackClicked
        )

    }


    /**
     * A null userConfig shows all four toggles as off.
     */
    @SuppressLint("StringFormatMatches")
    private fun updateFilters() {
        /* ---- Native Trackers ---- */
        binding.manageLayout.setTitle(getString(R.string.privacy_block_system_trackers_title))

        // The count string gets countEnabled() and size as its two numbers, e.g. 3 enabled out of
        // 5 tracker items gives 3 and 5, and the result is bolded before formatWithSpans places it
        // in the description.
        val trackersSpannable = boldText(
            getString(
                R.string.d_out_of_d,
                viewModel.nativeTrackerItems.countEnabled(),
                viewModel.nativeTrackerItems.size
            )
        )
        binding.manageLayout.setDescription(
            getString(R.string.privacy_block_system_trackers_description)
                .formatWithSpans(trackersSpannable)
        )

        // Each switch mirrors one UserConfig flag, the same four flags the toggle actions write.
        binding.blockAds.setCheckedSafely(viewModel.userConfig?.blockAdsAndTrackers ?: false)
        binding.blockAdvanceAds.setCheckedSafely(viewModel.userConfig?.blockAdvanceAdsAndTrackers ?: false)
        binding.blockAffiliate.setCheckedSafely(viewModel.userConfig?.blockAffiliateAndTrackingLinks ?: false)
        binding.blockTrackers.setCheckedSafely(viewModel.userConfig?.blockDisguisedThirdPartyTrackers ?: false)
    }




    /* helper function */
    private fun onBackClicked() {
        ((parentFragment
            ?.parentFragment as HostFragment)
            .binding.backButton)
            .performClick()
        // Reached only after the host click: the grandparent must be a HostFragment, since a null
        // or other fragment there makes the cast throw before this event is sent.
        viewModel.sendEvent(
            uiEvent = UiEvent(
                screenName = screenName,
                feature_key = "back_button"
            )
        )
    }

}
