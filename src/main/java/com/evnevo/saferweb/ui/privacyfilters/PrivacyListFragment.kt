/*
 * Shows the native tracker list from the activity-scoped view model and lets the user block or
 * unblock each tracker. The adapter calls onBlockedItemChecked with a tracker name and its new
 * state. That handler logs a UI event, shows the loading overlay, edits the view model's blocked
 * list and sends a UserConfig that carries only that list. updateUI hides the overlay and
 * resubmits nativeTrackerItems; it runs once when the view is created and again on every
 * navigation signal from the view model.
 */
package com.evnevo.saferweb.ui.privacyfilters

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentPrivacyListBinding
import com.evnevo.saferweb.repo.model.dto.config.NativeTracker
import com.evnevo.saferweb.repo.model.dto.config.UserConfig
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.ui.privacyfilters.ManageItemAdapter as NativeTrackersAdapter
import navigation.observeNavigation
import com.evnevo.saferweb.utils.viewBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class PrivacyListFragment : BaseFragment(R.layout.fragment_privacy_list) {
    override val screenName = "safer_web_privacy_native_trackers"
    private val eventScreen = "safer_web_privacy_native_trackers"

    /**
     * Lazy, so requireActivity and getString run only when the toolbar config is first requested,
     * after the fragment is attached.
     */
    private val toolbarState by lazy {
        TitledToolbar(
            requireActivity().getString(R.string.privacy_list_toolbar_title)
        )
    }

    private val binding by viewBinding(FragmentPrivacyListBinding::bind)

    private val viewModel: PrivacyFiltersViewModel by activityViewModel()

    /**
     * One adapter instance lives as long as the fragment and is reattached to the new list
     * whenever the view is recreated.
     */
    private val blockedTrackersAdapter by lazy {
        NativeTrackersAdapter(::onBlockedItemChecked)
    }

    override fun getToolbarConfig(): ToolbarState {
        return toolbarState
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)
        binding.apply {
            list.adapter = blockedTrackersAdapter
        }
        updateUI()
        // Each navigation signal re-runs updateUI, which also clears any loader left by a toggle.
        observeNavigation(viewModel) { updateUI() }

        // The collection is bound to the view lifecycle, so it stops when the view is destroyed
        // and starts again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.configUpdates.collect {
                hideKeyboard()
            }
        }
    }

    private fun showLoading(show: Boolean) {
        binding.apply {
            incBlockLoadingLayout.parentLayout.visibility = if (show) View.VISIBLE else View.GONE
            incBlockLoadingLayout.loader.visibility = if (show) View.VISIBLE else View.GONE
        }
    }


    private fun updateUI() {
        showLoading(false)
        blockedTrackersAdapter.submitList(viewModel.nativeTrackerItems)
    }

    /**
     * The event id is built from the tracker name, so the name "ads" gives "block_ads".
     */
    private fun onBlockedItemChecked(name: String, checked: Boolean) {
        if (checked) {
            viewModel.sendEvent(
                UiEvent(
                    action = "toggle_off",
                    screenName = eventScreen,
                    eventId = "block_$name"
                )
            )
        } else {
            viewModel.sendEvent(
                UiEvent(
                    action = "toggle_on",
                    screenName = eventScreen,
                    eventId = "block_$name"
                )
            )
        }
        // In this fragment, only updateUI hides the overlay, so it stays visible until updateUI
        // runs again.
        showLoading(true)
        viewModel.apply {
            // When userConfig is null, every ?. step below is skipped and the update is sent with
            // a null list.
            val updatedConfig = userConfig
            // A server list that is null starts empty here, so the first tracker can be blocked.
            if (updatedConfig != null && updatedConfig.blockNativeTrackers == null) updatedConfig.blockNativeTrackers = arrayListOf()
            if (checked)
                updatedConfig?.blockNativeTrackers?.add(
                    NativeTracker(name)
                )
            else
                updatedConfig?.blockNativeTrackers?.removeIf(FunctionPredicate(nativeTrackerMatcher(name)))

            // Only the native tracker list is sent; all other fields stay unset
            val trackersUpdate = UserConfig(
                blockNativeTrackers = userConfig?.blockNativeTrackers,
            )

            updateConfig(
                trackersUpdate
            )
        }
    }
}
