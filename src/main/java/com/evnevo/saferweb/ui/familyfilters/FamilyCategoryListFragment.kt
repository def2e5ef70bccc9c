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
import delegates.viewBinding
import extensions.handleCommonEvents
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class FamilyCategoryListFragment : BaseFragment(R.layout.fragment_familiy_app_list) {

    override val screenName: String = "safer_web_family_categories"
    private val analyticsTag: String = "safer_web_family_categories"

    /**
     * This is lazy because requireActivity() throws until the fragment is attached.
     */
    private val toolbarState: ToolbarState by lazy { TitledToolbar(requireActivity().getString(R.string.family_list_toolbar_title)) }

    override fun getToolbarConfig(): ToolbarState = toolbarState

    private val binding: FragmentFamiliyAppListBinding by viewBinding(FragmentFamiliyAppListBinding::bind)

    private val viewModel: PrivacyFiltersViewModel by activityViewModel()

    private val blockedTrackersAdapter by lazy { ManageItemAdapter(::onBlockedItemChecked) }

    private fun onBlockedItemChecked(id: String, isOn: Boolean) {
        // send events
        if (isOn) {
            viewModel.sendEvent(
                UiEvent(
                    screenTag = analyticsTag,
                    interactionTag = "block_$id",
                    type = "toggle_off",
                )
            )
        } else {
            viewModel.sendEvent(
                UiEvent(
                    screenTag = analyticsTag,
                    interactionTag = "block_$id",
                    type = "toggle_on",
                )
            )
        }

        // The loader stays visible until configUpdates emits or updateUI runs again.
        showLoading(true)

        // update state
        viewModel.categoryItems.find { it.id == id }?.enabled = isOn

        // Only enabled categories go into the config, each with enabled = true, so switching one
        // off removes it from the list rather than sending it as false.
        val updatedList = viewModel.categoryItems
            .filter { it.enabled }
            .map { BlockedCategory(it.id, it.enabled) }
        val newConfig = UserConfig(blockedCategories = updatedList)
        viewModel.updateConfig(newConfig)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)

        binding.title.text = getString(R.string.family_blocked_categories_title)
        binding.description.text = getString(R.string.family_blocked_categories_description)

        updateUI()

        handleCommonEvents(viewModel, ::updateUI)

        // Collection is tied to the view lifecycle, so onConfigUpdate never touches the binding
        // after the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.configUpdates.collect { onConfigUpdate() }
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

        // The adapter outlives the view, so it is attached again to each new list.
        binding.list.adapter = blockedTrackersAdapter
        blockedTrackersAdapter.submitList(viewModel.categoryItems)
    }
}
