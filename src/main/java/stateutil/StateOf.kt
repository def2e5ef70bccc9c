package stateutil

import com.evnevo.saferweb.utils.ObservableViewModel
import state.MutableState

/** An observable value of this view model, starting at [initial]. */
fun <T> ObservableViewModel.stateOf(initial: T) = MutableState(initial, this)
