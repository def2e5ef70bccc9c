/*
 * Shows a general settings screen with four toggle rows for the block page, notifications, ECS and
 * cache boost. It fills in each row's text and sets each switch's starting state from the
 * activity-scoped view model's user config, or, for notifications, from its local repository.
 * After that, each tap sends the switch's current checked state to the matching view model method.
 */
package com.evnevo.saferweb.ui.settings.statistics

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentSettingsGeneralBinding
import com.evnevo.saferweb.ui.custom.CustomSwitch
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.viewBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class SettingsGeneral : BaseFragment(R.layout.fragment_settings_general) {
    override fun getToolbarConfig(): ToolbarState = toolbarState

    /**
     * Lazy, so the title string is read from the activity only when getToolbarConfig is first
     * called, not at construction when no activity is attached.
     */
    private val toolbarState by lazy {
        TitledToolbar(
            requireActivity().getString(R.string.settings_general_toolbar_title)
        )
    }

    val binding by viewBinding(FragmentSettingsGeneralBinding::bind)
    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and see
     * changes made here.
     */
    val viewModel by activityViewModel<PrivacyFiltersViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)

        binding.apply {
            blockPage.title.text = getString(R.string.settings_general_block_page_item)
            blockPage.description.text = ""

            notifications.title.text =
                getString(R.string.settings_general_notifications_item)
            notifications.description.text =  " "

            ednsCabinet.title.text =
                getString(R.string.settings_general_performance_edns)
            ednsCabinet.description.text =
                getString(R.string.settings_general_performance_edns_description)

            cacheBoost.title.text =
                getString(R.string.settings_general_performance_cache)
            cacheBoost.description.text =
                getString(R.string.settings_general_performance_cache_description)

            // A null userConfig gives false under the == true comparison, as does a false flag, so
            // the switch starts unchecked.
            cacheBoost.toggle.isChecked = viewModel.userConfig?.enableCacheBoost == true
            ednsCabinet.toggle.isChecked = viewModel.userConfig?.enableEcs == true
            blockPage.toggle.isChecked = viewModel.userConfig?.enableBlockPage == true
            // The notification state comes from a suspend call, so this switch is set only after
            // the call returns, later than the other three.
            lifecycleScope.launch {
                val notificationsDisabled =
                    viewModel.localRepository.isNotificationsDisabled()
                // The stored flag means disabled, so it is inverted: disabled true gives an
                // unchecked switch.
                binding.notifications.toggle.isChecked = !notificationsDisabled
            }

            notifications.toggle.setOnClickListener {
                // The is check smart-casts the clicked view so isChecked can be read; any other
                // view type is ignored.
                if (it is CustomSwitch) {
                    val checked = it.isChecked
                    if (checked) {
                        viewModel.enableNotifications()
                    } else {
                        viewModel.disableNotifications()
                    }
                }
            }
            ednsCabinet.toggle.setOnClickListener {
                if (it is CustomSwitch) {
                    viewModel.updateEdnsCabinetStatus(it.isChecked)
                }
            }
            cacheBoost.toggle.setOnClickListener {
                if (it is CustomSwitch) {
                    viewModel.updateCacheBoostStatus(it.isChecked)
                }
            }
            blockPage.toggle.setOnClickListener {
                if (it is CustomSwitch) {
                    viewModel.updateBlockPageStatus(it.isChecked)
                }
            }
        }
    }


}
