/*
 * Shows the four security filter switches and a recommended settings link, keeping the switches in
 * step with the config of a PrivacyFiltersViewModel shared with the toggle actions. Each control
 * hands its tap to SecurityFilterClickListener with its own index. updateFilterStates redraws the
 * switches on resume, on each configUpdates value other than DefaultFilterState, and from
 * observeNavigation. System and toolbar back both end in onBackClicked.
 */
package com.evnevo.saferweb.ui.securityfilters

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentSecurityBinding
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.privacyfilters.DefaultFilterState.INSTANCE as DefaultFilterState
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.linkify
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.viewBinding
import navigation.observeNavigation
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class SecurityFragment : BaseFragment(R.layout.fragment_security) {

    /**
     * Obtained from the activity, so this fragment and the toggle actions reaching it through
     * fragment.viewModel use one instance.
     */
    val viewModel by activityViewModel<PrivacyFiltersViewModel>()
    override val screenName = "safer_web_security"
    /**
     * Screen name attached to the UiEvents sent here, by the toggle actions and by
     * RecommendedSettingsCallback.
     */
    val eventScreen = "safer_web_security"
    val binding by viewBinding(FragmentSecurityBinding::bind)

    /**
     * Collector started by the latest onResume; null before the first resume.
     */
    private var configCollector: Job? = null

    override fun onResume() {
        super.onResume()
        // Setting the marker first means the value current when the collector starts is one it
        // skips.
        viewModel.configUpdates.value = DefaultFilterState
        // The collector of an earlier resume stops before this one starts.
        configCollector?.cancel()
        // Runs in the view lifecycle scope, so it also ends when the view is destroyed.
        configCollector = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.configUpdates.collect {
                // DefaultFilterState only opens a save: the switch keeps the state just tapped.
                if (it == DefaultFilterState) return@collect
                updateFilterStates()
            }
        }
        // Asks for a reload, then draws the switches at once from the config held now.
        viewModel.refresh()
        updateFilterStates()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)
        // Tied to the view lifecycle owner, so the callback goes away with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { onBackClicked() }
        // The link in the description uses index 0; the four switches below use indexes 1 to 4.
        binding.textDefaultSettings.linkify(
            Pair(
                getString(R.string.security_recommended_settings_link),
                SecurityFilterClickListener(this, 0)
            )
        )

        binding.smartIntelligence.setOnClickListener(SecurityFilterClickListener(this, 1))
        binding.googleSafeBrowsing.setOnClickListener(SecurityFilterClickListener(this, 2))
        binding.cryptojackingProtection.setOnClickListener(SecurityFilterClickListener(this, 3))
        binding.analysisProtection.setOnClickListener(SecurityFilterClickListener(this, 4))

        binding.smartIntelligence.setTitle(getString(R.string.security_smart_intelligence_title))
        binding.smartIntelligence.setDescription(getString(R.string.security_smart_intelligence_description))

        binding.googleSafeBrowsing.setTitle(getString(R.string.google_safe_browsing_title))
        binding.googleSafeBrowsing.setDescription(getString(R.string.google_safe_browsing_description))
        // Only the last three switches get a premium label, shown when isProtectionEnabled is
        // true.
        binding.googleSafeBrowsing.setPremiumLabelVisible(viewModel.isProtectionEnabled())

        binding.cryptojackingProtection.setTitle(getString(R.string.security_cryptojacking_title))
        binding.cryptojackingProtection.setDescription(getString(R.string.security_cryptojacking_description))
        binding.cryptojackingProtection.setPremiumLabelVisible(viewModel.isProtectionEnabled())

        binding.analysisProtection.setTitle(getString(R.string.security_anlalysis_protection_title))
        binding.analysisProtection.setDescription(getString(R.string.security_anlalysis_protection_description))
        binding.analysisProtection.setPremiumLabelVisible(viewModel.isProtectionEnabled())

        observeNavigation(viewModel) {
            updateFilterStates()
        }
    }

    /**
     * Ignores the title argument and always shows the security title; the toolbar's back action
     * logs the same event as system back.
     */
    override fun setupToolbar(title: String) {
        (requireActivity() as MainActivity).showToolbar(
            TitledToolbar(requireActivity().getString(R.string.security_toolbar_title)),
            { onBackClicked() }
        )
    }

    /**
     * A missing config or a null field shows as off; for example googleSafeBrowsing null leaves
     * that switch unchecked.
     */
    private fun updateFilterStates() {
        viewModel.getConfig()?.let { config ->
            setFilterCheckedSafely(binding.smartIntelligence, config.smartThreatIntelligenceFeeds ?: false)
            setFilterCheckedSafely(binding.googleSafeBrowsing, config.googleSafeBrowsing ?: false)
            setFilterCheckedSafely(binding.cryptojackingProtection, config.cryptojackingProtection ?: false)
            setFilterCheckedSafely(binding.analysisProtection, config.behavioralAnalysis ?: false)
        } ?: run {
            setFilterCheckedSafely(binding.smartIntelligence, false)
            setFilterCheckedSafely(binding.googleSafeBrowsing, false)
            setFilterCheckedSafely(binding.cryptojackingProtection, false)
            setFilterCheckedSafely(binding.analysisProtection, false)
        }
    }

    // Navigates back through the host fragment's back button
    private fun onBackClicked() {
        // The HostFragment two levels up handles the navigation through its back button; the
        // back_button event is sent after the click.
        val hostFragment = parentFragment?.parentFragment as HostFragment
        hostFragment.binding.backButton.performClick()
        viewModel.sendEvent(
            UiEvent(
                eventName = "back_button",
                eventScreen = eventScreen
            )
        )
    }
}
