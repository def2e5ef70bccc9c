/*
 * Shows the settings screen, sends its analytics events through the activity's shared
 * configuration ViewModel, and sends two rows to SettingsClickListener with indexes 0 and 1. Back
 * handling is passed up to the host: the system back press and the toolbar arrow both run
 * onBackClicked. That method clicks the HostFragment's back button and then logs the action.
 */
package com.evnevo.saferweb.ui.settings

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentSettingsBinding
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.viewBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class SettingsFragment : BaseFragment(R.layout.fragment_settings) {
    /**
     * Koin's activityViewModel scopes the ViewModel to the host activity, so every fragment of
     * that activity shares one instance.
     */
    private val configViewModel: PrivacyFiltersViewModel by activityViewModel()
    private val binding by viewBinding(FragmentSettingsBinding::bind)
    override val screenName = "safer_web_settings"
    /**
     * The lazy value reads the string on first use, when the fragment must already be attached to
     * an activity.
     */
    private val toolbarState by lazy {
        TitledToolbar(
            requireActivity().getString(R.string.settings_toolbar_title)
        )
    }

    override fun getToolbarConfig(): ToolbarState = toolbarState

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, configViewModel)

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and is
        // not added twice after the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            onBackClicked()
        }

        binding.textGeneral.setOnClickListener {
            SettingsClickListener(this@SettingsFragment, 0).onClick(it)
            configViewModel.sendEvent(UiEvent(screen = screenName, action = "safer_web_connected_devices", name = "safer_web_connected_devices"))
        }

        binding.textAccount.setOnClickListener {
            SettingsClickListener(this@SettingsFragment, 1).onClick(it)
        }
    }

    /**
     * Ignores the title argument and builds the toolbar from the string resource, with the back
     * arrow sent to onBackClicked.
     */
    override fun setupToolbar(title: String) {
        (requireActivity() as MainActivity).updateToolbar(
            toolbarState = TitledToolbar(requireActivity().getString(R.string.settings_toolbar_title)),
            onNavigateBack = ::onBackClicked
        )
    }

    private fun onBackClicked() {
        (parentFragment?.parentFragment as HostFragment).binding.backButton.performClick()
        configViewModel.sendEvent(UiEvent(screen = screenName, action = "back_button"))
    }
}
