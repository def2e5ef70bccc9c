package com.evnevo.saferweb.utils

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evnevo.saferweb.ui.privacyfilters.PrivacyFiltersViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Cancellable wait; cancellation throws CancellationException instead of returning after time.
 */
internal suspend fun timerTickDelay(time: Long) = delay(time)

/** The period of onTimerTick: the home figures are reloaded once a minute. */
const val TIMER_TICK_MS = 60_000L

/**
 * While the fragment's view is started, every TIMER_TICK_MS the view model reloads the user's
 * figures (refresh) and action redraws the screen from them; stopping the view stops the ticks.
 */
fun Fragment.onTimerTick(viewModel: PrivacyFiltersViewModel, action: () -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow { while (true) { timerTickDelay(TIMER_TICK_MS); emit(Unit) } }.startTimerCollect {
                viewModel.refresh()
                action()
            }
        }
    }
}
