/*
 * Shows the family filter categories as a toggle list and saves the enabled ones as the user's
 * blocked categories. The view model is scoped to the activity, so its categoryItems list is
 * shared with other screens and is edited in place when a row is toggled. Each toggle then sends
 * the whole enabled set through updateConfig. Only SuccessFilterState on configUpdates hides the
 * loader and shows a snackbar. Other reloads reach updateUI through the common event handler,
 * which also hides the loader and resubmits the list.
 */
package com.evnevo.saferweb.ui.familyfilters

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentFamiliyAppListBinding
import com.evnevo.saferweb.repo.model.dto.config.BlockedCategory
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.privacyfilters.ManageItemAdapter
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.ui.privacyfilters.DefaultFilterState.INSTANCE as DefaultFilterState
import com.evnevo.saferweb.ui.privacyfilters.SuccessFilterState.INSTANCE as SuccessFilterState
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.viewBinding
import navigation.observeNavigation as handleCommonEvents
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class FamilyCategoryListFragment : BaseFragment(R.layout.fragment_familiy_app_list) {

    override val screenName: String = "safer_web_family_categories"
    private val analyticsTag: String = "safer_web_family_categories"

    /**
     * Lazy because requireActivity only works once the fragment is attached, not while it is being
     * constructed.
     */
    private val toolbarState: ToolbarState by lazy { TitledToolbar(requireActivity().getString(R.string.family_list_toolbar_title)) }

    override fun getToolbarConfig(): ToolbarState = toolbarState

    private val binding: FragmentFamiliyAppListBinding by viewBinding(FragmentFamiliyAppListBinding::bind)

    private val viewModel: PrivacyFiltersViewModel by activityViewModel()

    /**
     * Lazy so that updateUI reattaches the same adapter instance on every reload instead of
     * creating a new one.
     */
    private val blockedCategoriesAdapter by lazy { ManageItemAdapter(::onBlockedItemChecked) }

    private fun onBlockedItemChecked(id: String, isOn: Boolean) {
        // send events
        if (isOn) {
            viewModel.sendEvent(
                UiEvent(
                    screenTag = analyticsTag,
                    interactionTag = "block_$id",
                    action = "toggle_off",
                )
            )
        } else {
            viewModel.sendEvent(
                UiEvent(
                    screenTag = analyticsTag,
                    interactionTag = "block_$id",
                    action = "toggle_on",
                )
            )
        }

        // The loader stays visible until a success arrives on configUpdates or until updateUI runs
        // on a reload.
        showLoading(true)

        // update state
        viewModel.categoryItems.find { it.id == id }?.enabled = isOn

        // Only enabled items are sent, so every entry carries true. For example, with a on and b
        // off, turning b on sends [a, b], and then turning a off sends [b]. An unknown id changes
        // no item but still sends the current set.
        val updatedList = viewModel.categoryItems
            .filter { it.enabled }
            .map { BlockedCategory(it.id, it.enabled) }
            .toCollection(ArrayList())
        val newConfig = UserConfig(blockedCategories = updatedList)
        viewModel.updateConfig(newConfig)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs first so the base setup is done before the bindings below are filled.
        setupView(view, savedInstanceState, viewModel)

        binding.title.text = getString(R.string.family_blocked_categories_title)
        binding.description.text = getString(R.string.family_blocked_categories_description)

        updateUI()

        handleCommonEvents(viewModel, ::updateUI)

        // The state a save of an earlier screen left is not this screen's result.
        viewModel.configUpdates.value = DefaultFilterState
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.configUpdates.collect {
                // Only a stored change is a success; a failure's reload hides the loader (updateUI).
                if (it != SuccessFilterState) return@collect
                onConfigUpdate()
            }
        }
    }

    private fun onConfigUpdate() {
        showLoading(false)
        showSnackbar(getString(R.string.toast_title_success), 2000L)
    }

    private fun showLoading(show: Boolean) {
        binding.loadingLayout.parentLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.loadingLayout.loader.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun updateUI() {
        showLoading(false)

        binding.list.adapter = blockedCategoriesAdapter
        // Submits the same shared list that the toggle handler edits in place.
        blockedCategoriesAdapter.submitList(viewModel.categoryItems)
    }
}
