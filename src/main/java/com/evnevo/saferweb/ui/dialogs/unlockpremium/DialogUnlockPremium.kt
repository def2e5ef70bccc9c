/*
 * Shows the premium-upsell dialog and logs an analytics event for its impression and for each user
 * action. One view model sends these UI events. The other opens the subscription flow and hands
 * back a url and click id, which are then logged. The dialog acts as the click listener for both
 * buttons and tells them apart by view id.
 */
package com.evnevo.saferweb.ui.dialogs.unlockpremium

import android.text.method.LinkMovementMethod
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.NavHostFragment
import base.BaseBindingDialog
import com.evnevo.saferweb.R
import app.binding.DialogUnlockPremiumBinding
import com.evnevo.saferweb.ui.dialogs.SubscriptionDialogViewModel
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.utils.createLinkText
import com.evnevo.saferweb.utils.formatWithSpans
import com.evnevo.saferweb.utils.setSingleOnClickListener
import navigation.navigate

/**
 * Implementing (View) -> Unit lets the dialog itself be passed as the click listener.
 */
class DialogUnlockPremium :
    BaseBindingDialog<DialogUnlockPremiumBinding>(DialogUnlockPremiumBinding::inflate),
    (View) -> Unit {

    private val analyticsViewModel by viewModels<UnlockPremiumDialogViewModel>()
    private val billingViewModel by viewModels<SubscriptionDialogViewModel>()
    private val screenName = "unlock_premium_dialog"
    private val modalName = "unlock_premium_modal"

    override fun setUpUi() {
        // An impression is logged each time the UI is set up, with an empty action.
        analyticsViewModel.sendUiEvent(screen = "modal_impression", modal = modalName, action = "")

        binding.txtLogin.apply {
            text = getString(R.string.lbl_already_subscribed_sign_in_here).formatWithSpans(
                getString(R.string.lbl_here).createLinkText(
                    requireContext(),
                ) {
                    analyticsViewModel.sendUiEvent(modal = modalName, action = "sign_in")
                    // The dialog sits inside a NavHostFragment hosted by HostFragment
                    (((this@DialogUnlockPremium.parentFragment)?.parentFragment as? NavHostFragment)?.parentFragment as? HostFragment)?.apply {
                        navigate(ActionOnlyNavDirections(R.id.action_hostFragment_to_signInFragment))
                        this@DialogUnlockPremium.dismissDialog()
                    }
                },
            )
            // Without LinkMovementMethod, the clickable span inside the text would not receive
            // taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        binding.btnSubscribe.setSingleOnClickListener(this)
        binding.btnClose.setSingleOnClickListener(this)
    }

    override fun invoke(view: View) {
        // There is no else branch, so clicks from any other view id are ignored.
        when (view.id) {
            R.id.btnClose -> {
                analyticsViewModel.sendUiEvent(modal = modalName, action = "close")
                this.dismissDialog()
            }

            R.id.btnSubscribe -> {
                // The dialog stays open here, and the upgrade event is logged only from the
                // callback.
                billingViewModel.openSubscription(
                    this, "unlock_premium_dialog", screenName, "sw_android_app",
                ) { url, clickId ->
                    analyticsViewModel.sendUiEvent(
                        modal = modalName,
                        action = "upgrade",
                        url = url,
                        clickId = clickId,
                    )
                }
            }
        }
    }
}
