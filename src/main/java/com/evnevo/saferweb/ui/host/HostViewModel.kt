package com.evnevo.saferweb.ui.host

import com.evnevo.saferweb.R
import com.evnevo.saferweb.managers.Identified
import com.evnevo.saferweb.managers.UserStateManager
import com.evnevo.saferweb.utils.BaseViewModel
import delegates.mutableProperty
import kotlinx.coroutines.runBlocking

/**
 * The host screen's state: the tab graph it shows, the FAB tint, the tutorial flag (kept in the
 * store), the toolbar menu's sign-in/sign-out items, sign-out and the notification opt-out.
 */
class HostViewModel(private val userStateManager: UserStateManager) : BaseViewModel() {

    /** The graph of the tab the host shows; the status tab's until another tab is picked. Each set is
     *  the host's navigation event (HostFragment's observeNavigation). */
    var navGraphId: Int by mutableProperty(R.navigation.nav_main_graph)

    /** navGraphId under the name the bottom bar's listener uses. */
    var graphId: Int
        get() = navGraphId
        set(value) {
            navGraphId = value
        }

    /** Whether the tutorial was shown; read from the store once, stored when set to true. */
    var walkThroughShown: Boolean = runBlocking { localRepository.getWalkThroughIsShown() }
        set(value) {
            field = value
            if (value) launchInScope { localRepository.saveWalkThroughIsShown() }
        }

    var isQuickScanRunning = false

    /** The FAB's tint follows the tab: one colour on the status tab, another on the others. */
    fun getFabColor() = FabColor(if (navGraphId == R.navigation.nav_main_graph) R.color.fab_status_tab else R.color.fab_other_tab)

    fun fabColor() = getFabColor()

    /** Clears the stored tokens and user info, then recomputes the plan and connection state. */
    fun signOutUser() = launchInScope {
        localRepository.signOutUser()
        userStateManager.calculateUserStateSync()
        userStateManager.calculateConnectionStateSync()
    }

    /** Sign in is offered until an account is signed in (Identified), then sign out. */
    fun getMenuUiState(): MenuUiState {
        val signedIn = userStateManager.connectionState.value == Identified.INSTANCE
        return MenuUiState(!signedIn, signedIn)
    }

    /** Stores the "don't show again" choice of the "settings applied" prompt. */
    fun disableNotifications(disable: Boolean) = launchInScope { localRepository.disableNotifications(disable) }
}
