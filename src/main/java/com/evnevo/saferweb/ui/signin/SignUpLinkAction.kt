/*
 * Builds a sign-up URL from user info fetched through the view model, reports a click event with
 * it and opens it. The URL is left in a reference that the caller shares.
 */
package com.evnevo.saferweb.ui.signin

import com.evnevo.saferweb.R
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent
import com.evnevo.saferweb.utils.openUrl
import com.evnevo.saferweb.utils.replaceUserIdPlaceholder
import kotlin.jvm.internal.Ref

internal class SignUpLinkAction(
    private val fragment: SignInFragment,
    private val link: Ref.ObjectRef<String>
) {

    /**
     * link is shared with the caller. When getUserInfo returns null, link.element keeps whatever
     * it already held.
     */
    suspend operator fun invoke() {
        // The resource, after replaceUserIdPlaceholder, serves as a format string filled with the
        // user id, account id and subscription id in that order.
        val linkFormat =
            fragment.replaceUserIdPlaceholder(fragment.getString(R.string.sign_up_link))

        // This is a suspending call, so invoke must run inside a coroutine.
        val userInfo = fragment.viewModel.getUserInfo()

        if (userInfo != null) {
            link.element = String.format(
                linkFormat,
                userInfo.user?.id,
                userInfo.account?.id,
                userInfo.accountSubscription?.subscriptionId,
            )
        }

        // The event is logged before opening, with the same link.element that openUrl receives.
        fragment.viewModel.sendEvent(
            uiEvent = UiEvent(
                "ui_action",
                "click",
                fragment.screenTag,
                "sign_up_here_link",
                link.element
            )
        )
        fragment.openUrl(link.element)
    }
}
