/*
 * Presents the sign-up screen by reusing the sign-in layout and SignInViewModel. onViewCreated
 * relabels the layout so that the first field takes a username and the second an email address,
 * hides the forgot-password link and sends typing to updateEmail and updatePassword. updateUI
 * redraws the field errors and the loading and error views from the view model's sign-up state,
 * and it sends analytics events on success or failure. A change to navigateToMain moves the user
 * to the host screen.
 */
package com.evnevo.saferweb.ui.signin

import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.TextView
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.FragmentSignInBinding
import com.evnevo.saferweb.repo.model.dto.event.TechEvent
import com.evnevo.saferweb.ui.custom.TitledToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.ui.signin.DefaultState.instance as DefaultState
import com.evnevo.saferweb.ui.signin.LoadingState.instance as LoadingState
import com.evnevo.saferweb.ui.signin.NoCredentials.instance as NoCredentials
import com.evnevo.saferweb.ui.signin.SuccessState.instance as SuccessState
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.setOnTextChanged
import com.evnevo.saferweb.utils.viewBinding
import extensions.observeEvent
import navigation.navigate
import navigation.observeNavigation
import org.koin.androidx.viewmodel.ext.android.viewModel

class SignUpFragment : BaseFragment(R.layout.fragment_sign_in) {

    private val trackingScreen: String = "safer_web_sign_up"
    override val screenName: String = "safer_web_sign_up"
    private val toolbarState: ToolbarState by lazy {
        TitledToolbar(requireActivity().getString(R.string.sign_up_title))
    }
    override fun getToolbarConfig(): ToolbarState = toolbarState
    val viewModel by viewModel<SignInViewModel>()
    val binding by viewBinding(FragmentSignInBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupView(view, savedInstanceState, viewModel)

        // Each view gets a new SignUpClickListener built with this fragment and its own index: 0,
        // 1 and 2 here, and 4 for the sign-up button.
        binding.inputEmail.setOnClickListener {
            SignUpClickListener(this, 0).onClick(it)
        }
        binding.inputPassword.setOnClickListener {
            SignUpClickListener(this, 1).onClick(it)
        }
        binding.contactSupport.setOnClickListener {
            SignUpClickListener(this, 2).onClick(it)
        }
        // Navigation to hostFragment is tied to viewModel.navigateToMain, which onSignUp updates after
        // a successful sign-up.
        observeEvent(viewModel.navigateToMain) {
            navigate(
                ActionOnlyNavDirections(R.id.action_signUpFragment_to_hostFragment)
            )
        }
        binding.description.text = getString(R.string.sign_up_subtitle)
        // The second field holds an email address, so it gets the email icon, an email hint and an
        // email keyboard in place of its password setup.
        binding.inputPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_email, 0, 0, 0)
        binding.inputEmail.hint = getString(R.string.sign_up_username_hint)
        binding.inputPassword.hint = getString(R.string.sign_up_email_hint)
        binding.inputPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        // The shared button and the bottom link are relabelled, and the link now leads back rather
        // than to sign-up.
        binding.signInButton.text = getString(R.string.sign_up_button)
        (binding.signUpLayout.titleText as TextView).text = getString(R.string.landing_sign_in_title)
        (binding.signUpLayout.actionText as TextView).text = getString(R.string.landing_sign_in)
        (binding.signUpLayout.actionText as TextView).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        binding.forgotPassword.visibility = View.GONE

        binding.signUpLayout.actionText.setOnClickListener {
            // Pops back to the previous destination instead of opening a new one.
            findNavController().navigateUp()
        }
        binding.signInButton.setOnClickListener {
            SignUpClickListener(this, 4).onClick(it)
        }

        // updateUI is passed as the callback that redraws the screen from view model state.
        observeNavigation(viewModel, ::updateUI)

        // Each text change goes straight to the view model, which recomputes the validity flags
        // that updateUI reads.
        binding.inputEmail.setOnTextChanged {
            viewModel.updateEmail(it)
        }
        binding.inputPassword.setOnTextChanged {
            viewModel.updatePassword(it)
        }
    }

    private fun updateUI() {
        // The error texts are set on every call. INVISIBLE rather than GONE keeps their space, so
        // the form does not shift when an error appears.
        binding.textEmailError.text = getString(R.string.sign_up_username_error)
        binding.textEmailError.visibility =
            when (viewModel.isValidUsernameForSignUpState.value){
                true -> View.INVISIBLE
                else -> View.VISIBLE
            }
        binding.textPasswordError.text = getString(R.string.sign_up_email_error)
        binding.textPasswordError.visibility =
            when (viewModel.isValidEmailForSignUpState.value){
                true -> View.INVISIBLE
                else -> View.VISIBLE
            }
        binding.loadingText.text = getString(R.string.sign_up_loading)

        // Reads responseSignUpState, not responseState, so only onSignUp's states drive this
        // section, and a state not listed here changes nothing.
        when (viewModel.responseSignUpState.value) {
            LoadingState -> {
                binding.loadingIndicator.visibility = View.VISIBLE
                binding.loadingText.visibility = View.VISIBLE
                binding.error.visibility = View.INVISIBLE
            }
            // Default and Success hide the same three views, and Success also logs an analytics
            // event first.
            DefaultState -> {
                binding.loadingIndicator.visibility = View.INVISIBLE
                binding.loadingText.visibility = View.INVISIBLE
                binding.error.visibility = View.INVISIBLE
            }
            SuccessState -> {
                // Sent each time updateUI runs while the state is SuccessState, so a redraw in
                // that state sends the event again.
                viewModel.sendEvent(
                    techEvent = TechEvent(
                        category = "authentication",
                        action = "success",
                        screenName = "sign_up"
                    )
                )
                binding.loadingIndicator.visibility = View.INVISIBLE
                binding.loadingText.visibility = View.INVISIBLE
                binding.error.visibility = View.INVISIBLE
            }
            is FailedState -> {
                // The label is the same localized text that is put into binding.error below.
                viewModel.sendEvent(
                    techEvent = TechEvent(
                        category = "authentication",
                        action = "fail",
                        label = getString((viewModel.responseSignUpState.value as FailedState).messageRes),
                        screenName = "sign_up"
                    )
                )
                binding.loadingIndicator.visibility = View.INVISIBLE
                binding.loadingText.visibility = View.INVISIBLE
                binding.error.visibility = View.VISIBLE
                binding.error.text = getString((viewModel.responseSignUpState.value as FailedState).messageRes)
            }
            // Shows both field errors whatever the validity flags say, overriding the visibility
            // set at the top of updateUI.
            NoCredentials -> {
                binding.textEmailError.text = getString(R.string.sign_up_username_error)
                binding.textEmailError.visibility = View.VISIBLE
                binding.textPasswordError.text = getString(R.string.sign_up_email_error)
                binding.textPasswordError.visibility = View.VISIBLE
            }
        }
    }
}
