/*
 * A dialog fragment that, when bound, applies optional "heading" and "utm_medium" arguments, logs
 * a modal impression, and sends both button clicks to its own invoke, which either logs a close
 * and dismisses or opens the subscription flow and logs an upgrade event.
 */
package com.evnevo.saferweb.ui.dialogs.expired

import android.view.View
import androidx.fragment.app.viewModels
import base.BaseBindingDialogFragment
import com.evnevo.saferweb.R
import com.evnevo.saferweb.databinding.DialogExpiredBinding
import com.evnevo.saferweb.ui.dialogs.SubscriptionDialogViewModel
import com.evnevo.saferweb.utils.setSingleOnClickListener

// The dialog itself acts as the click handler for its buttons.
class DialogExpired :
    BaseBindingDialogFragment<DialogExpiredBinding>(DialogExpiredBinding::inflate),(View) -> Unit{
    private val subscribeViewModel: SubscriptionDialogViewModel by viewModels()
    private val expiredViewModel: ExpiredDialogViewModel by viewModels()
    private val screenName = "subscription_expired_modal"
    /**
     * Kept when no "utm_medium" argument is given; the subscribe path appends "-upgrade", giving
     * "home_dialog_trial_expired-upgrade".
     */
    var utmMedium = "home_dialog_trial_expired"

    override fun bindDialog() {
        arguments?.getString("heading")?.let { binding.txtHeading.text = it }
        // This has to run before any click, because invoke reads utmMedium when building the
        // subscription medium.
        arguments?.getString("utm_medium")?.let { utmMedium = it }

        expiredViewModel.sendUiEvent("modal_impression",screenName,"",null,null)

        // Both buttons share this one handler, which tells them apart by view id.
        setSingleOnClickListener(binding.btnSubscribe, this)
        setSingleOnClickListener(binding.btnClose, this)
    }

    override fun invoke(view: View) {
        when (view.id) {
            R.id.btnClose -> {
                expiredViewModel.sendUiEvent(null,screenName,"close",null,null)
                closeDialog()
            }
            R.id.btnSubscribe -> {
                // The callback passes picArtUrl and clickId from openSubscription on to the
                // upgrade event.
                subscribeViewModel.openSubscription(
                    this,
                    "home_expired_dialog",
                    "$utmMedium-upgrade",
                    "safer_web_status"
                ) { picArtUrl, clickId ->
                    expiredViewModel.sendUiEvent(null,screenName,
                        "upgrade",picArtUrl,clickId)
                }
            }
        }
    }
}
