/*
 * Shows the family filter screen: three switches, two counted lists that open their own screens,
 * and a link that restores recommended settings. The fragment shares PrivacyFiltersViewModel with
 * the activity, sends each toggle to it as a partial UserConfig, and logs a UiEvent for every user
 * action. Switches are redrawn from viewModel.userConfig by syncFilterStates, which runs on
 * resume, on each non-sentinel value of configUpdates and on each observeUpdates callback.
 * onResume must set the DefaultFilterState sentinel before it starts collecting, so that the first
 * value the collector sees is skipped.
 */
package com.evnevo.saferweb.ui.familyfilters

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import com.evnevo.saferweb.databinding.FragmentFamilyBinding
import extensions.countEnabled
import navigation.navigate
import navigation.observeNavigation as observeUpdates
import com.evnevo.saferweb.R
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.privacyfilters.DefaultFilterState.INSTANCE as DefaultFilterState
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.boldText
import com.evnevo.saferweb.utils.formatWithSpans
import com.evnevo.saferweb.utils.linkify
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.viewBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class FamilyFragment : BaseFragment(R.layout.fragment_family) {

    /**
     * Scoped to the activity, so this state is shared with the other fragments that the activity
     * hosts.
     */
    private val viewModel: PrivacyFiltersViewModel by activityViewModel()

    val binding by viewBinding(FragmentFamilyBinding::bind)

    /**
     * Used both as screenName and as sourceElement in every event this screen sends.
     */
    private val eventSource = "safer_web_family"

    override val screenName: String = eventSource

    /**
     * Built on first use, which needs the fragment to be attached, since requireActivity throws
     * otherwise.
     */
    private val toolbarState: ToolbarState by lazy {
        TitledToolbar(requireActivity().getString(R.string.family_toolbar_title))
    }

    override fun getToolbarConfig(): ToolbarState? {
        return toolbarState
    }

    private var configCollector: Job? = null

    override fun onResume() {
        super.onResume()

        // Setting the sentinel first means the collector launched below receives it as its first
        // value and skips it.
        viewModel.configUpdates.value = DefaultFilterState
        // Tied to the view lifecycle, so collection stops when the view is destroyed.
        // The collector of an earlier resume stops before this one starts.
        configCollector?.cancel()
        configCollector = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.configUpdates.collect {
                // DefaultFilterState only opens a save: the switch keeps the state just tapped.
                if (it == DefaultFilterState) return@collect
                syncFilterStates()
            }
        }

        // The switches are synced right away from the current userConfig, and again by the
        // collector when later values arrive.
        viewModel.refresh()

        syncFilterStates()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)

        // Bound to viewLifecycleOwner, so the callback is removed along with the view and is not
        // added twice.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            onBackClicked()
        }

        with(binding.textDefaultSettings) {
            linkify(
                this,
                getString(R.string.security_recommended_settings_link) to FamilyFilterClickListener(this@FamilyFragment, 0)
            )
        }

        with(binding.manageAppsLayout) {
            title = getString(R.string.family_blocked_apps_title)
            // The count is set only here and is not redrawn on resume. For example, 3 enabled
            // items out of 10 gives the format arguments 3 and 10, shown in bold.
            description = formatWithSpans(
                getString(R.string.family_blocked_apps_description),
                boldText(
                    getString(
                        R.string.d_out_of_d,
                        countEnabled(viewModel.appItems),
                        viewModel.appItems.size,
                    )
                )
            )
            buttonTitle = getString(R.string.family_manage_list)
            onManageButtonClickListener = FamilyManageClickListener(this@FamilyFragment, this, 0)
        }

        with(binding.manageContentLayout) {
            title = getString(R.string.family_blocked_content_title)
            description = formatWithSpans(
                getString(R.string.family_blocked_content_description),
                boldText(
                    getString(
                        R.string.d_out_of_d,
                        countEnabled(viewModel.categoryItems),
                        viewModel.categoryItems.size,
                    )
                )
            )
            buttonTitle = getString(R.string.family_manage_list)
            onManageButtonClickListener = FamilyManageClickListener(this@FamilyFragment, this, 1)
        }

        binding.blockChildAbuse.setOnClickListener(FamilyFilterClickListener(this, 1))
        binding.enableYoutubeRestrictedMode.setOnClickListener(FamilyFilterClickListener(this, 2))
        binding.enableSafeSearch.setOnClickListener(FamilyFilterClickListener(this, 3))

        with(binding.blockChildAbuse) {
            title = getString(R.string.family_block_abuse_title)
            description = getString(R.string.family_block_abuse_description)
            // The same isProtectionEnabled result sets the premium label on all three switches.
            premiumLabelVisible = viewModel.isProtectionEnabled()
        }

        with(binding.enableYoutubeRestrictedMode) {
            title = getString(R.string.family_youtube_restricted_title)
            description = getString(R.string.family_youtube_restricted_description)
            premiumLabelVisible = viewModel.isProtectionEnabled()
        }

        with(binding.enableSafeSearch) {
            title = getString(R.string.family_safe_search_title)
            description = getString(R.string.family_safe_search_description)
            premiumLabelVisible = viewModel.isProtectionEnabled()
        }

        // Only the switch states are refreshed on these updates; the titles and counts stay as set
        // above.
        observeUpdates(viewModel) { syncFilterStates() }
    }

    /**
     * The title argument is not used. A new TitledToolbar is built from the string resource, and
     * the toolbar's back action is routed to onBackClicked.
     */
    override fun setupToolbar(title: String) {
        (requireActivity() as MainActivity).showToolbar(
            toolbarState = TitledToolbar(requireActivity().getString(R.string.family_toolbar_title)),
            backPressedAction = ::onBackClicked
        )
    }

    /**
     * Requires the grandparent fragment to be a HostFragment; the cast throws if there is none or
     * it is another type.
     */
    private fun onBackClicked() {
        ((parentFragment?.parentFragment) as HostFragment)
            .apply { binding.backButton.performClick() }

        viewModel.sendEvent(
            UiEvent(
                sourceElement = eventSource,
                action = "back_button"
            )
        )
    }

    fun onBlockChildAbuseToggle() {
        binding.blockChildAbuse.apply {
            // The event label is the inverse of isChecked() at call time: checked sends toggle_off
            // and unchecked sends toggle_on.
            if (isChecked()) viewModel.sendEvent(
                UiEvent(
                    toggleState = "toggle_off",
                    sourceElement = eventSource,
                    action = "block_child_abuse",
                )
            ) else viewModel.sendEvent(
                UiEvent(
                    toggleState = "toggle_on",
                    sourceElement = eventSource,
                    action = "block_child_abuse",
                )
            )
        }

        // Only this field is set in the UserConfig. It takes isChecked() read at the same moment
        // as the event label above.
        viewModel.updateConfig(
            UserConfig(blockSexualAbuseMaterials = binding.blockChildAbuse.isChecked())
        )
    }

    fun onYoutubeRestrictedModeToggle() {
        binding.enableYoutubeRestrictedMode.apply {
            // Same labelling as the other switches: checked reads as toggle_off.
            if (isChecked()) viewModel.sendEvent(
                UiEvent(
                    toggleState = "toggle_off",
                    sourceElement = eventSource,
                    action = "enable_youtube_restricted_mode",
                )
            ) else viewModel.sendEvent(
                UiEvent(
                    toggleState = "toggle_on",
                    sourceElement = eventSource,
                    action = "enable_youtube_restricted_mode",
                )
            )
        }

        // Sends a UserConfig that carries only the YouTube restricted mode flag.
        viewModel.updateConfig(
            UserConfig(
                enableYoutubeRestrictedMode = binding.enableYoutubeRestrictedMode.isChecked()
            )
        )
    }

    fun onSafeSearchToggle() {
        binding.enableSafeSearch.apply {
            // Same labelling as the other switches: checked reads as toggle_off.
            if (isChecked()) viewModel.sendEvent(
                UiEvent(
                    toggleState = "toggle_off",
                    sourceElement = eventSource,
                    action = "enable_safesearch",
                )
            ) else viewModel.sendEvent(
                UiEvent(
                    toggleState = "toggle_on",
                    sourceElement = eventSource,
                    action = "enable_safesearch",
                )
            )
        }

        // Sends a UserConfig that carries only the SafeSearch flag.
        viewModel.updateConfig(
            UserConfig(enableSafeSearch = binding.enableSafeSearch.isChecked())
        )
    }

    fun onManageAppsButtonClicked() {
        viewModel.sendEvent(
            UiEvent(
                type = "click",
                sourceElement = eventSource,
                action = "manage_apps_list_button",
            )
        )

        // The event is logged before navigating, so it is sent even if navigation then fails.
        navigate(ActionOnlyNavDirections(R.id.action_familyFiltersFragment_to_familyAppsListFragment))
    }

    fun onManageCategoriesButtonClicked() {
        viewModel.sendEvent(
            UiEvent(
                type = "click",
                sourceElement = eventSource,
                action = "manage_categories_list_button",
            )
        )

        // Opens the category list, which is the list counted in manageContentLayout.
        navigate(ActionOnlyNavDirections(R.id.action_familyFiltersFragment_to_familyCategoryListFragment))
    }

    /**
     * A false argument does nothing: no event is sent and the config is not changed.
     */
    fun onRecommendedSettingsClicked(enabled: Boolean) {
        if (enabled) {
            viewModel.sendEvent(
                UiEvent(
                    sourceElement = eventSource,
                    action = "set_recommended_settings",
                )
            )

            // The reset runs in the view model. The switches change only when it later emits a
            // config through configUpdates or observeUpdates.
            viewModel.resetConfigToDefault()
        }
    }

    /**
     * When userConfig is null, every switch is set to unchecked, because each field falls back to
     * false.
     */
    private fun syncFilterStates() {
        setFilterCheckedSafely(binding.blockChildAbuse, viewModel.userConfig?.blockSexualAbuseMaterials ?: false)
        setFilterCheckedSafely(binding.enableSafeSearch, viewModel.userConfig?.enableSafeSearch ?: false)
        setFilterCheckedSafely(binding.enableYoutubeRestrictedMode, viewModel.userConfig?.enableYoutubeRestrictedMode ?: false)
    }
}
