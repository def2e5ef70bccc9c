package com.evnevo.saferweb.ui.welcome

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.evnevo.saferweb.R

/** The welcome screen's action of nav_app_graph, in the form Safe Args gives it. */
class WelcomeFragmentDirections private constructor() {
    companion object {
        fun actionWelcomeFragmentToSubscriptionBaseWelcomeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_welcomeFragment_to_subscriptionBaseWelcomeFragment)
    }
}
