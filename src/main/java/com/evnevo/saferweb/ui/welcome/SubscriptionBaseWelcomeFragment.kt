package com.evnevo.saferweb.ui.welcome

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import app.binding.FragmentSubscriptionBaseWelcomeBinding
import com.evnevo.saferweb.R
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.NoToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.observeOnLifecycle
import viewbinding.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubscriptionBaseWelcomeFragment :
    BaseFragment(R.layout.fragment_subscription_base_welcome) {

    private val viewModel: WelcomeViewModel by viewModel()
    private val binding by viewBinding(FragmentSubscriptionBaseWelcomeBinding::bind)
    override val toolbarConfig: ToolbarState = NoToolbar
    private val analyticsScreen = "welcome"
    override val screenName = "welcome"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)

        // Back closes the whole activity instead of returning to an earlier screen. Tying the
        // callback to viewLifecycleOwner removes it when this view is destroyed, so it never
        // outlives this screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            requireActivity().finish()
        }

        binding.btnContinueBasic.setOnClickListener {
            trackClick("continue_basic")
        }
        binding.btnSignIn.setOnClickListener {
            trackClick("sign_in")
        }

        observeOnLifecycle {
            viewModel.eventsFlow.collect(::onEvent)
        }
    }

    /**
     * Each click is sent as a "ui_action"/"click" event tagged with the "welcome" screen; the
     * label names the button.
     */
    fun trackClick(label: String) {
        viewModel.sendEvent(UiEvent("ui_action", "click", analyticsScreen, label))
    }
}
