/*
 * Lists apps that can be blocked and lets the user turn blocking on or off for each one, using the
 * activity-scoped PrivacyFiltersViewModel. Checking a row records an analytics event and shows the
 * loading overlay. It then changes the view model's blockedApps list in place and sends that list
 * to updateUserConfig. The overlay is hidden again, and the list is reloaded from appItems, when
 * the onUiUpdate callback fires or when configUpdates emits any value except DefaultFilterState.
 */
package com.evnevo.saferweb.ui.familyfilters

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentFamiliyAppListBinding
import com.evnevo.saferweb.repo.model.dto.config.BlockedApp
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.privacyfilters.ManageItemAdapter
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.ui.privacyfilters.DefaultFilterState.INSTANCE as DefaultFilterState
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import navigation.observeNavigation as onUiUpdate
import com.evnevo.saferweb.utils.viewBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class FamilyAppsListFragment : BaseFragment(R.layout.fragment_familiy_app_list) {

    companion object{
        const val screenName = "safer_web_family_apps"
        /**
         * Both constants hold the same string, so the screenName override and the events sent from
         * this screen report the same name.
         */
        const val eventSource = screenName
    }

    override val screenName: String get() = eventSource

    override fun getToolbarConfig(): ToolbarState = toolbarState
    /**
     * The title string is resolved lazily, on the first toolbar request, so the activity is only
     * read once it is needed.
     */
    private val toolbarState: ToolbarState by lazy {
        TitledToolbar(
            requireActivity().getString(R.string.family_list_toolbar_title)
        )
    }
    private val binding by viewBinding(FragmentFamiliyAppListBinding::bind)

    private val viewModel: PrivacyFiltersViewModel by activityViewModel()
    private val blockedAppsAdapter by lazy { ManageItemAdapter(this::onBlockedItemChecked) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)
        binding.list.suppressLayout(true)
        binding.list.adapter = blockedAppsAdapter
        // The list is filled from the current appItems right away, before any update arrives.
        updateUI()
        onUiUpdate(viewModel, this::updateUI)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.configUpdates.collect {
                // DefaultFilterState only opens a save: the overlay stays until its result.
                if (it == DefaultFilterState) return@collect
                onConfigUpdated()
            }
        }
    }

    private fun onBlockedItemChecked(entityName: String, checked: Boolean) {
        viewModel.sendEvent(
            if (checked) UiEvent(action = "toggle_off", screen = eventSource, element = "block_$entityName")
            else UiEvent(action = "toggle_on", screen = eventSource, element = "block_$entityName")
        )
        setLoadingState(true)
        // Toggle an existing entry or add a new one, then push the updated block list
        val blockedApp = viewModel.userConfig?.blockedApps?.firstOrNull { it.id == entityName }
        if (blockedApp == null) {
            viewModel.userConfig?.blockedApps?.add(BlockedApp(entityName, checked))
        } else {
            blockedApp.active = checked
        }
        viewModel.updateUserConfig(UserConfig(blockedApps = viewModel.userConfig?.blockedApps))
    }

    private fun updateUI() {
        setLoadingState(false)
        blockedAppsAdapter.submitList(viewModel.appItems)
    }

    fun setLoadingState(show: Boolean) {
        val overlayVisibility = if (show) View.VISIBLE else View.GONE
        binding.loadingLayout.parentLayout.visibility = overlayVisibility
        binding.loadingLayout.loader.visibility = overlayVisibility
    }

    /**
     * Runs for each config emission except DefaultFilterState, and hides the overlay before the
     * list is resubmitted.
     */
    fun onConfigUpdated(){
        setLoadingState(false)
        updateUI()
    }
}
