/*
 * Handles clicks on the sign-in screen, with each listener instance bound to one view by the
 * integer action given at construction, which onClick branches on. Actions 0 and 1 log a UiEvent
 * carrying a link with its user-id placeholder replaced, then open that link. Action 2 runs
 * SignUpLinkAction in the fragment's view lifecycle scope. Action 3 logs the sign-in click, reads
 * both input fields and may start sign-in through the fragment's viewModel. Other actions only log
 * a click.
 */
package com.evnevo.saferweb.ui.signin

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.evnevo.saferweb.R
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.repo.model.dto.signin.Credentials
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.openUrl
import com.evnevo.saferweb.utils.replaceUserIdPlaceholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class SignInClickListener(
    val fragment: SignInFragment,
    val action: Int
) : View.OnClickListener {

    /**
     * SignUpLinkAction is handed the Ref holding the link, not a plain string.
     */
    private suspend fun signUpLinkCoroutine(signUpLink: Ref.ObjectRef<String>) {
        // update sign-up link
        SignUpLinkAction(fragment, signUpLink)()
    }

    private suspend fun signInCoroutine(
        credentials: Credentials,
        viewModel: SignInViewModel
    ) {
        // This is launched in viewModelScope, so sign-in keeps running if the fragment's view is
        // destroyed first.
        viewModel.onSignIn(credentials)
    }

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val link = fragment.replaceUserIdPlaceholder(fragment.getString(R.string.forgot_password_link))
                fragment.viewModel.sendEvent(
                    UiEvent("ui_action", "click", fragment.screenName, "forgot_password_link", link)
                )
                fragment.openUrl(link)
            }
            1 -> {
                val link = fragment.replaceUserIdPlaceholder(fragment.getString(R.string.contact_support_link_sign_in))
                fragment.viewModel.sendEvent(
                    UiEvent("ui_action", "click", fragment.screenName, "contact_support_link", link)
                )
                fragment.openUrl(link)
            }
            2 -> {
                val signUpLinkRef =
                    Ref.ObjectRef<String>().apply { element = fragment.getString(R.string.sign_up_link).format("null", "null", "null", "null") }
                // The viewLifecycleOwner scope cancels this coroutine when the fragment's view is
                // destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    signUpLinkCoroutine(signUpLinkRef)
                }
            }
            3 -> {
                fragment.viewModel.sendEvent(UiEvent(interaction = "click", screen = fragment.screenName, view = "sign_in_button"))
                val password = fragment.binding.passwordInput.text.toString()
                val username = fragment.binding.loginInput.text.toString()

                val credentials = Credentials(username, password)
                val isValidPassword = fragment.viewModel.isValidPassword
                val isValidEmail = fragment.viewModel.isValidEmail

                // If either validity flag is false, only the click event above is sent and no
                // response is set.
                if (isValidPassword && isValidEmail) {
                    // When both flags are true but a field is empty, NoCredentials is set instead
                    // of calling onSignIn.
                    if (credentials.login.isNotEmpty() && credentials.password.isNotEmpty()) {
                        fragment.viewModel.viewModelScope.launch {
                            signInCoroutine(credentials, fragment.viewModel)
                        }
                    } else {
                        fragment.viewModel.setResponse(NoCredentials.instance)
                    }
                }
            }
            4 -> {
                fragment.viewModel.sendEvent(UiEvent(interaction = "click", screen = fragment.screenName, view = "username_textbox"))
            }
            else -> {
                fragment.viewModel.sendEvent(UiEvent(interaction = "click", screen = fragment.screenName, view = "password_textbox"))
            }
        }
    }

}
