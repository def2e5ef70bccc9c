/*
 * Shows the welcome screen and renders each WelcomeState collected from the view model's
 * eventsFlow. Every state first sets both buttons' enabled flag and the progress visibility, then
 * may navigate to the host screen or show an error snackbar. Clicks on the two buttons go to a
 * WelcomeButtonClickListener, and pressing back finishes the whole activity instead of popping the
 * back stack.
 */
package com.evnevo.saferweb.ui.welcome

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.navigation.ActionOnlyNavDirections
import app.binding.FragmentSubscriptionBaseWelcomeBinding
import com.evnevo.saferweb.R
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.NoToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.observeOnLifecycle
import com.evnevo.saferweb.utils.viewBinding
import navigation.navigate
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubscriptionBaseWelcomeFragment :
    BaseFragment(R.layout.fragment_subscription_base_welcome) {

    val viewModel: WelcomeViewModel by viewModel()
    private val binding by viewBinding(FragmentSubscriptionBaseWelcomeBinding::bind)
    override fun getToolbarConfig(): ToolbarState = NoToolbar.INSTANCE
    private val analyticsScreen = "welcome"
    override val screenName = "welcome"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)

        // Passing viewLifecycleOwner removes this callback when the fragment's view is destroyed,
        // so back stops finishing the activity once another screen is shown.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            requireActivity().finish()
        }

        binding.btnContinueBasic.setOnClickListener {
            // A new listener is built on every tap, given this fragment and 0; the sign-in button
            // passes 1.
            WelcomeButtonClickListener(this, 0).onClick(it)
        }
        binding.btnSignIn.setOnClickListener {
            WelcomeButtonClickListener(this, 1).onClick(it)
        }

        observeOnLifecycle {
            viewModel.eventsFlow.collect(::onEvent)
        }
    }

    /**
     * Shows the state of "continue as basic user": the buttons and the progress, then the main
     * screen once the device is registered, or the failure's message.
     */
    fun onEvent(state: WelcomeState) {
        binding.btnContinueBasic.isEnabled = state.buttonsEnabled
        binding.btnSignIn.isEnabled = state.buttonsEnabled
        // INVISIBLE rather than GONE keeps the progress view's space, so the layout does not shift
        // when it toggles.
        binding.progress.visibility = if (state.showProgress) View.VISIBLE else View.INVISIBLE
        // Other WelcomeState types only update the controls above; no branch handles them.
        when (state) {
            is ContinueAsBasicUserState ->
                navigate(ActionOnlyNavDirections(R.id.action_subscriptionBaseWelcomeFragment_to_hostFragment))
            is ErrorState -> showSnackbar(getString(state.messageRes), 3000)
        }
    }

    fun trackClick(label: String) {
        // Sends a click UiEvent for the "welcome" analytics screen, with the caller's label.
        viewModel.sendEvent(UiEvent("ui_action", "click", analyticsScreen, label))
    }
}
