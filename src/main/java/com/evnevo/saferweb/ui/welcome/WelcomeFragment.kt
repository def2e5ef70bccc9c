/*
 * Drives the welcome screen, which has no toolbar. The start button always logs a click event. It
 * moves on to the subscription welcome screen only when the terms checkbox is checked, and it
 * records that acceptance through the view model first; otherwise it reveals an error text. The
 * terms label is built from a string with two clickable link texts, and each one logs an event and
 * then opens its URL. Pressing back closes the whole activity.
 */
package com.evnevo.saferweb.ui.welcome

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.activity.addCallback
import androidx.navigation.fragment.findNavController
import com.evnevo.saferweb.R
import app.binding.FragmentWelcomeNewBinding
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.custom.NoToolbar
import com.evnevo.saferweb.ui.custom.ToolbarState
import com.evnevo.saferweb.utils.BaseFragment
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.createLinkText
import com.evnevo.saferweb.utils.formatWithSpans
import com.evnevo.saferweb.utils.openUrl
import com.evnevo.saferweb.utils.replaceUserIdPlaceholder
import com.evnevo.saferweb.utils.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class WelcomeFragment : BaseFragment(R.layout.fragment_welcome_new) {

  companion object {
    private const val EVENT_SCREEN = "safer_web_welcome"
  }

  /**
   * The same constant feeds screenName and the screen field of every UiEvent sent from this
   * fragment.
   */
  override val screenName: String = EVENT_SCREEN
  override fun getToolbarConfig(): ToolbarState = NoToolbar.INSTANCE
  val viewModel by viewModel<WelcomeViewModel>()
  val binding by viewBinding(FragmentWelcomeNewBinding::bind)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    setupView(view, savedInstanceState, viewModel)
    binding.btnStart.setOnClickListener {
      // This is sent on every tap before the checkbox is inspected, so taps that end in the error
      // are counted too.
      viewModel.sendEvent(
        UiEvent(
          screen = EVENT_SCREEN,
          targetElement = "start_button",
        )
      )
      // Because of the safe call and the == true comparison, a null checkbox view counts as
      // unchecked and leads to the error branch.
      if (binding.cbTermsAndPrivacyPolicy.cbTermsConditionsAndPrivacyPolicy?.isChecked() == true) {
        // The view model writes the flag on a background coroutine, so navigation goes ahead
        // without waiting for the write to finish.
        viewModel.acceptedTermsAndPrivacyPolicy(true)

        findNavController().navigate(WelcomeFragmentDirections.actionWelcomeFragmentToSubscriptionBaseWelcomeFragment())
      } else {
        binding.textError.setVisibility(View.VISIBLE)
      }
    }
    // The callback is bound to viewLifecycleOwner, so it goes away with the view. Back finishes
    // the activity instead of popping the back stack.
    this.requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
      requireActivity().finish()
    }
    binding.cbTermsAndPrivacyPolicy.cbTermsConditionsAndPrivacyPolicy?.setOnCheckedChangeListener { _, _ ->
    }
    // context is null once the fragment is detached, and then the link text setup is skipped
    // entirely.
    context?.let { ctx ->
      binding.cbTermsAndPrivacyPolicy.textTitle?.let { textView ->
        val message =
          getString(R.string.landing_terms_and_privacy_policy)

        // The link texts are passed in a fixed order: the terms link first, then the privacy
        // policy link.
        val messageWithLinks = message.formatWithSpans(
          getString(R.string.lbl_terms).createLinkText(ctx) {
            // The URL is built inside the click lambda, so it is resolved at the moment of the
            // tap, not when the text is set.
            val url = replaceUserIdPlaceholder(getString(R.string.about_link_terms))
            viewModel.sendEvent(
              UiEvent(
                "ui_action",
                "click",
                screen = EVENT_SCREEN,
                targetElement = "terms_link",
                url = url,
              )
            )
            // The analytics event goes out before the URL is opened, so it is still recorded if
            // opening fails.
            openUrl(url)
          },
          getString(R.string.about_privacy_policy).createLinkText(ctx) {
            val url = replaceUserIdPlaceholder(getString(R.string.about_link_privacy))
            viewModel.sendEvent(
              UiEvent(
                "ui_action",
                "click",
                screen = EVENT_SCREEN,
                targetElement = "privacy_link",
                url = url,
              )
            )
            openUrl(url)
          }
        )

        textView.apply {
          text = messageWithLinks
          // A TextView passes taps on to clickable spans only when it has a movement method such
          // as LinkMovementMethod.
          movementMethod = LinkMovementMethod.getInstance()
        }

      }

    }
  }
}
