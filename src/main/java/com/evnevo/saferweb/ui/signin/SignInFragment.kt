/*
 * Sign-in screen that binds the email and password fields, buttons and links to SignInViewModel
 * and redraws itself from that view model's state. onViewCreated wires the views: text edits go to
 * the view model, clicks and focus changes go to SignInClickListener and SignInFocusListener or to
 * direct navigation, and a navigateToMain event moves to the host screen. Both a uiState collector
 * and a view-model observer call updateUI. updateUI shows field errors, the loading indicator or a
 * failure message, and records authentication tech events on success and on failure.
 */
package com.evnevo.saferweb.ui.signin

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentSignInBinding
import com.evnevo.saferweb.repo.model.dto.event.TechEvent
import com.evnevo.saferweb.ui.custom.NoToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.signin.DefaultState.instance as DefaultState
import com.evnevo.saferweb.ui.signin.LoadingState.instance as LoadingState
import com.evnevo.saferweb.ui.signin.NoCredentials.instance as NoCredentials
import com.evnevo.saferweb.ui.signin.SuccessState.instance as SuccessState
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.setOnTextChanged
import com.evnevo.saferweb.utils.viewBinding
import navigation.navigate
import extensions.observeEvent
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignInFragment : BaseFragment(R.layout.fragment_sign_in) {

    /**
     * SignUpLinkAction reads this as the screen tag of its sign-up click event.
     */
    val screenTag = "safer_web_sign_in_username_and_password"

    override val screenName: String = "safer_web_sign_in_username_and_password"

    override fun getToolbarConfig(): ToolbarState = NoToolbar.INSTANCE

    /**
     * SignUpLinkAction reaches the view model through this property to call getUserInfo and
     * sendEvent.
     */
    val viewModel: SignInViewModel by viewModel()

    val binding: FragmentSignInBinding by viewBinding(FragmentSignInBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)
        // The same listener classes serve several views, told apart by the integer passed along
        // with the fragment.
        binding.inputEmail.setOnClickListener(SignInClickListener(this, 4))
        binding.inputPassword.setOnClickListener(SignInClickListener(this, 5))

        // Launched in the view lifecycle's scope, so collection is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect { updateUI() }
        }

        observeEvent(viewModel.navigateToMain) {
            navigate(ActionOnlyNavDirections(R.id.action_signInFragment_to_hostFragment))
        }
        binding.forgotPassword.setOnClickListener(SignInClickListener(this, 0))

        binding.contactSupport.setOnClickListener(SignInClickListener(this, 1))
        binding.signUpLayout.signUpLink.setOnClickListener(SignInClickListener(this, 2))
        // The sign-up title navigates directly, while the sign-up link goes through
        // SignInClickListener.
        binding.signUpLayout.titleText.setOnClickListener {
            navigate(ActionOnlyNavDirections(R.id.action_signInFragment_to_signUpFragment))
        }

        binding.signInButton.setOnClickListener(SignInClickListener(this, 3))

        // Every text change is forwarded to the view model.
        binding.inputEmail.setOnTextChanged { viewModel.updateEmail(it) }
        binding.inputPassword.setOnTextChanged { viewModel.updatePassword(it) }

        binding.inputEmail.setOnFocusChangeListener(SignInFocusListener(this, 0))
        binding.inputPassword.setOnFocusChangeListener(SignInFocusListener(this, 1))

        // A second trigger for updateUI; because updateUI reads the view model directly rather
        // than the emitted value, either source redraws the same state.
        viewModel.observe(viewLifecycleOwner) { updateUI() }
        viewModel.errorEvent.observe(viewLifecycleOwner) {
        }

    }

    fun updateUI() {

        // Field errors are set from the validity flags first, and the when below may then override
        // them.
        binding.textEmailError.visibility =
            if (!viewModel.isValidEmail) View.VISIBLE else View.INVISIBLE
        binding.textPasswordError.visibility =
            if (!viewModel.isValidPassword) View.VISIBLE else View.INVISIBLE

        // The when compares against the singleton instances imported under the state names;
        // FailedState is matched by type because it carries a message resource.
        when (val state = viewModel.responseState.value) {
            DefaultState -> {
                binding.loadingIndicator.visibility = View.INVISIBLE
                binding.loadingText.visibility = View.INVISIBLE
                binding.error.visibility = View.INVISIBLE
            }

            LoadingState -> {
                binding.loadingIndicator.visibility = View.VISIBLE
                binding.loadingText.visibility = View.VISIBLE
                binding.error.visibility = View.INVISIBLE
            }

            // Forces both field errors visible regardless of the validity flags set above; the
            // loading and error views keep their previous visibility.
            NoCredentials -> {
                binding.textEmailError.visibility = View.VISIBLE
                binding.textPasswordError.visibility = View.VISIBLE
            }

            SuccessState -> {
                // Reports a successful manual authentication; navigation to the main screen is
                // driven separately by navigateToMain.
                viewModel.sendEvent(
                    techEvent = TechEvent(
                        performAction = "authentication",
                        actionResult = "success",
                        relatedText = "manual"
                    )
                )
                binding.loadingIndicator.visibility = View.INVISIBLE
                binding.loadingText.visibility = View.INVISIBLE
                binding.error.visibility = View.INVISIBLE
            }

            is FailedState -> {
                // The same message resource supplies the event details and the text shown in the
                // error view below.
                viewModel.sendEvent(
                    techEvent = TechEvent(
                        performAction = "authentication",
                        actionResult = "fail",
                        actionResultDetails = getString(state.messageRes),
                        relatedText = "manual"
                    )
                )
                binding.loadingIndicator.visibility = View.INVISIBLE
                binding.loadingText.visibility = View.INVISIBLE
                binding.error.visibility = View.VISIBLE
                binding.error.text = getString(state.messageRes)
            }

            else -> Unit
        }

    }

}
