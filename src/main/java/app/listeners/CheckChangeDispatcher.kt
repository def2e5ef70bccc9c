package app.listeners

import android.view.View
import android.widget.CompoundButton
import com.evnevo.saferweb.repo.model.dto.event.UiEvent
import com.evnevo.saferweb.ui.home.HomeFragment
import com.evnevo.saferweb.ui.host.HostFragment
import com.evnevo.saferweb.ui.main.MainActivity
import com.evnevo.saferweb.ui.welcome.WelcomeFragment
import com.evnevo.saferweb.utils.BaseViewModel
import com.evnevo.saferweb.utils.BaseViewModel.Companion.sendEvent

/** One check listener shared by several owners; [kind] selects which owner [target] is. */
class CheckChangeDispatcher(
    val target: Any,
    val kind: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Any kind other than the two constants goes to the WelcomeFragment branch. A target of
        // the wrong type throws ClassCastException.
        when (kind) {
            KIND_HOME -> {
                val fragment = target as HomeFragment
                // INVISIBLE rather than GONE keeps both status views' space, so toggling swaps
                // them without shifting the layout.
                fragment.binding.statusOffView.visibility = if (isChecked) View.INVISIBLE else View.VISIBLE
                fragment.binding.statusOnView.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
                // The enabled flag is set before updateConnectionState and before connect or
                // disconnect runs.
                fragment.viewModel.setConnectionEnabled(isChecked)
                fragment.updateConnectionState()
                if (isChecked) {
                    fragment.viewModel.logEvent(
                        UiEvent(action = "toggle_on", screen = fragment.screenName, element = "main_dns_connection")
                    )
                    (fragment.requireActivity() as MainActivity).connect()
                } else {
                    fragment.viewModel.logEvent(
                        UiEvent(action = "toggle_off", screen = fragment.screenName, element = "main_dns_connection")
                    )
                    (fragment.requireActivity() as MainActivity).disconnect()
                }
            }
            // The host's "don't show again" box of the "settings applied" prompt.
            KIND_HOST -> (target as HostFragment).viewModel.disableNotifications(isChecked)
            else -> {
                val fragment = target as WelcomeFragment
                // Only checking hides the hint; unchecking leaves it as it is.
                if (isChecked) {
                    fragment.binding.hintView.visibility = View.GONE
                }
                val viewModel = fragment.viewModel
                val event = UiEvent(
                    action = if (isChecked) "check" else "uncheck",
                    screen = fragment.screenName,
                    element = "dont_show_again_checkbox"
                )
                viewModel.logEvent(event)
            }
        }
    }

    companion object {
        private const val KIND_HOME = 1
        private const val KIND_HOST = 2
    }
}

/** The view models' event call under the name this listener uses: BaseViewModel's sendEvent. */
private fun BaseViewModel.logEvent(event: UiEvent) = sendEvent(event)
